package IxbeRa;

// A property that refers to another definition; its type is "ref".
public class RefSchemaNode extends SchemaNode {
    private final String ref;

    public RefSchemaNode(String ref) {
        super("ref", null);
        this.ref = ref;
    }

    // The name of the definition referred to.
    public String getRefName() {
        // Returns the text after the last '/', e.g. "#/definitions/Customer" gives "Customer". A
        // ref without '/' is returned whole.
        return ref.substring(ref.lastIndexOf('/') + 1);
    }
}
