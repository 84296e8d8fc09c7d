/*
 * The endpoint is fixed at construction, and StorageProvider prepends it to paths that start with
 * '/'. The page size starts at 1000 and setPageSize accepts any int unchecked.
 */
package ObneDor;

/**
 * Where an object-store client sends its requests: the store's base URL (for example
 * http://127.0.0.1:9400) and how many keys one listing page asks for.
 */
class ServiceSettings
{
    private final String endpoint;
    private int pageSize = 1000;

    public ServiceSettings(String endpoint)
    {
        this.endpoint = endpoint;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
}
