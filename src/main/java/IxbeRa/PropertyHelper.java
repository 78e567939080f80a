package IxbeRa;

import java.sql.Types;

// Helpers that read connection properties, cached session values, tables and columns.
public class PropertyHelper {

    public static String getRequired(SettingsSource settings, String name) throws ProviderException {
        String value = settings.get(name);
        // An empty value counts as missing.
        if (StringHelper.isNullOrEmpty(value)) {
            throw ExceptionBuilder.error("The connection property '{0}' is required.", name);
        }
        return value;
    }

    // Copies the connection settings that every request uses.
    public static void applyConnection(RequestProperties props, ConnectionSettings settings) {
        // Only when Timeout is set. The request key is lowercase "timeout".
        if (settings.get("Timeout") != null) {
            props.set("timeout", settings.get("Timeout"));
        }
    }

    public static Object getCached(SessionStore store, String key) {
        return store.get(key);
    }

    public static void setCached(SessionStore store, String key, Object value) {
        store.put(key, value);
    }

    public static TableInfo getTable(ProviderContext context, String name, boolean required) throws ProviderException {
        // Any catalog and schema, with the name matched ignoring case.
        return getTable(context.getConnection(), null, null, name, required, false);
    }

    // The table of that name (and catalog and schema, when given), or null; a required table that is missing is an error.
    public static TableInfo getTable(ConnectionSettings connection, String catalog, String schema, String name, boolean required,
            boolean exactCase) throws ProviderException {
        // Linear scan, and the first match wins. exactCase affects only the name; catalog and
        // schema are always compared exactly.
        for (TableInfo table : connection.getTables()) {
            if ((exactCase ? table.getName().equals(name) : table.getName().equalsIgnoreCase(name))
                    && (catalog == null || catalog.equals(table.getCatalog())) && (schema == null || schema.equals(table.getSchema()))) {
                return table;
            }
        }
        if (required) {
            throw ExceptionBuilder.error("The table '{0}' does not exist.", name);
        }
        return null;
    }

    public static TableDefinition getColumns(MetadataProvider provider, String tableName) throws ProviderException {
        return provider.getColumns(tableName);
    }

    public static TableDefinition getColumns(SettingsSource connection, String tableName) throws ProviderException {
        // The connection must be a MetadataProvider, or the cast throws ClassCastException.
        return getColumns((MetadataProvider) connection, tableName);
    }

    // How a value of the SQL type is written to JSON: numbers and booleans unquoted, others as given.
    public static int getFlags(int dataType, int defaultFlags) {
        switch (dataType) {
            // Other numeric types, such as REAL, FLOAT, NUMERIC or TINYINT, fall to the default.
            case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.DECIMAL: case Types.DOUBLE:
                return ValueFlags.NUMBER;
            case Types.BOOLEAN:
                return ValueFlags.BOOLEAN;
            default:
                return defaultFlags;
        }
    }
}
