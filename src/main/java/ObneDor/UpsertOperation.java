package ObneDor;

/**
 * This class represents an upsert operation.
 */
public class UpsertOperation extends BaseOperation {
    
    /**
     * Creates an upsert operation with no connection.
     */
    public UpsertOperation(TypeMapper typeMapper) {
        super(typeMapper);
        // Set after the base constructor so that the base value is replaced with UPSERT.
        operationName = "UPSERT";
    }
    
    /**
     * Creates an upsert operation with the given server connection.
     * @param mgr The object managing the server connection.
     * @param typeMapper The type mapping information for this operation.
     */
    public UpsertOperation(ConnectionSource mgr, TypeMapper typeMapper) throws Exception {
        super(mgr, typeMapper);
        operationName = "UPSERT";
    }

    @Override
    public Object clone() {
        // The copy is built without a connection, then copyFrom brings over this operation's
        // state.
        UpsertOperation result = new UpsertOperation(null);
        result.copyFrom(this);
        return result;
    }
    
} // UpsertOperation
