/*
 * One class serves several kinds of items in a parsed statement: a table reference with its join
 * chain and clauses, a single column = value item, a named target built from a derived task with
 * its chain and page range, and a task handed to resources. Each constructor fills only the fields
 * of its own use; the rest stay null, zero or false, and the getters return them as they are. name
 * is shared: getName, getTableName and getTarget all give it.
 */
package ObneDor;

/**
 * An item of a query's FROM or SET part: a table (name, schema, catalog, alias) with
 * its join chain, filter, columns, ordering, grouping and having; a "column = value" item of an
 * UPDATE or INSERT; or the assignment of a derived task (source) to a name. Each constructor sets
 * the fields of one of these uses and leaves the others empty.
 */
public class Assignment
{
    private String name;
    private String schema;
    private String catalog;
    private String alias;
    private JoinClause join;
    private FilterExpression filter;
    private EntityList<ColumnOperand> columns;
    private FilterExpression orderBy;
    private EntityList<FilterExpression> groupBy;
    private BooleanExpression having;
    private String column;
    private String columnAlias;
    /**
     * The right-hand value of a column item, or the value of a named target.
     */
    private FilterExpression value;
    private ComparisonOperator operator;
    private int index;
    private int options;
    /**
     * The derived task read in place of a table; null for plain tables.
     */
    private EditableTask source;
    /**
     * Links to the following select, which forms a chain.
     */
    private Assignment next;
    private PageRange pageRange;
    private int flags;
    private int count;
    private String tail;
    private String assignedResource;
    private String requestedResource;
    /**
     * Set only by the resource constructor.
     */
    private boolean expanded;

    /**
     * A bare name: every other field stays empty.
     */
    public Assignment(String name)
    {
        this.name = name;
    }

    /**
     * Assigns the task to the resources; the assignment is expanded from then on.
     */
    public Assignment(EditableTask source, String requestedResource, String assignedResource)
    {
        this.source = source;
        this.assignedResource = assignedResource;
        this.requestedResource = requestedResource;
        this.expanded = true;
    }

    /**
     * A column item: the table and column names with their aliases, the value, how it compares,
     * plus index and options.
     */
    public Assignment(String tableName, String tableAlias, String column, String columnAlias, FilterExpression value,
            ComparisonOperator operator, int index, int options)
    {
        this.name = tableName;
        this.alias = tableAlias;
        this.column = column;
        this.columnAlias = columnAlias;
        this.value = value;
        this.operator = operator;
        this.index = index;
        this.options = options;
    }

    /**
     * A table with its query clauses; any of them may be null.
     */
    public Assignment(String name, String schema, String catalog, String alias, JoinClause join, FilterExpression filter,
            EntityList<ColumnOperand> columns, FilterExpression orderBy, EntityList<FilterExpression> groupBy, BooleanExpression having)
    {
        this.name = name;
        this.schema = schema;
        this.catalog = catalog;
        this.alias = alias;
        this.join = join;
        this.filter = filter;
        this.columns = columns;
        this.orderBy = orderBy;
        this.groupBy = groupBy;
        this.having = having;
    }

    /**
     * A named target: value and column, the task it reads, its join, the next select and the page
     * range, with flags, count and tail as given.
     */
    public Assignment(String target, FilterExpression value, String column, EditableTask source, JoinClause join, Assignment next,
            PageRange pageRange, int flags, int count, String tail)
    {
        this.name = target;
        this.value = value;
        this.column = column;
        this.source = source;
        this.join = join;
        this.next = next;
        this.pageRange = pageRange;
        this.flags = flags;
        this.count = count;
        this.tail = tail;
    }

    public String getName()
    {
        return name;
    }

    public String getTableName()
    {
        return name;
    }

    public String getTarget()
    {
        return name;
    }

    public String getSchema()
    {
        return schema;
    }

    public String getCatalog()
    {
        return catalog;
    }

    /**
     * The alias, or the name when no alias was given.
     */
    public String getAlias()
    {
        // Example: a table Tasks with alias t gives t; with no alias it gives Tasks.
        return alias == null ? name : alias;
    }

    public String getTableAlias()
    {
        // Unlike getAlias, this is null when no alias was given.
        return alias;
    }

    public JoinClause getJoin()
    {
        return join;
    }

    public FilterExpression getFilter()
    {
        return filter;
    }

    /**
     * Read without a filter, neither its own nor that of the derived task it reads.
     */
    public boolean isUnrestricted()
    {
        // A derived task with a filter makes this false even when the assignment has none; with a
        // null source, only a null filter is needed.
        return filter == null && (source == null || source.getFilter() == null);
    }

    public EntityList<ColumnOperand> getColumns()
    {
        return columns;
    }

    public FilterExpression getOrderBy()
    {
        return orderBy;
    }

    public EntityList<FilterExpression> getGroupBy()
    {
        return groupBy;
    }

    public BooleanExpression getHaving()
    {
        return having;
    }

    public String getColumn()
    {
        return column;
    }

    public String getColumnAlias()
    {
        return columnAlias;
    }

    public FilterExpression getValue()
    {
        return value;
    }

    public ComparisonOperator getOperator()
    {
        return operator;
    }

    public int getIndex()
    {
        return index;
    }

    public int getOptions()
    {
        return options;
    }

    /**
     * The derived task this assignment reads, or null for a table.
     */
    public EditableTask getSource()
    {
        return source;
    }

    /**
     * The next select of a chain (a UNION member or subselect), or null.
     */
    public Assignment getNext()
    {
        return next;
    }

    public PageRange getPageRange()
    {
        return pageRange;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getCount()
    {
        return count;
    }

    public String getTail()
    {
        return tail;
    }

    public String getAssignedResource()
    {
        return assignedResource;
    }

    public String getRequestedResource()
    {
        return requestedResource;
    }

    /**
     * True when a task was expanded into the assignment (made with its resources, even null ones).
     */
    public boolean isExpanded()
    {
        return expanded;
    }
}
