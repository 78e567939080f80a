package IxbeRa;

// What the Swagger document does not say about the entities: key fields, fields the service sets, fields by contract version.
public class AcumaticaSchemaRules {
    /**
     * Each row lists the entity name first, then its key fields in order. SalesOrder has a
     * two-part key.
     */
    private static final String[][] KEY_FIELDS = {
            { "Customer", "CustomerID" },
            { "SalesOrder", "OrderType", "OrderNbr" },
            { "Shipment", "ShipmentNbr" }
    };
    private static final String[] AUDIT_FIELDS = { "LastModifiedDateTime", "CreatedDateTime" };

    // The key fields of the entity, or null when it has none listed.
    public static String[] getKeyFields(String entity) {
        for (String[] keys : KEY_FIELDS) {
            if (keys[0].equalsIgnoreCase(entity)) {
                // Returns a copy without the entity name, so callers cannot change the table.
                return java.util.Arrays.copyOfRange(keys, 1, keys.length);
            }
        }
        return null;
    }

    /**
     * Only the audit fields count as read-only. The entity does not change the answer.
     */
    public static boolean isReadOnly(String entity, String column) {
        return StringHelper.containsItem(AUDIT_FIELDS, column, true);
    }

    // NoteID is part of the entities from contract version 3 on.
    public static boolean isExcluded(int contractVersion, String entity, String field) {
        return contractVersion < 3 && StringHelper.equalsIgnoreCase(field, "NoteID");
    }

    public static boolean isValueType(String type) {
        // A name such as StringValue or one ending in Field counts. Null never does.
        return type != null && (type.endsWith("Value") || type.endsWith("Field"));
    }
}
