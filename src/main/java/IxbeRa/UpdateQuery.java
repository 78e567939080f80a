/*
 * Parses an UPDATE statement from the token stream in its constructor. The SET columns and their
 * values go into two parallel lists, and the WHERE condition goes into the inherited where field.
 * setTable runs before the SET list, whose columns are parsed against tableRef.
 */
package IxbeRa;

// UPDATE table SET a = v, ... WHERE b = v AND ...
public class UpdateQuery extends QueryBase {
    private final ColumnList<ColumnExpression> columns = new ColumnList<>();
    private final ColumnList<Literal> values = new ColumnList<>();

    UpdateQuery(TableName tokens, ParseContext context) throws ProviderException {
        super(context);
        tokens.expect("UPDATE");
        setTable(NameResolver.parseTableName(tokens, context));
        tokens.expect("SET");
        // At least one assignment is read, and each comma after a value starts another, so "SET a
        // = 1, b = 2" puts two entries in each list in the same order.
        do {
            columns.add(NameResolver.parseColumn(tokens, tableRef));
            tokens.expect("=");
            values.add(NameResolver.parseValue(tokens, context));
        } while (tokens.skip(","));
        // WHERE is required; a statement without it fails here.
        tokens.expect("WHERE");
        where = NameResolver.parseCondition(tokens, this);
    }

    // The SET columns; getValues().get(i) is the value of getColumns().get(i).
    public ColumnList<ColumnExpression> getColumns() {
        return columns;
    }

    public ColumnList<Literal> getValues() {
        return values;
    }
}
