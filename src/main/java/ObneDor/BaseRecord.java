/*
 * Because clone calls Object.clone, objects referenced by fields are shared between the original
 * and the copy.
 */
package ObneDor;

/**
 * The base of plain records: clone gives a field-by-field copy.
 */
public abstract class BaseRecord implements Cloneable
{
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
