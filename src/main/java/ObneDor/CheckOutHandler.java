/*
 * initialize fixes the method to POST. getOperationName then builds the path from ProjectId, as
 * rendered by toGuid, followed by getAction, which subclasses override to post a different action
 * on the same project.
 */
package ObneDor;

/**
 * The check-out handler.
 * Checks a project out (POST ProjectServer/Projects(guid'ProjectId')/checkOut()); CheckInHandler
 * and PublishHandler post their own action on the project the same way.
 */
class CheckOutHandler extends AbstractMsProjectHandler {
    @Override
    public void initialize() throws ConfigException {
        params.set("method", "POST");
    }

    @Override
    protected String getOperationName() throws ConfigException {
        String projectId = params.get("ProjectId");
        // A missing ProjectId fails before any path is built.
        if (StringUtils.isEmpty(projectId)) {
            throw new ConfigException("500", "ProjectId is required.");
        }
        return "ProjectServer/Projects(" + toGuid(projectId) + ")/" + getAction();
    }

    /** The action's path under the project. */
    protected String getAction() {
        return "checkOut()";
    }
}
