/*
 * Holds a parsed single-table SELECT: the column list, the table given to setTable, and an
 * optional WHERE condition kept in the inherited where field. The parsing constructor reads tokens
 * in a fixed order: SELECT, the columns or '*', FROM, the table, then an optional WHERE. Any
 * tokens after that are left unread.
 */
package IxbeRa;

import java.util.List;

// SELECT cols|* FROM table [WHERE a = v AND ...].
public class SelectQuery extends QueryExpression {
    private final ColumnList<ColumnExpression> columns;

    /**
     * Builds the query from parts that are already parsed, with no parse context; only the
     * columns, the condition and the table are kept.
     */
    public SelectQuery(ColumnList<ColumnExpression> columns, List<TableRef> joins, Condition where, ColumnList<ColumnExpression> groupBy,
            Condition having, boolean distinct, TableRef table, ColumnList<ColumnExpression> orderBy, boolean descending,
            Literal limit, Literal offset, boolean forUpdate, String alias) {
        // joins, groupBy, having, distinct, orderBy, descending, limit, offset, forUpdate, alias: for a fuller parser, unused here.
        super(null);
        this.columns = columns;
        this.where = where;
        setTable(table);
    }

    SelectQuery(TableName tokens, ParseContext context) throws ProviderException {
        super(context);
        tokens.expect("SELECT");
        ColumnList<ColumnExpression> cols = new ColumnList<>();
        if (tokens.skip("*")) {
            // '*' becomes a single ColumnRef named "*" with no table, which is then qualified
            // below like any other unqualified column.
            cols.add(new ColumnRef(null, "*"));
        } else {
            cols = NameResolver.parseColumnList(tokens, this);
        }
        tokens.expect("FROM");
        // The table has to be set before the next line, which qualifies the columns with tableRef.
        setTable(NameResolver.parseTableName(tokens, context));
        // Unqualified columns were read before their table was known.
        cols.replaceAll(c -> c instanceof ColumnRef r && r.getTable() == null ? new ColumnRef(tableRef, r.getName()) : c);
        columns = cols;
        if (tokens.skip("WHERE")) {
            where = NameResolver.parseCondition(tokens, this);
        }
    }

    @Override
    public ColumnList<ColumnExpression> getColumns() {
        return columns;
    }

    @Override
    public String toString() {
        // The WHERE clause appears only when a condition was parsed or given.
        return "SELECT " + columns + " FROM " + tableRef + (where == null ? "" : " WHERE " + where);
    }
}
