/*
 * Tracks the aliases taken in one select and makes fresh numbered ones that avoid them.
 */
package ObneDor;

import java.util.HashSet;
import java.util.Set;

/**
 * The aliases in use in one select: names are compared without case, and new
 * anonymous names are numbered from 1.
 */
public class AliasContext
{
    private final Set<String> used = new HashSet<String>();
    private int counter;

    /**
     * Takes the name; false when it is already in use.
     */
    public boolean reserve(String name)
    {
        // Names are stored lower-cased, so Col and col collide; name must not be null.
        return used.add(name.toLowerCase());
    }

    /**
     * The next free name prefix1, prefix2, ..., reserved.
     */
    public String newAlias(String prefix)
    {
        String name;
        do
        {
            // The counter is shared by all prefixes: if expr1 is taken, newAlias("expr") tries
            // expr1, then returns expr2.
            name = prefix + (++counter);
        }
        while (!reserve(name));
        return name;
    }
}
