/*
 * Builds a body from the context properties that belong to key columns and POSTs it to the action
 * url. The answer rows go to commit, which keeps only the table's columns and relies on the
 * columns set by execute.
 */
package IxbeRa;

// EXECUTEOPERATION: POSTs the record that the context's key values name to {TableHref}/{ActionName}.
public class ExecuteOperation implements CommandHandler {
    private CommandContext context;
    private TableDefinition columns;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        TableInfo table = MetadataHelper.resolveTable(context, context.getString("TableName"), true);
        columns = MetadataHelper.getTableDefinition(context, table.getName());
        JsonBuilder body = new JsonBuilder();
        for (int i = 0; i < columns.getCount(); i++) {
            FieldInfo column = columns.getFieldAt(i);
            String value = (String) context.getProperty(column.getName());
            // Only non-null key values go into the body. A column whose internal name is "id" is
            // written at /json/entity/id and any other at /json/entity/<name>/value, so a key
            // OrderNbr of "SO1" gives {"entity":{"OrderNbr":{"value":"SO1"}}}.
            if (value != null && AcumaticaConnection.isKeyField(column)) {
                String internal = AcumaticaConnection.getInternalColumnName(column);
                body.add("/json/entity/" + internal + (internal.equals("id") ? "" : "/value"), value, ValueFlags.KEY);
            }
        }
        RequestProperties props = AcumaticaConnection.prepareConnection(context);
        // ActionName is read through PropertyHelper.getRequired and appended to the href as one
        // path segment.
        props.set("url", new UrlBuilder(table.get("other:TableHref")).addPath(new String[] { PropertyHelper.getRequired(
                name -> context.getString(name), "ActionName") }).toString());
        props.set("requesttype", "POST");
        props.set("postdata", body.toString());
        props.set("repeatelementxpath", "/json/");
        context.sendRequest(new RequestHandler(), props, this);
    }

    // The record after the action, by column name.
    @Override
    public void commit(RequestProperties row) {
        RequestFactory.keepColumns(row, columns);
        context.finish();
    }
}
