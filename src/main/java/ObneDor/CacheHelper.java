/*
 * Instances keep per-read state in options and select. The static methods work from metadata
 * instead: buildExpand hands the request to StageFieldsBuilder, and collectPaths gathers the
 * column paths under the given navigation properties.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * What a read keeps about its request: its options (such as ExpandAll) and the
 * select list of fields it reads.
 */
public class CacheHelper
{
    private final List<String> options = new ArrayList<String>();
    private String select = "";

    public void addOption(String option)
    {
        options.add(option);
    }

    public boolean hasOption(String option)
    {
        return options.contains(option);
    }

    public void setSelect(String select)
    {
        this.select = select;
    }

    /** Adds the paths of the columns under each expanded navigation property (comma separated). */
    public static void collectPaths(String expand, EntityMetadata metadata, ArrayList<String> values)
    {
        // A column is taken when its path starts with the property name and a slash, so Phase
        // picks Phase/Name but not PhaseGroup/Name; a path already in values is not added twice.
        for (String e : StringUtils.split(expand, true, ",", true))
            for (Column c : metadata.getColumns())
                if (c.path != null && c.path.startsWith(e + "/") && !values.contains(c.path))
                    values.add(c.path);
    }

    /** The $expand of a read: the Stages navigation properties that its columns need. */
    public static String buildExpand(QueryRequest request)
    {
        return StageFieldsBuilder.buildStageFields(request);
    }
}
