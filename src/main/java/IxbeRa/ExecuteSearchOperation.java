/*
 * Resolves the select list, runs the query, and commits each result row reduced to the selected
 * columns by name; commit finishes the context on each row.
 */
package IxbeRa;

// EXECUTESEARCH: the rows of the SELECT in the context's "query", by column name.
public class ExecuteSearchOperation implements CommandHandler {
    private CommandContext context;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        QueryStatement statement = (QueryStatement) context.getProperty("query");
        ConnectionSettings connection = context.getConnection();
        ColumnList<ColumnExpression> selected;
        try {
            // Columns are resolved before the query runs, so an error here ends the command first.
            // Any error becomes a ProviderException, and one that already is passes through
            // unchanged.
            selected = new ColumnResolver().resolveColumns(connection, connection, statement.getQuery());
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        for (RequestProperties row : RequestFactory.executeQuery(statement, connection)) {
            RequestProperties result = new RequestProperties();
            for (ColumnExpression column : selected) {
                result.set(column.getName(), row.get(column.getName()));
            }
            context.commit(this, result);
        }
    }

    @Override
    public void commit(RequestProperties row) {
        context.finish();
    }
}
