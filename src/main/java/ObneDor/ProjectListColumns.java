/*
 * Builds column definitions for project tables. open fetches column rows for the configured
 * catalog and schema into rows, which collectColumns then reads. That means collectColumns depends
 * on open having run first. collectColumns finds the "SP" schema, groups the row names by real
 * table name, and adds entity columns for each selected field of each matching entity set. It then
 * adds key columns for the parent keys. The fields viewMode and idColumnOverride are set for each
 * field or entity set. They steer adjustColumn, which filters or rewrites each column before
 * handing it to the base class.
 */
package ObneDor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ProjectListColumns extends ColumnListBase implements SchemaConfigurer {
	private ColumnRow[] rows = null;
	private MetadataSchema projectMetadata;
	private String idColumnOverride;
	private ViewMode viewMode = ViewMode.DEFAULT;

	@Override
	public void open(ClientContext ctx) throws ProviderException {
		super.beforeOpen(ctx);
		QueryBuilder.prepareRequest(this, ctx, request, true);
		// With listTables false, the addTableEntry branch in collectColumns is skipped.
		cacheResults = false;
		listTables = false;
		rows = schemaSource.getColumns(properties.get("catalogname"), properties.get("schemaname"), null, false).toArray();
		super.afterOpen(ctx);
	}

	@Override
	protected void collectColumns(ServiceMetadata metadata, ClientContext ctx) throws ProviderException {
		// A null metadata adds no columns.
		if (metadata == null) {
			return;
		}
		// The first schema in the "SP" namespace is used. If there is none, the method throws.
		for (MetadataSchema table : metadata.schemas) {
			if ("SP".equals(table.namespace)) {
				projectMetadata = table;
				break;
			}
		}
		if (projectMetadata == null) {
			throw new ProviderException("ProjectListColumns", "Could not get metadata");
		}
		// Maps each real table name to its row names in row order. For example, rows A and B of
		// TimeSheets give TimeSheets→[A, B].
		HashMap<String, List<String>> tableFields = new HashMap<String, List<String>>();
		// determine relevant columns
		for (ColumnRow col : rows) {
			String tableRealName = col.get("other:TableRealName");
			List<String> selectedFields = tableFields.containsKey(tableRealName) ? tableFields.get(tableRealName) : new ArrayList<String>();
			if (!tableFields.containsKey(tableRealName)) {
				tableFields.put(tableRealName, selectedFields);
			}
			selectedFields.add(col.getName());
		}
		// Entity sets that no row refers to are skipped.
		for (EntitySetInfo field : projectMetadata.entitySets) {
			if (!tableFields.containsKey(field.name)) {
				continue;
			}
			// For TimeSheets, the first column named Id in any letter case becomes the PeriodId
			// key column. adjustColumn clears the override once it has been used, and the next
			// line clears it again after each set.
			if (StringUtils.textEquals(field.name, "TimeSheets")) {
				idColumnOverride = "PeriodId";
			}
			for (String selectedField : tableFields.get(field.name)) {
				// A field name with an underscore switches to the navigation view, which keeps
				// only the id, name and parentreference columns. The field "Stages" remaps the
				// linked columns. Both modes, and pendingColumns, are reset after each field.
				if (selectedField.contains("_")) {
					viewMode = ViewMode.NAVIGATION_VIEW;
				} else if (StringUtils.textEquals(selectedField, "Stages")) {
					viewMode = ViewMode.STAGES;
				}
				addEntityColumns(metadata, ctx, selectedField, field.entityType, projectMetadata, field, field.entityType.name);
				if (listTables) {
					addTableEntry(selectedField, selectedField, projectMetadata.namespace);
				}
				viewMode = ViewMode.DEFAULT;
				pendingColumns.clear();
			}
			idColumnOverride = null;
		}
		// add key definitions
		for (ColumnRow row : rows) {
			String parentKeys = row.get("parentkeys");
			if (StringUtils.isEmpty(parentKeys)) {
				continue;
			}
			String[] selectedKeys = StringUtils.split(parentKeys, ",");
			for (String key : selectedKeys) {
				addParentKeyLink(row.getName(), key, row.get("other:TableParentName"));
			}
		}
	}

	/**
	 * Adjusts a column based on the current view mode before registering it.
	 */
	@Override
	protected void adjustColumn(ColumnDefinition col) throws ProviderException {
		String name = col.name.toLowerCase();
		// reduce columns based on mode
		if ((viewMode == ViewMode.NAVIGATION_VIEW) && (!"id".equals(name)) && (!"name".equals(name)) && (!"parentreference".equals(name))) {
			return;
		}
		if (viewMode == ViewMode.STAGES) {
			if (name.equals("linkedphase")) {
				col.path = "Phase/Id";
			} else if (name.equals("linkedworkflowstatuspage")) {
				col.path = "WorkFlowStatusPage/Id";
			} else if (name.equals("linkedprojectdetailpages")) {
				col.path = "ProjectDetailPages/Id";
			}
		}
		col.source = "PS";
		// The column becomes read-only when the base type of its type already declares a property
		// at the column's path.
		if (isInheritedColumn(projectMetadata.typesByName, col)) {
			col.readOnly = true;
		}
		if (!StringUtils.isEmpty(col.linkedTable)) {
			// Every "Draft" in the linked names is removed, so "DraftProjects" becomes "Projects".
			col.linkedTable = col.linkedTable.replace("Draft", "");
		}
		if (!StringUtils.isEmpty(col.linkedType)) {
			col.linkedType = col.linkedType.replace("Draft", "");
		}
		if ((!StringUtils.isEmpty(idColumnOverride)) && (StringUtils.textEquals(col.name, "Id"))) {
			col.name = idColumnOverride;
			col.path = idColumnOverride;
			col.key = true;
			idColumnOverride = null;
		}
		if (col.extraProperties != null) {
			// The column's extra properties are copied into the list-level properties. For parent
			// key columns this includes other:parentkeys.
			for (Enumeration<String> keys = col.extraProperties.keys(); keys.hasMoreElements(); ) {
				String key = keys.nextElement();
				properties.set(key, col.extraProperties.get(key));
			}
		}
		// Only the exact type name "DraftProject" is changed, and it becomes "PublishedProject".
		if ("DraftProject".equals(col.typeName)) {
			col.typeName = StringUtils.replace(col.typeName, "Draft", "Published");
		}
		super.adjustColumn(col);
	}

	private void addParentKeyLink(String name, String linkColumnName, String linkTableName) throws ProviderException {
		Hashtable<String, String> columnSpecificValues = new Hashtable<String, String>();
		columnSpecificValues.put("other:parentkeys", "true");
		// A ProjectId link carries no other:parententityset value.
		if (!"ProjectId".equals(linkColumnName)) {
			columnSpecificValues.put("other:parententityset", linkTableName);
		}
		addColumn(true, linkColumnName, "Id", name, "Id of the parent. This column only supports equality (=) and IN filters.", columnSpecificValues);
	}

	private void addColumn(boolean pRequiredValue, String name, String referredTo, String typeName, String description, Hashtable<String, String> columnSpecificValues) throws ProviderException {
		ColumnDefinition metaColumn = new ColumnDefinition();
		// Parent key columns therefore get the path "CData.Id". The source "OData" set below is
		// replaced with "PS" by adjustColumn.
		metaColumn.path = "CData." + referredTo;
		metaColumn.nullable = false;
		metaColumn.name = name;
		metaColumn.required = pRequiredValue;
		metaColumn.sqlType = java.sql.Types.VARCHAR;
		metaColumn.edmType = "Edm.Guid";
		metaColumn.readOnly = true;
		metaColumn.description = description;
		metaColumn.typeName = typeName;
		metaColumn.originalTypeName = typeName;
		metaColumn.source = "OData";
		metaColumn.key = true;
		metaColumn.extraProperties = columnSpecificValues;
		adjustColumn(metaColumn);
	}

	private boolean isInheritedColumn(Hashtable<String, EntitySetInfo> allColumns, ColumnDefinition col) {
		// The first lookup adds the "PS." prefix. The base-type lookup uses baseTypeName as it is.
		EntitySetInfo parentColumn = allColumns.get("PS." + col.typeName);
		if (parentColumn != null && !StringUtils.isEmpty(parentColumn.entityType.baseTypeName)) {
			EntitySetInfo grandParentColumn = allColumns.get(parentColumn.entityType.baseTypeName);
			return grandParentColumn != null && grandParentColumn.entityType.properties.containsKey(col.path);
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "";
	}

	enum ViewMode {
		DEFAULT,
		NAVIGATION_VIEW,
		STAGES
	}
}
