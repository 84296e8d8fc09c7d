package ObneDor;

import java.util.ArrayList;

/**
 * The engine's ordered list of nodes.
 */
public class EntityList<T> extends ArrayList<T>
{
}
