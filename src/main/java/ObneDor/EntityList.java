package ObneDor;

import java.util.ArrayList;

/**
 * Stand-in for the engine's ordered list of nodes.
 */
public class EntityList<T> extends ArrayList<T>
{
}
