package IxbeRa;

import org.json.JSONObject;

// A property schema of a Swagger definition: its type and format.
public class SchemaNode {
    private final String type;
    private final String format;

    public SchemaNode(String type, String format) {
        this.type = type;
        this.format = format;
    }

    // The node of a property's schema: a $ref, an array or a plain type.
    static SchemaNode parse(JSONObject json) {
        // A $ref wins over any type given beside it.
        if (json.has("$ref")) {
            return new RefSchemaNode(json.getString("$ref"));
        }
        if ("array".equals(json.optString("type"))) {
            // An array without items gets an item node whose type and format are null.
            return new ArraySchemaNode(parse(json.optJSONObject("items") == null ? new JSONObject() : json.getJSONObject("items")), json.optString("format", null));
        }
        // A missing type or format stays null.
        return new SchemaNode(json.optString("type", null), json.optString("format", null));
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }
}
