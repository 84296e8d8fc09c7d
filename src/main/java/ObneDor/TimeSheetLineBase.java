/*
 * Static shortcuts, each returning the SchemaConfigurer built by the matching
 * AbstractMsProjectHandler factory method. The class holds no state of its own, so every result
 * comes straight from that factory.
 */
package ObneDor;

/**
 * The factory of the site actions.
 * The site actions that the provider's operations run: the context information (form digest)
 * query, and a project's check-out, check-in and publish.
 */
class TimeSheetLineBase {
    public static SchemaConfigurer getContextInfo() {
        return AbstractMsProjectHandler.createQueryHandler();
    }

    public static SchemaConfigurer checkOut() {
        return AbstractMsProjectHandler.createCheckOutHandler();
    }

    public static SchemaConfigurer checkIn() {
        return AbstractMsProjectHandler.createCheckInHandler();
    }

    public static SchemaConfigurer publish() {
        return AbstractMsProjectHandler.createPublishHandler();
    }
}
