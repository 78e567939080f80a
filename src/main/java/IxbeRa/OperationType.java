package IxbeRa;

// The kind of a statement.
public enum OperationType {
    /**
     * One value per data statement keyword.
     */
    SELECT,
    INSERT,
    UPDATE,
    DELETE
}
