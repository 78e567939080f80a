/*
 * Requests the rows of the view named by the TableName input by appending that name to the
 * prepared URL path. The XPath that separates rows depends on which OData endpoint the server
 * speaks.
 */
package IxbeRa;

// ODATASELECT: the rows of a view, from "value" (OData v4) or "d/results" (the legacy v3 endpoint).
public class ODataSelectOperation implements CommandHandler {
    private CommandContext context;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        ConnectionSettings connection = context.getConnection();
        RequestProperties props = AcumaticaConnection.prepareConnection(context);
        props.set("url", new UrlBuilder(props.get("url")).addPath(new String[] { context.getString("TableName") }).toString());
        // The request is treated as v4 when schema is "odatav4" (ignoring case) or the server
        // version reaches versionThreshold.
        boolean v4 = StringHelper.equalsIgnoreCase(connection.get("schema"), "odatav4")
                || AcumaticaConnection.getServerVersion(connection).compareTo(AcumaticaConnection.versionThreshold) >= 0;
        props.set("repeatelementxpath", v4 ? "/json/value" : "/json/d/results");
        // This handler is the callback, so its commit finishes the context.
        context.sendRequest(new RequestHandler(), props, this);
    }

    @Override
    public void commit(RequestProperties row) {
        context.finish();
    }
}
