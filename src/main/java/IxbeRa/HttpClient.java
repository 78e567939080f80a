/*
 * Opens one HttpURLConnection per send, adds the Authorization header and any extra headers, and
 * writes the body. It returns the answer text, or throws a ProviderException whose code and status
 * are the HTTP status. Authorization comes from the "authorization" property, or else from the
 * scheme: Basic from user and password, or a bearer token that the password grant may fetch first
 * through a nested client. Cookies from Set-Cookie headers are kept per answer and across answers.
 */
package IxbeRa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.json.JSONTokener;

// Sends an HttpRequest over java.net.HttpURLConnection with Basic, bearer or cookie header auth.
public class HttpClient {
    private final HttpRequest request;
    private String body;
    private HttpURLConnection connection;
    private final Hashtable<String, String> responseHeaders = new Hashtable<>();
    private final Hashtable<String, String> cookies = new Hashtable<>();

    public HttpClient(HttpRequest request) {
        this.request = request;
    }

    public void setBody(String body) {
        this.body = body;
    }

    // Sends the request and returns the answer's text; an error status throws with the first message found at the errormessagepath entries.
    public String send(String method) throws ProviderException {
        RequestProperties props = request.props;
        String auth = props.get("authorization");
        if (StringHelper.isNullOrEmpty(auth)) {
            auth = authorization(props);
        }
        String text;
        int status;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(method.toUpperCase());
            // The timeout property is in seconds and serves for both connect and read, so "30"
            // gives 30000 ms; 60 is the default passed to StringHelper.toInt.
            int timeout = StringHelper.toInt(props.get("timeout"), 60) * 1000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Accept", "application/json");
            if (auth != null) {
                connection.setRequestProperty("Authorization", auth);
            }
            // Header names and values pair by index, so there must be at least as many
            // header:value entries as header:name entries.
            List<String> names = props.getAll("header:name"), values = props.getAll("header:value");
            for (int i = 0; i < names.size(); i++) {
                connection.setRequestProperty(names.get(i), values.get(i));
            }
            request.log.write(2, LogCategory.REQUEST, "{0} {1}", method.toUpperCase(), mask(request.url, props.get("sensitiveurlparams")));
            // A GET sends its body only when sendBody is set. Other methods send any body that was
            // set, as UTF-8 under the request's content type.
            if (body != null && (request.sendBody || !method.equalsIgnoreCase("get"))) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // For status 400 and above the text comes from the error stream, which may be null and
            // then gives an empty text.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            readCookies(props.get("sensitiveresponseattributes"));
        } catch (IOException e) {
            // Connection failures carry status 0 and the IOException as cause, which
            // isNetworkError finds; the url in the message is masked.
            throw new ProviderException("Could not reach " + mask(request.url, props.get("sensitiveurlparams")) + ": " + e.getMessage(), null, 0, e);
        }
        if (status >= 400) {
            String message = findError(text, props.getAll("errormessagepath"));
            // Without a matching error path the message is "HTTP <status> <text>". Code and status
            // both carry the status, so 401 and 403 count as authentication errors.
            throw new ProviderException(message != null ? message : "HTTP " + status + " " + text, String.valueOf(status), status, null);
        }
        return text;
    }

    private String authorization(RequestProperties props) throws ProviderException {
        // A null scheme counts as "none", which yields no Authorization header. For Basic, user
        // "a" with password "b" gives "Basic YTpi".
        String scheme = StringHelper.valueOrDefault(request.authScheme, "none");
        if (scheme.equalsIgnoreCase("Basic")) {
            String credentials = props.get("user") + ":" + props.get("password");
            return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        }
        // Any scheme starting with "oauth", in any case, uses a bearer token. A token fetched here
        // is stored in the properties, so later sends with the same properties reuse it.
        if (scheme.toLowerCase().startsWith("oauth")) {
            if (StringHelper.isNullOrEmpty(props.get("token")) && StringHelper.equalsIgnoreCase(props.get("grant_type"), "password")) {
                props.set("token", fetchToken(props));
            }
            return StringHelper.isNullOrEmpty(props.get("token")) ? null : "Bearer " + props.get("token");
        }
        return null;
    }

    // Gets an access token from access_token_url with the password grant.
    private String fetchToken(RequestProperties props) throws ProviderException {
        // Values are URL-encoded and a missing one is sent empty; the username field takes the
        // "user" property.
        StringBuilder form = new StringBuilder("grant_type=password&scope=api");
        for (String[] p : new String[][] { { "client_id", "client_id" }, { "client_secret", "client_secret" }, { "username", "user" }, { "password", "password" } }) {
            form.append('&').append(p[0]).append('=').append(URLEncoder.encode(StringHelper.valueOrDefault(props.get(p[1]), ""), StandardCharsets.UTF_8));
        }
        // The token request has its own properties with no auth scheme, so it carries no
        // Authorization header; its errors are read from error_description.
        RequestProperties tokenProps = new RequestProperties();
        tokenProps.set("url", props.get("access_token_url"));
        tokenProps.set("contenttype", "application/x-www-form-urlencoded");
        tokenProps.add("errormessagepath", "/json/error_description");
        HttpClient client = new HttpClient(new HttpRequest(tokenProps, request.log));
        client.setBody(form.toString());
        return new JSONObject(client.send("post")).getString("access_token");
    }

    private void readCookies(String sensitive) {
        responseHeaders.clear();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null) {
                continue;
            }
            // Headers named in the comma-separated sensitive list are logged as **** at level 3.
            boolean hidden = StringHelper.containsItem(StringHelper.split(StringHelper.valueOrDefault(sensitive, ""), ","), header.getKey(), true);
            request.log.write(3, LogCategory.REQUEST, "{0}: {1}", header.getKey(), hidden ? "****" : String.join(", ", header.getValue()));
            if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                for (String value : header.getValue()) {
                    for (HttpCookie cookie : HttpCookie.parse(value)) {
                        responseHeaders.put(cookie.getName(), cookie.getValue());
                    }
                }
            }
        }
        // responseHeaders is cleared for each answer, while cookies gathers across answers, with a
        // later cookie of the same name replacing an earlier one.
        cookies.putAll(responseHeaders);
    }

    // The first text found at the paths ("/json/a/b", or the same without "/json") in a JSON answer.
    private static String findError(String text, List<String> paths) {
        Object root;
        try {
            // Text that is not JSON, such as an HTML error page or an empty body, makes this
            // return null.
            root = new JSONTokener(text).nextValue();
        } catch (RuntimeException e) {
            return null;
        }
        for (String path : paths) {
            Object node = root;
            // "/json/error/message" and "error/message" both walk to error, then message. A
            // missing key or a non-object on the way gives null, and only a non-empty string
            // counts.
            for (String part : path.replaceFirst("^/?json/", "").replaceFirst("^/", "").split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            if (node instanceof String && !((String) node).isEmpty()) {
                return (String) node;
            }
        }
        return null;
    }

    // The url with the values of the sensitive query parameters masked, for the log.
    private static String mask(String url, String names) {
        for (String name : StringHelper.split(StringHelper.valueOrDefault(names, ""), true, ',', true, false)) {
            // Matches the name after ? or &, ignoring case, so with "token" listed,
            // "?token=abc&a=1" becomes "?token=****&a=1".
            url = url.replaceAll("(?i)([?&]" + java.util.regex.Pattern.quote(name) + "=)[^&]*", "$1****");
        }
        return url;
    }

    public void close() {
        // Does nothing when send never opened a connection.
        if (connection != null) {
            connection.disconnect();
        }
    }

    // The cookies that the last answer's Set-Cookie headers carry.
    public Hashtable<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    // The cookies this client keeps from all its answers.
    public Hashtable<String, String> getResponseCookies() {
        return cookies;
    }
}
