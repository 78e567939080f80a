package IxbeRa;

import java.util.ArrayList;
import java.util.List;

// Columns in order, found by position or by name ignoring case.
public class FieldCollection {
    private final List<ColumnMetadata> fields = new ArrayList<>();

    public void add(ColumnMetadata field) {
        fields.add(field);
    }

    public int size() {
        return fields.size();
    }

    /**
     * Same count as size; getFieldAt is get.
     */
    public int getCount() {
        return size();
    }

    public ColumnMetadata get(int index) {
        return fields.get(index);
    }

    public FieldInfo getFieldAt(int index) {
        return get(index);
    }

    // The column of that name, or null.
    public FieldInfo getField(String name) {
        // The first column wins when two names differ only by case.
        for (ColumnMetadata field : fields) {
            if (StringHelper.equalsIgnoreCase(field.getName(), name)) {
                return field;
            }
        }
        return null;
    }
}
