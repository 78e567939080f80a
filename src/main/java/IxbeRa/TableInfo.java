/*
 * Keeps a table's name, type, catalog and schema as inherited request properties, with the type
 * defaulting to TABLE. Each getter is a plain get, so getProperty and getAttribute return the same
 * value for a name, and catalog and schema stay unset unless something sets them later.
 */
package IxbeRa;

// A table and its attributes (such as other:expand), looked up ignoring case.
public class TableInfo extends RequestProperties {

    public TableInfo(String name) {
        set("TableName", name);
        set("TableType", "TABLE");
    }

    public String getName() {
        return get("TableName");
    }

    public String getCatalog() {
        return get("CatalogName");
    }

    public String getSchema() {
        return get("SchemaName");
    }

    public String getTableType() {
        return get("TableType");
    }

    public String getProperty(String name) {
        return get(name);
    }

    public String getAttribute(String name) {
        return get(name);
    }
}
