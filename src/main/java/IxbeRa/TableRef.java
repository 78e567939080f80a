package IxbeRa;

// A table named by catalog, schema (both optional) and name.
public class TableRef {
    private final String catalog;
    private final String schema;
    private final String name;

    /**
     * Built only through of().
     */
    private TableRef(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static TableRef of(String catalog, String schema, String name) {
        return new TableRef(catalog, schema, name);
    }

    // The same table with parts trimmed and blank ones dropped (e.g. a TableInfo's empty catalog).
    public TableRef resolve() {
        // Blank parts become null so toString leaves them out: ("", " dbo ", "T") gives [dbo].[T].
        return new TableRef(clean(catalog), clean(schema), clean(name));
    }

    public String getName() {
        return name;
    }

    private static String clean(String part) {
        return part == null || part.isBlank() ? null : part.trim();
    }

    // A name in brackets, any ] doubled.
    static String quote(String name) {
        // "a]b" gives "[a]]b]".
        return "[" + name.replace("]", "]]") + "]";
    }

    @Override
    public String toString() {
        // Catalog and schema appear only when set, each followed by a dot.
        return (catalog == null ? "" : quote(catalog) + ".") + (schema == null ? "" : quote(schema) + ".") + quote(name);
    }
}
