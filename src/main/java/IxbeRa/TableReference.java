package IxbeRa;

// A table that a query names.
public interface TableReference {
    /**
     * The table's name; getQualifiedName gives it with its qualifiers.
     */
    String getName();

    String getQualifiedName();
}
