/*
 * Evaluation context that also holds a handler, a current request, named attributes, a parent
 * context, a two-level cache table, and a response recorded for each request.
 */
package ObneDor;

import java.util.Hashtable;

public interface SessionContext extends EvaluationContext
{
    void setHandler(ContextHandler aHandler);

    ContextHandler getHandler();

    boolean isActive();

    void setRequest(Assignment aRequest);

    Assignment getRequest();

    void putAttribute(String aName, AttributeValue aValue);

    AttributeValue getAttribute(String aName);

    EvaluationContext getParentContext();

    Hashtable<Object, Hashtable<String, Object>> getCache();

    void setResponse(Assignment aRequest, FilterExpression aResponse);

    FilterExpression getResponse(Assignment aRequest);
}
