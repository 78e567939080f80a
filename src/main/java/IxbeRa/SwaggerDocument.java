/*
 * Parses a Swagger 2 or OpenAPI 3 JSON object once, in the constructor, into a version flag, an
 * optional info block and a table of schema definitions by name. The getters do no further work,
 * and getDefinitions returns the table held in the field.
 */
package IxbeRa;

import java.util.Hashtable;
import org.json.JSONObject;

// A Swagger 2 or OpenAPI 3 document: its info and its definitions by name.
public class SwaggerDocument {
    private final boolean openApi3;
    private final SwaggerInfo info;
    private final Hashtable<String, SchemaDefinition> definitions = new Hashtable<>();

    public SwaggerDocument(JSONObject json) {
        // A top-level "openapi" key marks OpenAPI 3; any other document is read as Swagger 2.
        openApi3 = json.has("openapi");
        JSONObject info = json.optJSONObject("info");
        this.info = info == null ? null : new SwaggerInfo(info.optString("version", null));
        // OpenAPI 3 keeps its schemas under components.schemas, while Swagger 2 keeps them under
        // definitions.
        JSONObject defs = openApi3 ? json.optJSONObject("components").optJSONObject("schemas") : json.optJSONObject("definitions");
        // With no definitions object, the loop runs over an empty key set and the table stays
        // empty.
        for (String name : defs == null ? new JSONObject().keySet() : defs.keySet()) {
            definitions.put(name, new SchemaDefinition(defs.getJSONObject(name)));
        }
    }

    public Hashtable<String, SchemaDefinition> getDefinitions() {
        return definitions;
    }

    public boolean isOpenApi3() {
        return openApi3;
    }

    public SwaggerInfo getInfo() {
        return info;
    }
}
