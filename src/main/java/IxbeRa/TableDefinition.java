package IxbeRa;

import java.util.List;

// The columns of a table.
public class TableDefinition extends FieldCollection {

    public TableDefinition(List<ColumnMetadata> columns) {
        // Columns keep the order of the list, so index i is the i-th column given.
        columns.forEach(this::add);
    }

    public int getColumnCount() {
        return size();
    }

    // The column's internal name, its path in the entity JSON.
    public String getColumnPath(int index) {
        // For example "custom/Document/AttributeCOLOR" for Custom_Document_AttributeCOLOR.
        return get(index).getProperty("other:internalcolumnname");
    }
}
