/*
 * Serves as the Receiver of ClientContext.sendRequest, which hands it the exchange before
 * rethrowing an error status, so the caller can still read the answer after catching.
 */
package ObneDor;

/**
 * The realm probe's receiver.
 * Keeps the answer to a request whose headers are wanted even when its status is an error (the
 * WWW-Authenticate header of a 401).
 */
class AuthProbeRequest implements ClientContext.Receiver {
    private HttpExchange response;

    @Override
    public RequestParams[] receive(HttpExchange exchange) {
        response = exchange;
        return new RequestParams[0];
    }

    /** The answered exchange, or null when no request was sent. */
    public HttpExchange getResponse() {
        return response;
    }
}
