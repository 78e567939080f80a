package IxbeRa;

// A field of a query's select list.
public interface FieldReference {
    String getName();

    /**
     * The select list's alias, as against the field's own name.
     */
    String getAlias();
}
