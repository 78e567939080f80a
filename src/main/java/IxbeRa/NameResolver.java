package IxbeRa;

import java.util.ArrayList;
import java.util.List;

// The grammar the statements share: table and column names, column lists, conditions and values.
public class NameResolver {

    // Reads a whole text as one table name, e.g. a view listed in the Views property.
    public static TableRef resolve(TableName tokens) throws ProviderException {
        // No parse context, so no parameters are recorded.
        TableRef ref = parseTableName(tokens, null);
        // Anything left after the name is an error.
        tokens.expectEnd();
        return ref.resolve();
    }

    // name, schema.name or catalog.schema.name; names need no context.
    public static TableRef parseTableName(TableName tokens, ParseContext context) throws ProviderException {
        // Reads at most three parts. A further '.' is left unread, so resolve() rejects it at
        // expectEnd.
        List<String> parts = parseNames(tokens, "a table name", 3);
        return toTable(parts, parts.size());
    }

    // Column names separated by commas, up to but not including what follows them (e.g. ")").
    public static ColumnList<ColumnExpression> parseColumnList(TableName tokens, QueryBase owner) throws ProviderException {
        ColumnList<ColumnExpression> columns = new ColumnList<>();
        // At least one column is read. A trailing comma makes parseColumn fail on the next token.
        do {
            columns.add(parseColumn(tokens, owner.tableRef));
        } while (tokens.skip(","));
        return columns;
    }

    public static QueryExpression parseQueryExpression(TableName tokens, ParseContext context) throws ProviderException {
        return new SelectQuery(tokens, context);
    }

    // A column name, optionally qualified by its table; an unqualified one belongs to table.
    static ColumnRef parseColumn(TableName tokens, TableRef table) throws ProviderException {
        // Up to four parts: catalog, schema, table, column.
        List<String> parts = parseNames(tokens, "a column name", 4);
        int n = parts.size();
        // "s.t.c" gives column c of table t in schema s. A bare name belongs to the given table.
        return new ColumnRef(n > 1 ? toTable(parts, n - 1) : table, parts.get(n - 1));
    }

    // a = v [AND b = v ...]
    static Condition parseCondition(TableName tokens, QueryBase owner) throws ProviderException {
        Condition condition = null;
        do {
            ColumnRef column = parseColumn(tokens, owner.tableRef);
            // Only "=" is accepted between column and value.
            tokens.expect(ComparisonOperator.EQUAL.symbol);
            Condition c = new ComparisonCondition(column, ComparisonOperator.EQUAL, parseValue(tokens, owner.parseContext));
            // Each new comparison is joined to the left of the ones before it.
            condition = condition == null ? c : new CompoundCondition(condition, LogicalOperator.And, c);
        } while (tokens.skip("AND"));
        return condition;
    }

    // A 'string', a number, NULL or an @parameter.
    static Literal parseValue(TableName tokens, ParseContext context) throws ProviderException {
        Token t = tokens.next();
        switch (t.kind) {
            case STRING:
                return new Literal(LiteralType.STRING, t.text);
            case NUMBER:
                return new Literal(LiteralType.NUMBER, t.text);
            case PARAMETER:
                // The recorded names keep newParameterName from reusing them.
                if (context != null) {
                    context.addParameter(t.text);
                }
                return new Literal(LiteralType.PARAMETER, t.text);
            default:
                // NULL is a keyword, checked only after the other kinds fail.
                if (t.is("NULL")) {
                    return new Literal(LiteralType.NULL, null);
                }
                throw ExceptionBuilder.error("Expected a value but found {0}.", t.describe());
        }
    }

    // Up to max names joined by dots.
    private static List<String> parseNames(TableName tokens, String what, int max) throws ProviderException {
        List<String> parts = new ArrayList<>();
        do {
            Token t = tokens.next();
            // Only identifiers and quoted names are accepted as name parts.
            if (t.kind != Token.Kind.IDENTIFIER && t.kind != Token.Kind.QUOTED_NAME) {
                throw ExceptionBuilder.error("Expected {0} but found {1}.", what, t.describe());
            }
            parts.add(t.text);
        } while (parts.size() < max && tokens.skip("."));
        return parts;
    }

    // The table named by the first n parts: the last is the name, before it the schema and the catalog.
    private static TableRef toTable(List<String> parts, int n) {
        // With parts [c, s, t, x] and n = 3, this gives catalog c, schema s and name t.
        return TableRef.of(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }
}
