/*
 * Maps the columns a parsed statement names onto the target table's definition and returns them as
 * ColumnRefs bound to the statement's table. A star becomes every column of the table, in
 * definition order.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.List;

// Finds the table's columns a statement names, in the table's own case.
public class ColumnResolver {

    // UPDATE/DELETE: the WHERE columns; SELECT: its columns with * expanded; INSERT: its columns.
    public ColumnList<ColumnExpression> resolveColumns(ConnectionSettings connection, MetadataProvider provider, QueryBase query)
            throws Exception {
        List<ColumnExpression> named = new ArrayList<>();
        if (query instanceof UpdateQuery || query instanceof DeleteQuery) {
            query.getConditions().forEach(c -> named.add(c.getLeft()));
        } else if (query instanceof SelectQuery s) {
            named.addAll(s.getColumns());
        } else if (query instanceof InsertQuery i) {
            named.addAll(i.getColumns());
        } else {
            throw ExceptionBuilder.error("The columns of this statement cannot be resolved.");
        }
        // Fetched only after the statement type is checked, so an unsupported statement fails
        // before any metadata lookup.
        TableDefinition tdf = provider.getColumns(query.getTableName());
        ColumnList<ColumnExpression> result = new ColumnList<>();
        for (ColumnExpression col : named) {
            if ("*".equals(col.getName())) {
                for (int i = 0; i < tdf.size(); i++) {
                    result.add(new ColumnRef(query.getTableRef(), tdf.get(i).getName()));
                }
                continue;
            }
            // Adding field.getName() rather than col.getName() gives the table's spelling of the
            // name, not the statement's.
            FieldInfo field = tdf.getField(col.getName());
            if (field == null) {
                // An unknown column aborts the whole resolve with a COLUMN_NOT_FOUND error, and no
                // partial list is returned.
                throw EntityBuilder.columnNotFound(col.getName(), query.getTableName());
            }
            result.add(new ColumnRef(query.getTableRef(), field.getName()));
        }
        return result;
    }
}
