/*
 * Runs the OData operations against the local Acumatica server that StandIn starts, opening a
 * fresh connection per case with "Schema=OData" or "Schema=ODataV4" added to the base settings.
 * The list and select checks repeat for both schemas, with and without __serverversion, so each
 * expectation must hold in all four combinations.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class ODataTest extends StandIn {

    @Test
    void listsViewsOnNewAndLegacyServers() throws Exception {
        for (String schema : new String[] { "OData", "ODataV4" }) {
            // An empty entry leaves the settings ending in "Schema=...;", so the option parser
            // must accept a trailing empty segment.
            for (String version : new String[] { "", "__serverversion=23.200.0001" }) {
                List<RequestProperties> views = rows(open("Schema=" + schema + ";" + version), "LISTODATAVIEWS");
                // Only the first two TableName values are compared, in order, so the order in
                // which views come back matters.
                assertEquals(schema.equals("OData") ? List.of("CustomerList", "OpenOrders") : List.of("Customer", "SalesOrder"),
                        List.of(views.get(0).get("TableName"), views.get(1).get("TableName")));
            }
        }
    }

    @Test
    void listsColumnsOfAView() throws Exception {
        List<ColumnMetadata> columns = run(open("Schema=OData"), "LISTODATACOLUMNS", "CustomerList").getColumns();
        assertEquals("CustomerID", columns.get(0).getName());
        // Columns are checked by position, so reordering them breaks these assertions.
        assertEquals(Types.DECIMAL, columns.get(2).getDataType());
        columns = run(open("Schema=ODataV4"), "LISTODATACOLUMNS", "Customer").getColumns();
        assertEquals(List.of("CreditLimit", Types.DECIMAL, "LastModifiedDateTime", Types.TIMESTAMP),
                List.of(columns.get(0).getName(), columns.get(0).getDataType(), columns.get(3).getName(), columns.get(3).getDataType()));
    }

    @Test
    void selectsRowsOfV4AndV3Endpoints() throws Exception {
        for (String schema : new String[] { "OData", "ODataV4" }) {
            for (String version : new String[] { "", "__serverversion=23.200.0001" }) {
                List<RequestProperties> rows = rows(open("Schema=" + schema + ";" + version), "ODATASELECT", schema.equals("OData") ? "CustomerList" : "Customer");
                assertEquals(3, rows.size());
                assertEquals("Alpha Industries", rows.get(0).get("CustomerName"));
            }
        }
    }

    @Test
    void errorsReachTheCaller() throws Exception {
        // The local server's OData handler sends this exact text for an unknown view, so the
        // provider must pass it through unchanged.
        assertEquals("The view 'Nope' does not exist.", assertThrows(ProviderException.class, () -> run(open("Schema=OData"), "ODATASELECT", "Nope")).getMessage());
        // Company repeats here with an empty value after the base settings; the test checks only
        // that the message names it.
        assertTrue(assertThrows(ProviderException.class, () -> run(open("Schema=OData;Company="), "LISTODATAVIEWS")).getMessage().contains("'Company'"));
    }
}
