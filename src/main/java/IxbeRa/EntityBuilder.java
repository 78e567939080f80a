package IxbeRa;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

// Maps the values of a statement (SET or VALUES pairs and WHERE equalities) to the entity's JSON fields.
public class EntityBuilder {
    private final TableDefinition tdf;
    private final QueryBase query;
    private final TableInfo table;
    private final Map<String, String> parameters;

    public EntityBuilder(TableDefinition tdf, QueryBase query, TableInfo table, Map<String, String> parameters) {
        this.tdf = tdf;
        this.query = query;
        this.table = table;
        this.parameters = parameters;
    }

    // One mapping per column keyed by the table's name for it; a SET value wins over a WHERE one.
    public Hashtable<String, FieldMapping> buildValues() throws ProviderException {
        Hashtable<String, FieldMapping> values = new Hashtable<>();
        // WHERE values go in first, so a SET or VALUES entry for the same column replaces them.
        for (ComparisonCondition c : query.getConditions()) {
            put(values, c.getLeft().getName(), c.getRight());
        }
        // The SET (UPDATE) or VALUES (INSERT) pairs.
        List<ColumnExpression> columns = query instanceof UpdateQuery u ? u.getColumns() : query instanceof InsertQuery ins ? ins.getColumns() : List.of();
        List<Literal> literals = query instanceof UpdateQuery u ? u.getValues() : query instanceof InsertQuery ins ? ins.getValues() : List.of();
        // Columns and literals pair by index, so the literal list must be at least as long as the
        // column list.
        for (int i = 0; i < columns.size(); i++) {
            put(values, columns.get(i).getName(), literals.get(i));
        }
        return values;
    }

    // The WHERE equality values by lower-case column name.
    public Hashtable<String, ColumnValue> getKeyValues() throws ProviderException {
        Hashtable<String, ColumnValue> keys = new Hashtable<>();
        for (ComparisonCondition c : query.getConditions()) {
            String name = c.getLeft().getName();
            // The key is lower-cased. A column repeated in WHERE keeps its last value.
            keys.put(name.toLowerCase(), new ColumnValue(name, valueOf(c.getRight())));
        }
        return keys;
    }

    static ProviderException columnNotFound(String column, String table) {
        // The code is COLUMN_NOT_FOUND. {0} is the column and {1} the table.
        return ExceptionFactory.create(new ErrorOptions.ErrorOptionsBuilder()
                .message("Column '{0}' does not exist in table '{1}'.", column, table).code("COLUMN_NOT_FOUND").build());
    }

    private void put(Hashtable<String, FieldMapping> values, String column, Literal literal) throws ProviderException {
        FieldInfo col = tdf.getField(column);
        if (col == null) {
            throw columnNotFound(column, table.getName());
        }
        // A column without an internal name is addressed by its own name.
        String path = StringHelper.defaultIfEmpty(col.get("other:internalcolumnname"), col.getName()) + "/value";
        int type = PropertyHelper.getFlags(col.getDataType(), ValueFlags.DEFAULT);
        // Keyed by the table's name for the column, not the statement's spelling. For example,
        // internal name CustomerID gives the path CustomerID/value.
        values.put(col.getName(), new FieldMapping(col.getName(), path, valueOf(literal), type, path));
    }

    // A literal's value, a parameter's value (keyed "@name"), or null for NULL.
    private String valueOf(Literal literal) throws ProviderException {
        if (literal.getType() != LiteralType.PARAMETER) {
            return literal.getType() == LiteralType.NULL ? null : literal.getValue();
        } else if (parameters == null || !parameters.containsKey(literal.getValue())) {
            throw ExceptionBuilder.error("No value was given for parameter '{0}'.", literal.getValue());
        }
        return parameters.get(literal.getValue());
    }
}
