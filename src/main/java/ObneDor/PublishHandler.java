/*
 * Differs from CheckOutHandler only in its action, which it builds from the CheckIn input.
 */
package ObneDor;

/**
 * The publish handler.
 * Publishes a project's draft (Draft/publish(checkIn=CheckIn), CheckIn false when not given: the
 * project stays checked out).
 */
class PublishHandler extends CheckOutHandler {
    @Override
    protected String getAction() {
        // CheckIn "true" gives Draft/publish(checkIn=true); an absent CheckIn gives checkIn=false.
        return "Draft/publish(checkIn=" + StringUtils.toBoolean(params.get("CheckIn"), false) + ")";
    }
}
