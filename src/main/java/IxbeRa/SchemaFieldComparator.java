/*
 * Sorts schema fields by name while ignoring case, so "id" and "ID" compare as equal.
 */
package IxbeRa;

import java.util.Comparator;

// Orders schema fields by name.
public class SchemaFieldComparator implements Comparator<SchemaField> {

    @Override
    public int compare(SchemaField a, SchemaField b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name);
    }
}
