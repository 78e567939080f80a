/*
 * Ends a session. When a cookie is stored, it POSTs to entity/auth/logout under the base URL with
 * that cookie as a header. It then removes the cookie property and clears the session store; with
 * no cookie, only those two steps run.
 */
package IxbeRa;

// CLOSECONNECTION: logs out of the session, then forgets the cookie and the session store.
public class CloseConnectionOperation implements CommandHandler {

    @Override
    public void execute(CommandContext context) throws ProviderException {
        ConnectionSettings connection = context.getConnection();
        String cookie = connection.get("_cookie");
        if (!StringHelper.isNullOrEmpty(cookie)) {
            RequestProperties props = context.getRequestProperties();
            props.set("url", AcumaticaConnection.buildBaseUrl(connection).addPath(new String[] { "entity", "auth", "logout" }).toString());
            props.set("requesttype", "POST");
            props.set("postdata", "");
            props.set("header:name", "Cookie");
            props.set("header:value", cookie);
            context.executeRequest(new RequestHandler(), props);
        }
        // Setting null removes the property, so later operations see no session cookie.
        connection.set("_cookie", null);
        connection.getSessionStore().clear();
    }

    @Override
    public void commit(RequestProperties row) {
        throw new UnsupportedOperationException("CLOSECONNECTION returns no rows.");
    }
}
