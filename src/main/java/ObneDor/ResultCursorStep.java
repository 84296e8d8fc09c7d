/*
 * Processes each cursor by passing it straight to readCursor.
 */
package ObneDor;

class ResultCursorStep extends CursorStep
{
    @Override
    protected void processCursor(DataCursor aCursor) throws Exception
    {
        readCursor(aCursor);
    }
}
