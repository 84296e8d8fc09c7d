package ObneDor;

/**
 * A select block over one table or page ("Stages", "Projects"): its column list,
 * the expand paths asked for, and its paging. A limit of null means no paging; with paging, limit
 * 0 means no upper bound.
 */
public class PageRange implements SyntaxNode, Cloneable
{
    private String pageName;
    private EntityList<ColumnOperand> columns;
    private Integer limit;
    private int offset;
    private String expand;

    public PageRange(String pageName, EntityList<ColumnOperand> columns)
    {
        this.pageName = pageName;
        this.columns = columns == null ? new EntityList<ColumnOperand>() : columns;
    }

    public String getPageName()
    {
        return pageName;
    }

    /**
     * The type of the rows read: the page's name.
     */
    public String getTypeName()
    {
        return pageName;
    }

    public EntityList<ColumnOperand> getColumns()
    {
        return columns;
    }

    public void setColumns(EntityList<ColumnOperand> columns)
    {
        this.columns = columns;
    }

    public Integer getLimit()
    {
        return limit;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setRange(Integer limit, int offset)
    {
        this.limit = limit;
        this.offset = offset;
    }

    /**
     * Comma-separated navigation paths to expand, or null.
     */
    public String getExpand()
    {
        return expand;
    }

    public boolean isExpanded()
    {
        return expand != null;
    }

    /**
     * A copy with its own column list; the column nodes are shared.
     */
    @Override
    public PageRange clone()
    {
        try
        {
            PageRange copy = (PageRange) super.clone();
            copy.columns = copyOf(columns);
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    static <T> EntityList<T> copyOf(EntityList<T> list)
    {
        if (list == null)
            return null;
        EntityList<T> copy = new EntityList<T>();
        copy.addAll(list);
        return copy;
    }
}
