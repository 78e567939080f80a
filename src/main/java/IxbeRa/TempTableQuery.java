package IxbeRa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Reads the rows stored under a #TEMP table name.
public class TempTableQuery {

    // The rows of the table; when a parent value is given, only those whose parent column holds it. Consumed rows leave the store.
    public static RequestProperties[] query(Map<String, List<RequestProperties>> store, String tableName, String parentColumn, String parentValue,
            boolean ignoreCase, boolean consume) {
        // An unknown table gives no rows. Its default list is not stored, so consuming it removes
        // nothing.
        List<RequestProperties> rows = store.getOrDefault(tableName, new ArrayList<>());
        List<RequestProperties> result = new ArrayList<>();
        for (RequestProperties row : rows) {
            String value = row.get(parentColumn);
            // A null or empty parent value takes every row. Otherwise a row whose parent column is
            // null never matches.
            if (StringHelper.isNullOrEmpty(parentValue) || (ignoreCase ? parentValue.equalsIgnoreCase(value) : parentValue.equals(value))) {
                result.add(row);
            }
        }
        if (consume) {
            // Removal comes after the loop, because removing from rows while iterating it would
            // throw.
            rows.removeAll(result);
        }
        return result.toArray(new RequestProperties[0]);
    }
}
