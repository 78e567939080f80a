/*
 * Checks connection setup against the service at url: a single login whose session cookie is
 * reused, errors for missing or wrong settings, the OData url chosen by server version,
 * token-based login, and the metadata that LISTTABLES and LISTCOLUMNS report. The settings object
 * carries state across calls, because the session cookie is stored in it under _cookie and later
 * preparations read it back.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class ConnectionTest extends StandIn {

    static ProviderContext context(ConnectionSettings settings) {
        ProviderContext context = new ProviderFactory().createContext();
        // The settings reach prepareConnection only through this context attribute.
        context.setAttribute("connection", settings);
        return context;
    }

    static String error(String extra) {
        // assertThrows fails the test if preparing succeeds, and it returns the exception so that
        // only its message is compared.
        return assertThrows(ProviderException.class, () -> AcumaticaConnection.prepareConnection(context(settings(extra)))).getMessage();
    }

    static ColumnMetadata column(List<ColumnMetadata> columns, String name) {
        // orElseThrow makes a column name that is absent fail the test at once instead of
        // returning null.
        return columns.stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void restLogsInOnceAndUsesTheEndpointUrl() throws Exception {
        ConnectionSettings settings = settings("");
        RequestProperties props = AcumaticaConnection.prepareConnection(context(settings));
        assertEquals(url + "/entity/Default/24.200.001/", props.get("url"));
        String cookie = settings.get("_cookie");
        assertTrue(cookie.contains("ASP.NET_SessionId="));
        // The stored cookie is also sent as the request's header value.
        assertEquals(cookie, props.get("header:value"));
        // A second preparation with the same settings object must leave _cookie unchanged, which
        // shows that the stored session is reused instead of a new login.
        AcumaticaConnection.prepareConnection(context(settings));
        assertEquals(cookie, settings.get("_cookie"));
    }

    @Test
    void connectionErrorsNameTheirCause() {
        // A wrong password gives the server's message unchanged, while an empty required setting
        // gives a message naming that setting in quotes.
        assertEquals("Invalid credentials. Please try again.", error("Password=wrong"));
        assertTrue(error("User=").contains("'user'"));
        assertTrue(error("EndpointVersion=").contains("'EndpointVersion'"));
        // Company is checked here with the OData schema.
        assertTrue(error("Schema=OData;Company=").contains("'Company'"));
        // With OAuth, an access token is needed, REFRESH also needs a refresh token, and
        // GETANDREFRESH without credentials gives a general message.
        assertTrue(error("AuthScheme=OAuth").startsWith("OAuthAccessToken must be provided"));
        assertTrue(error("AuthScheme=OAuth;InitiateOAuth=REFRESH;OAuthAccessToken=t").startsWith("OAuthRefreshToken must be provided"));
        assertEquals("The connection properties to authenticate with OAuth AuthScheme are missing.", error("AuthScheme=OAuth;InitiateOAuth=GETANDREFRESH"));
    }

    @Test
    void odataUrlFollowsTheServerVersion() throws Exception {
        // Without a server version, the url under /t/Company/api/odata/gi is used; with
        // __serverversion 23.200.0001, the /odata/Company form is used instead.
        assertEquals(url + "/t/Company/api/odata/gi", AcumaticaConnection.resolveUrl(settings("Schema=OData")));
        assertEquals(url + "/odata/Company", AcumaticaConnection.resolveUrl(settings("Schema=OData;__serverversion=23.200.0001")));
    }

    @Test
    void oauthPasswordGetsATokenThatTheRequestsCarry() throws Exception {
        ProviderConnection connection = open("AuthScheme=OAuthPassword;InitiateOAuth=GETANDREFRESH;OAuthClientId=client1;OAuthClientSecret=clientsecret");
        assertEquals("Beta Retail", rows(connection, "EXECUTESEARCH", "SELECT CustomerName FROM Customer WHERE CustomerID = 'C002'").get(0).get("CustomerName"));
        // No _cookie is stored, so the search succeeded using the token alone.
        assertNull(connection.getSettings().get("_cookie"));
        ProviderConnection wrong = open("AuthScheme=OAuthPassword;InitiateOAuth=GETANDREFRESH;OAuthClientId=client1;OAuthClientSecret=bad");
        // A wrong client secret makes TESTCONNECTION fail.
        assertThrows(ProviderException.class, () -> run(wrong, "TESTCONNECTION"));
    }

    @Test
    void listTablesGivesEntitiesAndChildTables() throws Exception {
        List<RequestProperties> tables = rows(open(""), "LISTTABLES");
        // Child tables are listed after their parent as parent_property, for example
        // SalesOrder_Details, whose attributes give the property Details, its parent and the
        // parent's endpoint url.
        assertEquals(List.of("Customer", "Customer_MainContact", "SalesOrder", "SalesOrder_Details"),
                tables.stream().map(t -> t.get("TableName")).collect(Collectors.toList()));
        RequestProperties details = tables.get(3);
        assertEquals("Details", details.get("other:expand"));
        assertEquals("navigation_set", details.get("other:TableKind"));
        assertEquals("SalesOrder", details.get("other:TableParentName"));
        assertEquals(url + "/entity/Default/24.200.001/SalesOrder", details.get("other:TableHref"));
        assertEquals("true", tables.get(1).get("other:expandableview"));
        // Views limits the list, so "SalesOrder" yields two tables, while a name with a space
        // fails while parsing.
        assertEquals(2, rows(open("Views=SalesOrder"), "LISTTABLES").size());
        assertTrue(assertThrows(ProviderException.class, () -> run(open("Views=a b"), "LISTTABLES")).getMessage().startsWith("Error parsing"));
    }

    @Test
    void listColumnsFindsKeysLinksAndCustomFields() throws Exception {
        ProviderConnection connection = open("");
        List<ColumnMetadata> customer = run(connection, "LISTCOLUMNS", "Customer").getColumns();
        // Id is the key and maps to the path /id, while CustomerID is only marked as an alternate
        // key.
        assertTrue(column(customer, "Id").isKey());
        assertEquals("/id", column(customer, "Id").getProperty("other:getinternalcolumnname"));
        assertFalse(column(customer, "CustomerID").isKey());
        assertEquals("true", column(customer, "CustomerID").getProperty("other:col_alternate_key"));
        assertEquals("true", column(customer, "LinkedMainContact").getProperty("other:isnavigation"));
        // A custom field's column name joins the parts of its path with underscores.
        assertEquals("custom/Document/AttributeCOLOR", column(customer, "Custom_Document_AttributeCOLOR").getProperty("other:internalcolumnname"));
        assertEquals("true", column(run(connection, "LISTCOLUMNS", "SalesOrder").getColumns(), "IncludeArchived").getProperty("IsPseudoColumn"));
        List<ColumnMetadata> details = run(connection, "LISTCOLUMNS", "SalesOrder_Details").getColumns();
        // A child table is keyed by its own id together with ParentGUID, and its Parent columns
        // name their source column in the parent table.
        assertTrue(column(details, "id").isKey());
        assertTrue(column(details, "ParentGUID").isKey());
        assertEquals("SalesOrder.OrderNbr", column(details, "ParentOrderNbr").getProperty("SourceColumn"));
        assertEquals("Details/InventoryID", column(details, "InventoryID").getProperty("other:internalcolumnname"));
        // Customer_MainContact is keyed by RowNumber.
        assertTrue(column(run(connection, "LISTCOLUMNS", "Customer_MainContact").getColumns(), "RowNumber").isKey());
    }

    @Test
    void testConnectionAndCloseConnection() throws Exception {
        ProviderConnection connection = open("");
        assertEquals("24.200.0001", rows(connection, "TESTCONNECTION").get(0).get("ServerVersion"));
        String cookie = connection.getSettings().get("_cookie");
        run(connection, "CLOSECONNECTION");
        assertNull(connection.getSettings().get("_cookie"));
        // The old session is gone on the server, and the next request logs in again.
        RequestProperties props = new RequestProperties();
        props.set("url", url + "/entity");
        props.set("header:name", "Cookie");
        props.set("header:value", cookie);
        // A raw request through RequestHandler that carries only the saved cookie exposes the 401
        // status on the thrown exception.
        assertEquals(401, assertThrows(ProviderException.class, () -> new RequestHandler().execute(props, connection.getSettings().getLog())).getStatus());
        rows(connection, "TESTCONNECTION");
        // The new cookie differs from the old one.
        assertNotEquals(cookie, connection.getSettings().get("_cookie"));
        // A connection with a wrong password fails at TESTCONNECTION with the same message that
        // prepareConnection gives.
        assertEquals("Invalid credentials. Please try again.", assertThrows(ProviderException.class, () -> run(open("Password=x"), "TESTCONNECTION")).getMessage());
    }
}
