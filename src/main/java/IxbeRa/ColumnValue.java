package IxbeRa;

// The value a WHERE equality gives a column (null for NULL).
public class ColumnValue {
    /**
     * The name keeps the statement's spelling. Only the map key is lower-cased.
     */
    public final String name;
    public final String value;

    public ColumnValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
