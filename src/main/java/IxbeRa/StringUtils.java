package IxbeRa;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// The string helpers that StringHelper lacks, for the request setup.
public class StringUtils extends StringHelper {

    public static String ifEmpty(String s, String def) {
        return defaultIfEmpty(s, def);
    }

    public static boolean parseBoolean(String s, boolean def) {
        return toBoolean(s, def);
    }

    public static String getMessage(Throwable e) {
        return getErrorMessage(e);
    }

    public static boolean inArray(String[] items, String item, boolean ignoreCase) {
        return containsItem(items, item, ignoreCase);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null) {
            return false;
        }
        // A null string never ends with anything. With ignoreCase both sides are lowered in the
        // default locale before comparing.
        return ignoreCase ? s.toLowerCase().endsWith(suffix.toLowerCase()) : s.endsWith(suffix);
    }

    // Encodes a value for a query string.
    public static String quote(String s) {
        // Null gives an empty string. URLEncoder writes a space as "+" and other reserved
        // characters as %XX, so "a b&c" gives "a+b%26c".
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // Splits a path into the given prefix and the rest: ("Details/Qty/value", "Details") gives "Details", "/Qty/value".
    public static String[] splitPath(String path, String prefix) {
        if (path.startsWith(prefix)) {
            return new String[] { prefix, path.substring(prefix.length()) };
        }
        // Without the prefix, the first part is empty and the rest always starts with "/":
        // ("Qty/value", "Details") gives "", "/Qty/value".
        return new String[] { "", path.startsWith("/") ? path : "/" + path };
    }

    // Adds the paths where the request looks for an error message, after any already set.
    public static void setErrorPaths(RequestProperties props, String[] paths, ProviderDefaults mode) {
        for (String path : paths) {
            // A path that is already listed is not added again, so repeated calls add nothing new.
            if (!props.getAll("errormessagepath").contains(path)) {
                props.add("errormessagepath", path);
            }
        }
    }

    // Copies the provider settings into the request, keeping the values already set unless overwrite is on.
    public static void applySettings(ProviderSettings settings, RequestProperties props, boolean overwrite) {
        for (SettingKey key : SettingKey.values()) {
            Object value = settings.get(key);
            // Null settings are skipped. Unless overwrite is on, a key the request already has
            // keeps its value.
            if (value != null && (overwrite || props.get(key.name()) == null)) {
                // Arrays are joined with commas ({"a","b"} gives "a,b") and classes are written by
                // name. Anything else goes through String.valueOf.
                props.set(key.name(), value instanceof String[] ? String.join(",", (String[]) value)
                        : value instanceof Class ? ((Class<?>) value).getName() : String.valueOf(value));
            }
        }
    }
}
