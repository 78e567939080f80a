package IxbeRa;

// A field found in a Swagger definition: its column name, paths and schema node.
public class SchemaField {
    public String name;
    public String path;
    public String xpath;
    public SchemaNode node;
    public boolean navigation;
    /**
     * A field counts as filterable unless this is set to false.
     */
    public boolean filterable = true;
}
