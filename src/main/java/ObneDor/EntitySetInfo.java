/*
 * Plain data holders with public, mutable fields and no checks, for an entity set, its entity type
 * and that type's properties.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An entity set of the service metadata (or, in MetadataSchema.typesByName, an entry
 * for one entity type): its name and its entity type.
 */
public class EntitySetInfo
{
    public String name;
    public EntityType entityType;

    public EntitySetInfo(String name, EntityType entityType)
    {
        this.name = name;
        this.entityType = entityType;
    }

    /** An entity type: its short name, base type (qualified), key names and properties by name. */
    public static class EntityType
    {
        public String name;
        public String baseTypeName;
        /**
         * Key property names in the order they were added.
         */
        public final List<String> keys = new ArrayList<String>();
        /**
         * A LinkedHashMap keeps properties in insertion order, so iteration follows the order they
         * were added; a repeated name replaces the earlier property in place.
         */
        public final LinkedHashMap<String, Property> properties = new LinkedHashMap<String, Property>();
    }

    /** A property: its name, Edm type and whether it may be null. */
    public static class Property
    {
        public String name;
        public String type;
        public boolean nullable;
    }
}
