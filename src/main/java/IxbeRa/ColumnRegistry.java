package IxbeRa;

// Adds the columns that an operation outputs to its context.
public class ColumnRegistry {

    public static void register(ColumnMetadata column, ProviderContext context) {
        context.getColumns().add(column);
    }
}
