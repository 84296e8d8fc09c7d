package ObneDor;

import java.util.LinkedHashMap;

/**
 * Named values of an event, kept in the order they were put.
 */
class PropertyMap extends LinkedHashMap<String, Object>
{
}
