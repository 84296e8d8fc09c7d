/*
 * parse reads the EDMX text into a namespace-aware DOM and walks it in two passes. The first pass
 * makes one MetadataSchema per Schema element and records each EntityType, with its keys and
 * properties, in a single table keyed by namespace-qualified name. Every schema shares that table
 * as typesByName. The second pass resolves each EntitySet's EntityType attribute against the
 * table. A set may therefore name a type declared in any schema, including one that appears later
 * in the document.
 */
package ObneDor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An OData service's metadata, read from its $metadata EDMX document: the schemas,
 * their entity types and the entity sets of their containers.
 */
public class ServiceMetadata
{
    public final List<MetadataSchema> schemas = new ArrayList<MetadataSchema>();

    public static ServiceMetadata parse(String edmx) throws ProviderException
    {
        Document doc;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Namespace awareness is required. Without it getLocalName returns null, and children
            // would match no element.
            doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(edmx)));
        }
        catch (Exception e)
        {
            throw new ProviderException("ServiceMetadata", "Could not read the metadata: " + StringUtils.messageOf(e));
        }
        ServiceMetadata metadata = new ServiceMetadata();
        Hashtable<String, EntitySetInfo> types = new Hashtable<String, EntitySetInfo>();
        // The "*" namespace matches Schema elements whatever EDM namespace they are declared in.
        NodeList schemaNodes = doc.getElementsByTagNameNS("*", "Schema");
        for (int i = 0; i < schemaNodes.getLength(); i++)
        {
            Element s = (Element) schemaNodes.item(i);
            MetadataSchema schema = new MetadataSchema();
            schema.namespace = s.getAttribute("Namespace");
            // Every schema gets the same table, so a lookup through any schema sees the types of
            // all schemas.
            schema.typesByName = types;
            for (Element t : children(s, "EntityType"))
            {
                EntitySetInfo.EntityType type = new EntitySetInfo.EntityType();
                type.name = t.getAttribute("Name");
                type.baseTypeName = t.getAttribute("BaseType");
                for (Element k : children(t, "Key"))
                    for (Element r : children(k, "PropertyRef"))
                        type.keys.add(r.getAttribute("Name"));
                for (Element p : children(t, "Property"))
                {
                    EntitySetInfo.Property property = new EntitySetInfo.Property();
                    property.name = p.getAttribute("Name");
                    property.type = p.getAttribute("Type");
                    // A missing attribute reads as an empty string, so Nullable defaults to true.
                    // Only the text false, in any case, makes a property non-nullable.
                    property.nullable = !"false".equalsIgnoreCase(p.getAttribute("Nullable"));
                    type.properties.put(property.name, property);
                }
                // Namespace NS and Name Product give the key NS.Product. A second type with the
                // same qualified name replaces the first.
                types.put(schema.namespace + "." + type.name, new EntitySetInfo(type.name, type));
            }
            metadata.schemas.add(schema);
        }
        // Schemas were added in the same order as schemaNodes, so schemas.get(i) is the
        // MetadataSchema built from the i-th Schema element.
        for (int i = 0; i < schemaNodes.getLength(); i++)
            for (Element c : children((Element) schemaNodes.item(i), "EntityContainer"))
                for (Element set : children(c, "EntitySet"))
                {
                    EntitySetInfo type = types.get(set.getAttribute("EntityType"));
                    // An EntitySet whose qualified type is not in the table is skipped without an
                    // error.
                    if (type != null)
                        metadata.schemas.get(i).entitySets.add(new EntitySetInfo(set.getAttribute("Name"), type.entityType));
                }
        return metadata;
    }

    private static List<Element> children(Element parent, String name)
    {
        List<Element> list = new ArrayList<Element>();
        // Only direct children are visited, unlike getElementsByTagName, so deeper elements with
        // the same local name are ignored.
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(n.getLocalName()))
                list.add((Element) n);
        return list;
    }
}
