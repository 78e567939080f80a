package IxbeRa;

// Receives the columns of a query as they are resolved.
public interface ColumnEventHandler {
    /**
     * Called with each resolved column and the table that owns it.
     */
    void processColumn(QueryCommand item, TableReference owner, FieldReference field, ColumnMetadata columnMetaData);

    void markColumnNotFound(QueryCommand item, TableReference table, FieldReference field, ProviderException notFoundException, boolean[] canSkip);
}
