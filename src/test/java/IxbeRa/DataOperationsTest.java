/*
 * Runs the data operations as SQL text and checks the rows they return, keyed by column name,
 * along with the messages of failed statements. The operations covered are EXECUTESEARCH,
 * EXECUTEUPDATE, EXECUTEINSERT, EXECUTEDELETE and EXECUTEOPERATION. Within a test, later
 * statements read back what earlier ones changed, and #TEMP tables hold child rows until an insert
 * or update of the parent names the table in a Linked column.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class DataOperationsTest extends StandIn {

    static String message(ProviderConnection connection, String operation, String sql) {
        // The helper returns only the message of the exception that the statement must throw.
        return assertThrows(ProviderException.class, () -> run(connection, operation, sql)).getMessage();
    }

    @Test
    void searchGivesRowsByColumnName() throws Exception {
        ProviderConnection connection = open("");
        List<RequestProperties> rows = rows(connection, "EXECUTESEARCH", "SELECT * FROM Customer WHERE CustomerID = 'C001'");
        assertEquals(1, rows.size());
        assertEquals("Alpha Industries", rows.get(0).get("CustomerName"));
        // A custom field is read by its underscore column name.
        assertEquals("Red", rows.get(0).get("Custom_Document_AttributeCOLOR"));
        // NoteID and Id hold the same value for a record.
        assertEquals(rows.get(0).get("NoteID"), rows.get(0).get("Id"));
        // Child rows are filtered by ParentOrderNbr, and in this result the second row carries the
        // custom note.
        rows = rows(connection, "EXECUTESEARCH", "SELECT InventoryID, ParentOrderNbr, Custom_Transactions_UsrNote FROM SalesOrder_Details WHERE ParentOrderNbr = 'SO000002'");
        assertEquals(2, rows.size());
        assertEquals("SO000002", rows.get(1).get("ParentOrderNbr"));
        assertEquals("Fragile", rows.get(1).get("Custom_Transactions_UsrNote"));
        // Archived records come only with a true IncludeArchived.
        assertTrue(rows(connection, "EXECUTESEARCH", "SELECT OrderNbr FROM SalesOrder WHERE IncludeArchived = 'true'").toString().contains("SO000000"));
        assertFalse(rows(connection, "EXECUTESEARCH", "SELECT OrderNbr FROM SalesOrder").toString().contains("SO000000"));
    }

    @Test
    void updateChangesTheRecord() throws Exception {
        ProviderConnection connection = open("");
        String select = "SELECT Id, CustomerName FROM Customer WHERE CustomerID = 'C002'";
        // EXECUTEUPDATE returns the updated record as its first row.
        RequestProperties updated = rows(connection, "EXECUTEUPDATE", "UPDATE Customer SET CustomerName = 'New name' WHERE CustomerID = 'C002'").get(0);
        assertEquals("New name", updated.get("CustomerName"));
        String id = rows(connection, "EXECUTESEARCH", select).get(0).get("Id");
        // Updating by Id reaches the same record as updating by CustomerID.
        rows(connection, "EXECUTEUPDATE", "UPDATE Customer SET CustomerName = 'By id' WHERE Id = '" + id + "'");
        assertEquals("By id", rows(connection, "EXECUTESEARCH", select).get(0).get("CustomerName"));
        // A navigation column takes a JSON object as its value, and reading the column back gives
        // JSON text that contains the changed field.
        rows(connection, "EXECUTEUPDATE", "UPDATE Customer SET LinkedMainContact = '{\"Email\": {\"value\": \"new@example.com\"}}' WHERE CustomerID = 'C002'");
        assertTrue(rows(connection, "EXECUTESEARCH", "SELECT LinkedMainContact FROM Customer WHERE CustomerID = 'C002'").get(0).get("LinkedMainContact").contains("new@example.com"));
        // When no record matches the WHERE condition, the update fails with this message.
        assertEquals("The entry you are trying to update does not exists", message(connection, "EXECUTEUPDATE", "UPDATE Customer SET CustomerName = 'x' WHERE CustomerID = 'NONE'"));
        // Status is set by the service alone, so the update is reported as not done.
        assertEquals("The columns 'Status' have not been updated",
                message(connection, "EXECUTEUPDATE", "UPDATE SalesOrder SET Status = 'Completed' WHERE OrderType = 'SO' AND OrderNbr = 'SO000002'"));
    }

    @Test
    void insertAndDelete() throws Exception {
        ProviderConnection connection = open("");
        RequestProperties row = rows(connection, "EXECUTEINSERT", "INSERT INTO Customer (CustomerID, CustomerName) VALUES ('C9', 'Nine')").get(0);
        assertEquals("Nine", row.get("CustomerName"));
        // The delete returns the removed record, and its Id matches the one the insert returned.
        assertEquals(row.get("Id"), rows(connection, "EXECUTEDELETE", "DELETE FROM Customer WHERE CustomerID = 'C9'").get(0).get("Id"));
        assertTrue(rows(connection, "EXECUTESEARCH", "SELECT CustomerName FROM Customer WHERE CustomerID = 'C9'").isEmpty());
    }

    @Test
    void aggregatesFromTempTablesAndJson() throws Exception {
        ProviderConnection connection = open("");
        // These rows are staged under SalesOrderDetails#TEMP, and the SalesOrder insert that names
        // this table in LinkedDetails turns them into SO9's lines, which are read back in
        // insertion order.
        rows(connection, "EXECUTEINSERT", "INSERT INTO SalesOrderDetails#TEMP (InventoryID, OrderQty) VALUES ('ITEM1', 2)");
        rows(connection, "EXECUTEINSERT", "INSERT INTO SalesOrderDetails#TEMP (InventoryID, OrderQty) VALUES ('ITEM2', 5)");
        rows(connection, "EXECUTEINSERT", "INSERT INTO SalesOrder (OrderType, OrderNbr, CustomerID, LinkedDetails) VALUES ('SO', 'SO9', 'C001', 'SalesOrderDetails#TEMP')");
        List<RequestProperties> lines = rows(connection, "EXECUTESEARCH", "SELECT InventoryID, OrderQty FROM SalesOrder_Details WHERE ParentOrderNbr = 'SO9'");
        assertEquals(List.of("ITEM1", "ITEM2"), List.of(lines.get(0).get("InventoryID"), lines.get(1).get("InventoryID")));
        assertEquals("5", lines.get(1).get("OrderQty"));
        rows(connection, "EXECUTEINSERT", "INSERT INTO SalesOrderLines#TEMP (InventoryID, OrderQty) VALUES ('ITEM3', 1)");
        // Naming a second temp table adds its line to the existing ones, which gives three lines
        // instead of one.
        rows(connection, "EXECUTEUPDATE", "UPDATE SalesOrder SET LinkedDetails = 'SalesOrderLines#TEMP' WHERE OrderType = 'SO' AND OrderNbr = 'SO9'");
        assertEquals(3, rows(connection, "EXECUTESEARCH", "SELECT InventoryID FROM SalesOrder_Details WHERE ParentOrderNbr = 'SO9'").size());
        // A JSON value for LinkedMainContact on insert creates the contact, which can then be
        // found through Customer_MainContact by ParentCustomerID.
        rows(connection, "EXECUTEINSERT", "INSERT INTO Customer (CustomerID, LinkedMainContact) VALUES ('C7', '{\"Email\": {\"value\": \"seven@example.com\"}}')");
        assertEquals("seven@example.com", rows(connection, "EXECUTESEARCH", "SELECT Email FROM Customer_MainContact WHERE ParentCustomerID = 'C7'").get(0).get("Email"));
        // A #TEMP name in a column that has no child table is rejected.
        assertTrue(message(connection, "EXECUTEINSERT", "INSERT INTO Customer (CustomerID, CustomerName) VALUES ('C8', 'Lines#TEMP')")
                .startsWith("A child table mapped to the aggregate 'CustomerName' does not exist."));
    }

    @Test
    void operationRunsAnAction() throws Exception {
        // The arguments after the table are name=value pairs, with ActionName choosing the action
        // and the other pairs holding the key values; the returned row is the record after the
        // action.
        RequestProperties order = rows(open(""), "EXECUTEOPERATION", "SalesOrder", "ActionName=PutOnHold", "OrderType=SO", "OrderNbr=SO000001").get(0);
        assertEquals("SO000001", order.get("OrderNbr"));
        assertEquals("On Hold", order.get("Status"));
    }
}
