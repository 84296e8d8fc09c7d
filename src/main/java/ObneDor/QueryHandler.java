/*
 * Sends a POST and copies every field of the answer onto the context. It then hands the answer to
 * the base class's finish, which ends the row.
 */
package ObneDor;

/**
 * The context information query handler.
 * Asks the site for its context information (POST contextinfo) and commits its fields as the
 * result row: the form digest FormDigestValue that writes send as X-RequestDigest, and its
 * FormDigestTimeoutSeconds.
 */
class QueryHandler extends AbstractMsProjectHandler {
    @Override
    public void initialize() throws ConfigException {
        // contextinfo must be POSTed, so the method is fixed before the request is built.
        params.set("method", "POST");
    }

    @Override
    protected String getOperationName() {
        return "contextinfo";
    }

    @Override
    public void finish(RequestParams aParams) throws ConfigException {
        // Each answer field becomes a context value under its first-spelled name before
        // super.finish runs.
        for (String name : aParams.getNames()) {
            context.setValue(name, aParams.get(name));
        }
        super.finish(aParams);
    }
}
