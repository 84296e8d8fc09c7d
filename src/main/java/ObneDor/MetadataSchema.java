package ObneDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One schema of the service metadata: its namespace and entity sets; typesByName
 * holds every entity type of the metadata by qualified name (such as PS.DraftProject).
 */
public class MetadataSchema
{
    public String namespace;
    public final List<EntitySetInfo> entitySets = new ArrayList<EntitySetInfo>();
    public Hashtable<String, EntitySetInfo> typesByName;
}
