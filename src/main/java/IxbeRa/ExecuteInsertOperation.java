/*
 * A table whose name ends in "#temp" is never sent to the server: its row is built from the VALUES
 * and appended to the connection's temp store under the table name. Any other table gets a JSON
 * body built from the statement, which is PUT to the table href. Each row returned then reaches
 * commit.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.Map;

// EXECUTEINSERT: PUTs the new record; a row for a #TEMP table is kept in the temp store for a later insert or update of its parent.
public class ExecuteInsertOperation implements CommandHandler {
    private CommandContext context;
    private TableDefinition columns;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        QueryStatement statement = (QueryStatement) context.getProperty("query");
        InsertQuery query = (InsertQuery) statement.getQuery();
        ConnectionSettings connection = context.getConnection();
        if (StringUtils.endsWith(query.getTableName(), "#temp", true)) {
            RequestProperties row = new RequestProperties();
            Map<String, String> parameters = statement.getParameters();
            // Values pair with columns by position, which InsertQuery checks. A parameter literal
            // is looked up by its text in the statement's parameters, a NULL literal stores null,
            // and any other literal stores its text.
            for (int i = 0; i < query.getColumns().size(); i++) {
                Literal literal = query.getValues().get(i);
                row.set(query.getColumns().get(i).getName(), literal.getType() == LiteralType.PARAMETER ? parameters.get(literal.getValue())
                        : literal.getType() == LiteralType.NULL ? null : literal.getValue());
            }
            // The list for a table is created on its first insert, and later rows are appended to
            // it.
            connection.getTempStore().computeIfAbsent(query.getTableName(), k -> new ArrayList<>()).add(row);
            context.commit(this, row);
            return;
        }
        TableInfo table = MetadataHelper.resolveTable(context, query.getTableName(), true);
        columns = MetadataHelper.getTableDefinition(context, table.getName());
        JsonBuilder body = AcumaticaConnection.buildUpdateBody(connection, statement, table, columns,
                new EntityBuilder(columns, query, table, statement.getParameters()).buildValues());
        RequestProperties props = AcumaticaConnection.prepareConnection(context);
        props.set("url", table.get("other:TableHref"));
        props.set("requesttype", "PUT");
        props.set("postdata", body.toString());
        props.set("repeatelementxpath", "/json/");
        context.sendRequest(new RequestHandler(), props, this);
    }

    // The stored record, by column name.
    @Override
    public void commit(RequestProperties row) {
        // columns is set only on the PUT path, so a temp-table row is committed without filtering.
        if (columns != null) {
            RequestFactory.keepColumns(row, columns);
        }
        context.finish();
    }
}
