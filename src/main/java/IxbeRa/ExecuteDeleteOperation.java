/*
 * Resolves the table and collects the key values of the DELETE. It then either uses the given id
 * directly or runs a SELECT of Id with the same WHERE to find the records. For each record it
 * sends a DELETE to the table href with the id as the last path segment, then commits a row
 * holding only that Id. The context saved by execute is the one commit later finishes, so commit
 * needs execute first.
 */
package IxbeRa;

import java.util.Hashtable;

// EXECUTEDELETE: deletes by Id, or each record whose id a search for the WHERE keys finds.
public class ExecuteDeleteOperation implements CommandHandler {
    private CommandContext context;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        QueryStatement statement = (QueryStatement) context.getProperty("query");
        QueryBase query = statement.getQuery();
        ConnectionSettings connection = context.getConnection();
        TableInfo table = MetadataHelper.resolveTable(context, query.getTableName(), true);
        Hashtable<String, ColumnValue> keys = new EntityBuilder(MetadataHelper.getTableDefinition(context, table.getName()), query, table,
                statement.getParameters()).getKeyValues();
        RequestProperties[] found;
        // The direct path needs the id to be the only key value; any other set of keys goes
        // through the search.
        if (keys.size() == 1 && keys.containsKey("id")) {
            found = new RequestProperties[] { new RequestProperties() };
            found[0].set("Id", keys.get("id").value);
        } else {
            // The search takes the DELETE's WHERE and keeps the statement's parameters for its values.
            ColumnList<ColumnExpression> id = new ColumnList<>();
            id.add(new ColumnRef(query.getTableRef(), "Id"));
            SelectQuery select = new SelectQuery(id, null, query.where, null, null, false, query.getTableRef(), null, false, null, null, false, null);
            found = RequestFactory.executeQuery(new QueryStatement(select, statement.getParameters()), connection);
        }
        // When the search finds nothing, no request is sent and no row is committed.
        for (RequestProperties record : found) {
            RequestProperties props = AcumaticaConnection.prepareConnection(context);
            props.set("url", new UrlBuilder(table.get("other:TableHref")).addPath(new String[] { record.get("Id") }).toString());
            props.set("requesttype", "DELETE");
            context.executeRequest(new RequestHandler(), props);
            RequestProperties row = new RequestProperties();
            row.set("Id", record.get("Id"));
            context.commit(this, row);
        }
    }

    @Override
    public void commit(RequestProperties row) {
        context.finish();
    }
}
