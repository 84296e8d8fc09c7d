/*
 * Keeps a sort key as two public final fields, storing the direction exactly as given without
 * checking its value.
 */
package ObneDor;

/**
 * The description of a sort key: the key node's name and its direction (1 ascending,
 * -1 descending).
 */
public final class KeyDescriptor
{
    public final String name;
    public final int direction;

    public KeyDescriptor(String name, int direction)
    {
        this.name = name;
        this.direction = direction;
    }
}
