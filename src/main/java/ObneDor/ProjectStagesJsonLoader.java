/*
 * Loads project-related entities as JSON, setting request parameters, paths and paging from the
 * query context before handing off to the base loader. load chooses between a full fetch for the
 * all-filter case and a keyed or listed fetch, collects the select keys, and runs executeLoad. The
 * flags it sets (expandAll, hasStages, hasPrimaryKey) steer the overrides for paging, URL
 * preparation, parameter building and request parameters. The type "Stages" adds linked-page
 * parameters, while "TimeSheets" drops the id parameter and the paging limit.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ProjectStagesJsonLoader extends ProjectLoaderBase implements SchemaConfigurer
{

    private ArrayList<String> values = new ArrayList<String>();
    private String projectType;
    private boolean expandAll;
    private String projectId;
    private int pageSize;
    private boolean hasStages = false;
    private QueryRequest projectContext;

    boolean hasPrimaryKey;

    @Override
    public void load(ClientContext context) throws ConfigException
    {
        super.initialize(context);
        QueryBuilder.execute(this, context, requestParams);
        format = "JSON";

        // Page size defaults to 1000 rows and is also the step added to cdataOffset for full
        // fetches.
        pageSize = settings.getInt("PageSize", 1000);
        cacheHelper = new CacheHelper();
        projectContext = ConfigBuilder.buildQueryRequest(context);
        projectType = projectContext.getSource().getTypeName();
        FilterSpec filterInfo = ConfigBuilder.buildFilterInfo(context);

        projectId = requestParams.get("projectId");
        pagingEnabled = true;
        hasStages = StringUtils.isEqual(projectType, "Stages");

        EntityMetadata metadata = ConfigBuilder.buildColumns(context);
        if (projectContext.getOptions().getExpand() != null)
        {
            CacheHelper.collectPaths(projectContext.getOptions().getExpand(), metadata, values);
        }
        // By default rows are read from the "value" array; a primary-key lookup below switches
        // this to the root "/json".
        requestParams.set("setcustompaths", "/json/value");

        if (ConfigBuilder.isAllFilter(filterInfo))
        {
            // In the all-filter case no list or entity URL is set here, and expandAll decides
            // whether every column key is selected.
            expandAll = AbstractOperation.needsFullFetch(metadata.getColumns(), settings, projectContext.getOptions(), false);
            cacheHelper.addOption("ExpandAll");
        }
        else
        {
            String baseUrl;
            // The "primarykey" parameter names another parameter, and a key is present when that
            // named parameter is non-blank. For example, primarykey="id" and id="42" set
            // hasPrimaryKey.
            hasPrimaryKey = !StringUtils.isBlank(requestParams.get(requestParams.get("primarykey")));

            // "/Draft" is removed, and the result serves as both the list URL and the entity URL.
            baseUrl = QueryBuilder.buildEntityUrl(requestParams, true, false).replace("/Draft", "");
            if (hasPrimaryKey)
            {
                // A keyed request reads the root object, so paging is turned off and canFetchMore
                // reports false.
                requestParams.set("setcustompaths", "/json");
                pagingEnabled = false;
            }
            else
                idColumn = "entityhref";
            listUrl = baseUrl;
            entityUrl = baseUrl;
        }
        // Select keys come from the request keys unless a full fetch is under way, in which case
        // every column key is used.
        if (!expandAll)
        {
            values.addAll(StringUtils.toList(ConfigBuilder.getKeys(requestParams)));
        }
        else
        {
            values.addAll(ConfigBuilder.getColumnKeys(metadata.getColumns()));

        }
        cacheHelper.setSelect(StringUtils.join(values));
        try
        {
            super.executeLoad(context);
        }
        catch(ConfigException ex) {
        
            String exMsg = StringUtils.messageOf(ex);
            // A 404 or a not-found resource message becomes a ResourceNotFoundException; any other
            // error is rethrown unchanged.
            if(exMsg.contains("HTTP protocol error. 404") || exMsg.contains("[-1, Microsoft.SharePoint.Client.ResourceNotFoundException] Cannot find resource for the request")) {
                    throw new ResourceNotFoundException(exMsg);
            }
            
              throw ex;
        }
        
        
    }

    @Override
    protected boolean canFetchMore()
    {
        if (hasPrimaryKey)
            return false;
        return super.canFetchMore();
    }

    @Override
    public Hashtable<String, String> buildParams(Column[] columns, boolean includeInsertOnly, boolean useColumnName) throws ConfigException
    {
        Hashtable<String, String> params = super.buildParams(columns, includeInsertOnly, useColumnName);
        if (hasStages)
        {
            params.put("workflowstatuspage_id", "LinkedWorkflowStatusPage");
            params.put("phase_id", "LinkedPhase");
        }
        // The last request key becomes the "id" parameter except for TimeSheets. For example, keys
        // ["p1","s7"] give id "s7". With no keys, only the Stages additions are returned.
        String[] keys = ConfigBuilder.getKeys(requestParams);
        if (keys.length == 0)
            return params;
        String lastKey = keys[keys.length - 1];
        if (!StringUtils.isEqual(projectType, "TimeSheets"))
            params.put("id", lastKey);

        return params;
    }

    @Override
    protected String buildQueryPath(Hashtable<String, FieldValue> keyValues, FilterSpec filterInfo, double fetchMoreKey, boolean setOrderByClause, RequestParams _requestParams, String filter) throws ConfigException {
        // Both path builders ignore their arguments and resolve to the parent URL.
        return QueryBuilder.getParentUrl(requestParams);
    }

    @Override
    protected String buildFilterPath(BooleanExpression where, FilterSpec filterInfo, double offset) throws ConfigException {
        return QueryBuilder.getParentUrl(requestParams);
    }

    
    @Override
    public void prepareUrl() throws ConfigException
    {
        // A full fetch points the URL at the parent. Otherwise Stages get an expand built from the
        // query context, and other types are left unchanged.
        if (expandAll) {
            requestParams.set("url", QueryBuilder.getParentUrl(requestParams));
        }
        else if (hasStages)
        {
          
            requestParams.set("expand", CacheHelper.buildExpand(projectContext));
        }
    }

    @Override
    public void addRequestParams(RequestParams params) throws ConfigException
    {
        if(hasStages){
            addLinkedProjectDetailPages(params);
        }
        params.set("projectId", projectId);
        super.addRequestParams(params);
    }
    
 

    
    @Override
    protected void applyPagingParams(RequestParams _requestParams, boolean dataSet, Hashtable<String, String> readProps, String tableName, String where, int memberCount, boolean isProcedure, 
			int limit, Hashtable<String, String> cmdTimeoutSet, List<String> params) throws ConfigException {
        // For a full fetch the where string becomes the next offset. For example, cdataOffset 2000
        // with page size 1000 gives "cdataoffset=3000".
        if (expandAll)
            where = "cdataoffset=" + (cdataOffset + pageSize);
        if(StringUtils.isEqual(projectType, "TimeSheets")){
            // TimeSheets requests pass a limit of 0 to the base paging.
            limit =0;
        }

        super.applyPagingParams(_requestParams, dataSet,   readProps,   tableName,   where,  memberCount,  isProcedure, limit,   cmdTimeoutSet, params);
	}
    
    private void addLinkedProjectDetailPages(RequestParams params) throws ConfigException
    {
        int index = 0;
        StringBuilder sb = new StringBuilder(111);
                
        
        // Reads projectdetailpages_0_id, _1_id and so on until the first blank value, joining the
        // values with commas, so "a" and "b" give "a,b". A gap ends the scan, and if nothing is
        // found the parameter is not set.
        while(true)
        {
            String key="projectdetailpages_"+ index++ +"_id";            
            String value = params.get(key);
           
            if (StringUtils.isBlank(value)) {
                break;
            }    
            sb.append(value).append(",");

        }
        if(sb.length() > 0)
        {
            params.set("LinkedProjectDetailPages",  sb.substring(0,sb.length()-1));

        }
        
    }

}
