/*
 * Parses an INSERT from the token stream in statement order, keeping the column list and one
 * literal per value. A statement whose counts differ is rejected.
 */
package IxbeRa;

// INSERT INTO table (cols) VALUES (values).
public class InsertQuery extends QueryBase {
    private final ColumnList<ColumnExpression> columns;
    private final ColumnList<Literal> values = new ColumnList<>();

    InsertQuery(TableName tokens, ParseContext context) throws ProviderException {
        super(context);
        tokens.expect("INSERT");
        tokens.expect("INTO");
        setTable(NameResolver.parseTableName(tokens, context));
        tokens.expect(Token.LEFT_PAREN.text);
        columns = NameResolver.parseColumnList(tokens, this);
        tokens.expect(Token.RIGHT_PAREN.text);
        tokens.expect("VALUES");
        tokens.expect(Token.LEFT_PAREN.text);
        // The do-while reads at least one value and goes on while a comma follows.
        do {
            values.add(NameResolver.parseValue(tokens, context));
        } while (tokens.skip(","));
        tokens.expect(Token.RIGHT_PAREN.text);
        // For (A, B) VALUES (1) this fails with "The INSERT names 2 columns but gives 1 values."
        if (values.size() != columns.size()) {
            throw ExceptionBuilder.error("The INSERT names {0} columns but gives {1} values.", columns.size(), values.size());
        }
    }

    // The columns; getValues().get(i) is the value of getColumns().get(i).
    public ColumnList<ColumnExpression> getColumns() {
        return columns;
    }

    public ColumnList<Literal> getValues() {
        return values;
    }
}
