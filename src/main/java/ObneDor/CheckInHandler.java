/*
 * Only the action path changes; the POST method and the ProjectId check come from CheckOutHandler.
 */
package ObneDor;

/**
 * The check-in handler.
 * Checks a project's draft in (Draft/checkIn(force=Force), Force false when not given).
 */
class CheckInHandler extends CheckOutHandler {
    @Override
    protected String getAction() {
        return "Draft/checkIn(force=" + StringUtils.toBoolean(params.get("Force"), false) + ")";
    }
}
