package IxbeRa;

// An operation that outputs the columns of the table named by the context's TableName.
public interface SchemaColumnLoader {
    /**
     * Failures come out as ProviderException.
     */
    void loadColumns(ProviderContext context) throws ProviderException;

    String getName();
}
