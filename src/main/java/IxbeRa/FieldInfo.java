package IxbeRa;

// A column as the request builders see it.
public interface FieldInfo {
    String get(String property);

    /**
     * The name ExecuteOperation uses to look up the column's value.
     */
    String getName();

    int getDataType();

    boolean isKey();
}
