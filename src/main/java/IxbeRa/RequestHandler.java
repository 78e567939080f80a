package IxbeRa;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// Runs an HTTP request from its properties and turns the JSON answer into rows.
public class RequestHandler {

    public RequestProperties[] execute(RequestProperties props, ProviderLog log) throws ProviderException {
        HttpRequest request = new HttpRequest(props, log);
        HttpClient client = new HttpClient(request);
        // Any postdata that is not null is sent as the body, even an empty one.
        if (props.get("postdata") != null) {
            request.setSendBody(true);
            client.setBody(props.get("postdata"));
        }
        String text;
        try {
            // A missing or empty requesttype means GET.
            text = client.send(StringHelper.defaultIfEmpty(props.get("requesttype"), "GET"));
        } finally {
            // The client is closed even when send throws.
            client.close();
        }
        // A blank answer gives no rows instead of being parsed as JSON.
        if (text.isBlank()) {
            return new RequestProperties[0];
        }
        // The nodes at repeatelementxpath ("/json/a/b", or "a/b" below the root); each array element is a row.
        List<Object> nodes = new ArrayList<>();
        nodes.add(new JSONTokener(text).nextValue());
        // e.g. "/json/a/b", "json/a/b" and "a/b" all give "a/b". "/json/" or no setting keeps the
        // root.
        String path = StringHelper.valueOrDefault(props.get("repeatelementxpath"), "/json/").replaceFirst("^/?json/?", "");
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            List<Object> next = new ArrayList<>();
            // Arrays met on the way are entered, so each step applies to every element. Nodes
            // without the key are dropped.
            for (Object node : elements(nodes)) {
                if (node instanceof JSONObject && ((JSONObject) node).has(part)) {
                    next.add(((JSONObject) node).get(part));
                }
            }
            nodes = next;
        }
        String delimiter = StringHelper.defaultIfEmpty(props.get("PathDelimiter"), "_");
        List<RequestProperties> rows = new ArrayList<>();
        for (Object node : elements(nodes)) {
            // Only objects become rows; scalars found at the path are skipped.
            if (node instanceof JSONObject) {
                RequestProperties row = new RequestProperties();
                flatten("", node, row, delimiter);
                rows.add(row);
            }
        }
        return rows.toArray(new RequestProperties[0]);
    }

    // The nodes with each array replaced by its elements.
    private static List<Object> elements(List<Object> nodes) {
        List<Object> result = new ArrayList<>();
        for (Object node : nodes) {
            if (node instanceof JSONArray) {
                ((JSONArray) node).forEach(result::add);
            } else {
                result.add(node);
            }
        }
        return result;
    }

    // Names the values of nested objects by their path joined by the delimiter; arrays, and objects without a value, stay JSON text too.
    static void flatten(String name, Object value, RequestProperties row, String delimiter) {
        // Such an object is kept whole as JSON text under its own name and flattened as well. An
        // object with "value" is only flattened, e.g. {"a":{"value":1}} gives a_value=1.
        if (value instanceof JSONObject && !name.isEmpty() && !((JSONObject) value).has("value")) {
            row.set(name, value.toString());
        }
        if (value instanceof JSONObject) {
            for (String key : ((JSONObject) value).keySet()) {
                flatten(name.isEmpty() ? key : name + delimiter + key, ((JSONObject) value).get(key), row, delimiter);
            }
        } else {
            // JSON null becomes a null value; arrays and scalars are stored as their text.
            row.set(name, value == JSONObject.NULL ? null : value.toString());
        }
    }

    // After a 401 the login cookie is stale: clear it so that the next request logs in again.
    public static void handleError(ProviderException e, ConnectionSettings settings, RequestProperties props) {
        // Any other status leaves the settings unchanged.
        if (e.getStatus() == 401) {
            settings.set("_cookie", null);
        }
    }
}
