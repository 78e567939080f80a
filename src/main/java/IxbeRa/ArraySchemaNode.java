package IxbeRa;

// An array property and the schema of its items.
public class ArraySchemaNode extends SchemaNode {
    /**
     * The node's type is always "array". The items may themselves be an array node.
     */
    private final SchemaNode items;

    public ArraySchemaNode(SchemaNode items, String format) {
        super("array", format);
        this.items = items;
    }

    public SchemaNode getItems() {
        return items;
    }
}
