/*
 * Thin helpers for operations: table and column lookups delegate to PropertyHelper, and the map
 * helpers copy column data and extended properties.
 */
package IxbeRa;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Helpers for the tables, columns and column maps of an operation.
public class MetadataHelper {

    public static TableInfo resolveTable(ProviderContext context, String name, boolean required) throws ProviderException {
        return PropertyHelper.getTable(context, name, required);
    }

    public static TableDefinition getTableDefinition(ProviderContext context, String tableName) throws ProviderException {
        // The cast throws ClassCastException unless the connection object is also a
        // MetadataProvider.
        return PropertyHelper.getColumns((MetadataProvider) context.getConnection(), tableName);
    }

    public static boolean useOrderedColumns(ConnectionProperties properties) {
        // A missing or unset OrderedColumns reads as false.
        return StringHelper.toBoolean(properties.get("OrderedColumns"), false);
    }

    // Copies each mapped value to the column name, where the mapped value exists.
    public static void applyColumnMap(Map<String, List<String>> data, Hashtable<String, String> columnMap) {
        // For example, with map {"Id" -> "OrderNbr"} and data holding "OrderNbr", data gets "Id"
        // pointing to the same list object, so both keys share it.
        for (Map.Entry<String, String> e : columnMap.entrySet()) {
            List<String> value = data.get(e.getValue());
            if (value != null) {
                data.put(e.getKey(), value);
            }
        }
    }

    public static Map<String, String> copyProperties(PropertyContainer source) {
        // Keys ignore case, so property names differing only in case collapse, and the last one
        // read wins.
        Map<String, String> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : source.getPropertyNames()) {
            copy.put(name, source.getProperty(name));
        }
        return copy;
    }
}
