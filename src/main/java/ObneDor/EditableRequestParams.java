/*
 * Lets a caller lock or unlock a set of values against writes.
 */
package ObneDor;

/**
 * Values that can be locked against writes and opened again.
 */
public interface EditableRequestParams
{
    void setEditable(boolean editable);
}
