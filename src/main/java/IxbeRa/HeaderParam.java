/*
 * Splits a header value at semicolons outside double quotes and drops the part before the first
 * one. Each later part becomes a trimmed name and an unquoted value.
 */
package IxbeRa;

import java.util.Vector;

// One name=value parameter of a MIME header value, such as charset in "text/plain; charset=utf-8".
public class HeaderParam {
    private final String name;
    private final String value;

    private HeaderParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    // Parses the parameters that follow the first ';' of a header value; quoted values may hold ';'.
    public static Vector<HeaderParam> parse(String header) {
        Vector<HeaderParam> params = new Vector<>();
        if (header == null) return params;
        boolean quoted = false, first = true;
        int start = 0;
        // The loop runs one step past the end and treats that step as a ';', which flushes the
        // last part even when a quote is still open. So "text/plain; a=\"x;y\"; b" gives a=x;y and
        // b with an empty value, and a header with no ';' gives no parameters.
        for (int i = 0; i <= header.length(); i++) {
            char c = i < header.length() ? header.charAt(i) : ';';
            if (c == '"') quoted = !quoted;
            if (c != ';' || (quoted && i < header.length())) continue;
            if (!first) add(params, header.substring(start, i));
            first = false;
            start = i + 1;
        }
        return params;
    }

    private static void add(Vector<HeaderParam> params, String part) {
        int eq = part.indexOf('=');
        String name = (eq < 0 ? part : part.substring(0, eq)).trim();
        // An empty part, such as the one between ";;", adds nothing.
        if (name.isEmpty()) return;
        String value = eq < 0 ? "" : part.substring(eq + 1).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).replace("\\\"", "\"");
        }
        params.add(new HeaderParam(name, value));
    }

    public boolean hasName(String other) {
        return name.equalsIgnoreCase(other);
    }

    public String getValue() {
        return value;
    }
}
