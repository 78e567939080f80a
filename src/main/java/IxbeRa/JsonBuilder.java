/*
 * Each add walks the path from the root, creating objects and arrays as it goes, and writes the
 * converted value at the last step. toString gives the JSON of everything added so far.
 */
package IxbeRa;

import java.math.BigDecimal;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// Builds nested JSON from paths such as /json/a/b and /json/a[1]/b.
public class JsonBuilder {
    private final JSONObject root = new JSONObject();
    private boolean allowRaw;

    public void setAllowRaw(boolean allowRaw) {
        this.allowRaw = allowRaw;
    }

    public void add(String path, String value, int flags) throws ProviderException {
        // A leading "/json/" is removed, so "/json/entity/Lines[0]/Qty/value" with "5" as NUMBER
        // gives {"entity":{"Lines":[{"Qty":{"value":5}}]}}.
        String[] parts = path.replaceFirst("^/json/?", "").split("/");
        Object node = root;
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i];
            int index = -1;
            if (name.endsWith("]")) {
                // "Lines[2]" gives the name Lines and index 2; a part without brackets keeps index
                // -1 and means an object member.
                index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
                name = name.substring(0, name.indexOf('['));
            }
            JSONObject parent = (JSONObject) node;
            boolean last = i == parts.length - 1;
            if (index < 0 && last) {
                parent.put(name, toJson(value, flags));
            } else if (index < 0) {
                node = child(parent, name, JSONObject.class);
            } else {
                JSONArray array = (JSONArray) child(parent, name, JSONArray.class);
                if (last) {
                    // org.json pads an array with nulls up to the index, so writing index 2 into
                    // an empty array gives [null,null,value].
                    array.put(index, toJson(value, flags));
                } else {
                    node = array.optJSONObject(index);
                    if (node == null) {
                        array.put(index, node = new JSONObject());
                    }
                }
            }
        }
    }

    public void addValue(String path, String value, int flags) throws ProviderException {
        add(path, value, flags);
    }

    private static Object child(JSONObject parent, String name, Class<?> type) {
        Object child = parent.opt(name);
        // A member of the wrong type, such as a string where an object is needed, is replaced,
        // which drops its earlier value.
        if (!type.isInstance(child)) {
            child = type == JSONArray.class ? new JSONArray() : new JSONObject();
            parent.put(name, child);
        }
        return child;
    }

    private Object toJson(String value, int flags) throws ProviderException {
        if (value == null) {
            return JSONObject.NULL;
        }
        try {
            // RAW values are parsed as JSON only when allowRaw is set; otherwise they are stored
            // as strings.
            if (flags == ValueFlags.RAW && allowRaw) {
                return new JSONTokener(value).nextValue();
            }
            if (flags == ValueFlags.NUMBER) {
                // BigDecimal keeps the exact digits. Text that is not a number ends in a
                // ProviderException with the parser's message.
                return new BigDecimal(value.trim());
            }
        } catch (JSONException | NumberFormatException e) {
            throw ExceptionBuilder.error("The value '{0}' is not valid here: {1}", value, e.getMessage());
        }
        // Any other flag, such as KEY, stores the text as a string.
        return flags == ValueFlags.BOOLEAN ? (Object) StringHelper.toBoolean(value, false) : value;
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
