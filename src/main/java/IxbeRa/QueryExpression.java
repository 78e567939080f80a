package IxbeRa;

// A statement that yields rows; a view is defined over one.
public abstract class QueryExpression extends QueryBase {

    /**
     * Subclasses hand in their parse context; SelectQuery's column-list constructor passes null.
     */
    protected QueryExpression(ParseContext context) {
        super(context);
    }

    // The columns the query returns, as written ("*" included).
    public abstract ColumnList<ColumnExpression> getColumns();
}
