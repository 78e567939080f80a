/*
 * Reads one definition object from Swagger JSON. When allOf is present, each element is read in
 * order onto this same object, so a $ref in one element and properties in another both end up
 * here. Each property name maps to the node that SchemaNode.parse builds.
 */
package IxbeRa;

import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONObject;

// A Swagger definition: the definition it extends (allOf $ref) and its own properties.
public class SchemaDefinition {
    private String ref;
    private Hashtable<String, SchemaNode> properties;

    public SchemaDefinition(JSONObject json) {
        JSONArray allOf = json.optJSONArray("allOf");
        if (allOf == null) {
            read(json);
        } else {
            for (int i = 0; i < allOf.length(); i++) {
                // Later elements overwrite earlier ones: a second $ref replaces ref, and a second
                // properties block replaces the whole table instead of merging with it.
                read(allOf.getJSONObject(i));
            }
        }
    }

    private void read(JSONObject json) {
        if (json.has("$ref")) {
            ref = json.getString("$ref");
        }
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            properties = new Hashtable<>();
            for (String name : props.keySet()) {
                properties.put(name, SchemaNode.parse(props.getJSONObject(name)));
            }
        }
    }

    public String getRef() {
        return ref;
    }

    public Hashtable<String, SchemaNode> getProperties() {
        // Null when no element had a properties object.
        return properties;
    }
}
