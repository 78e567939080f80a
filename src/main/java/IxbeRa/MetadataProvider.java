/*
 * Loads metadata lazily by running ListTablesOperation or ColumnListBuilder in a fresh
 * CommandContext and reading back what they produced. Results are kept in the connection's session
 * store, under "Tables" and "Columns:" plus the lowercased table name. Until something is cached
 * under a key, each call rebuilds it.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.List;

// The tables and columns of a connection, read once a session and kept in its session store.
public class MetadataProvider {
    private final ConnectionSettings connection;

    public MetadataProvider(ConnectionSettings connection) {
        this.connection = connection;
    }

    // The provider of a connection's own metadata.
    protected MetadataProvider() {
        // This constructor is for subclasses that are themselves the ConnectionSettings, and the
        // cast throws ClassCastException otherwise.
        this.connection = (ConnectionSettings) this;
    }

    @SuppressWarnings("unchecked")
    public List<TableInfo> getTables() throws ProviderException {
        List<TableInfo> tables = (List<TableInfo>) PropertyHelper.getCached(connection.getSessionStore(), "Tables");
        if (tables == null) {
            CommandContext context = newContext();
            new ListTablesOperation().execute(context);
            tables = new ArrayList<>();
            for (RequestProperties row : context.getRows()) {
                // Every row the table operation commits must be a TableInfo, or this cast fails.
                tables.add((TableInfo) row);
            }
            PropertyHelper.setCached(connection.getSessionStore(), "Tables", tables);
        }
        return tables;
    }

    public TableDefinition getColumns(String tableName) throws ProviderException {
        // Lowercasing makes "SalesOrder" and "salesorder" share the cache entry
        // "Columns:salesorder".
        String key = "Columns:" + tableName.toLowerCase();
        TableDefinition columns = (TableDefinition) PropertyHelper.getCached(connection.getSessionStore(), key);
        if (columns == null) {
            CommandContext context = newContext();
            context.setAttribute("TableName", tableName);
            new ColumnListBuilder().loadColumns(context);
            columns = new TableDefinition(context.getColumns());
            PropertyHelper.setCached(connection.getSessionStore(), key, columns);
        }
        return columns;
    }

    private CommandContext newContext() {
        CommandContext context = new CommandContext();
        // The operations find their connection through the "connection" attribute, the same one
        // ProviderConnection sets.
        context.setAttribute("connection", connection);
        return context;
    }
}
