/*
 * Provides conversions and comparisons for settings and names, and many of them return a default
 * or null instead of throwing on null or empty input. Booleans accept several spellings, splitting
 * uses literal delimiters, and uniqueName keeps a set owned by the caller up to date.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

// Static string helpers shared by the provider.
public class StringHelper {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal, while null and any string do not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    public static String valueOrDefault(String s, String def) {
        // Only null is replaced; an empty string is kept, which is where this differs from
        // defaultIfEmpty.
        return s == null ? def : s;
    }

    public static String defaultIfEmpty(String s, String def) {
        return isNullOrEmpty(s) ? def : s;
    }

    public static boolean toBoolean(String s, boolean def) {
        if (isNullOrEmpty(s)) {
            return def;
        }
        // Matching ignores case and surrounding spaces: " YES " gives true, while "2" or "maybe"
        // falls back to def.
        String v = s.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
            return false;
        }
        return def;
    }

    public static int toInt(String s, int def) {
        try {
            // Null, non-numeric or out-of-range text gives def, because trim throws
            // NullPointerException and parseInt throws NumberFormatException, and both are
            // RuntimeExceptions.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static String fromBoolean(boolean b) {
        return String.valueOf(b);
    }

    public static String fromInt(int i) {
        return String.valueOf(i);
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String replace(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        // With ignoreCase, both strings are lower-cased using the default locale before the
        // search.
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    public static boolean containsText(String s, String part, boolean ignoreCase) {
        return contains(s, part, ignoreCase);
    }

    public static boolean containsItem(String[] items, String item, boolean ignoreCase) {
        for (String s : items) {
            // A null entry in items matches a null item.
            if (ignoreCase ? equalsIgnoreCase(s, item) : Objects.equals(s, item)) {
                return true;
            }
        }
        return false;
    }

    // Splits on a literal delimiter.
    public static String[] split(String s, String delimiter) {
        // Pattern.quote makes characters such as '.' or '|' literal, and the limit -1 keeps
        // trailing empty parts, so "a,,b," gives "a", "", "b", "".
        return s.split(Pattern.quote(delimiter), -1);
    }

    // Splits on a character, optionally trimming the parts, dropping empty ones and removing surrounding quotes.
    public static List<String> split(String s, boolean trim, char delimiter, boolean dropEmpty, boolean unquote) {
        List<String> parts = new ArrayList<>();
        for (String part : split(s, String.valueOf(delimiter))) {
            if (trim) {
                part = part.trim();
            }
            // Quotes are removed after trimming, and only when the same quote character opens and
            // closes a part of at least two characters; "''" therefore becomes empty and is
            // dropped when dropEmpty is set.
            if (unquote && part.length() > 1 && (part.charAt(0) == '"' || part.charAt(0) == '\'')
                    && part.charAt(part.length() - 1) == part.charAt(0)) {
                part = part.substring(1, part.length() - 1);
            }
            if (!dropEmpty || !part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }

    public static List<String> getKeys(Map<?, ?> table) {
        return getKeys(table, true);
    }

    public static List<String> getKeys(Map<?, ?> table, boolean sorted) {
        List<String> keys = new ArrayList<>();
        for (Object key : table.keySet()) {
            keys.add(String.valueOf(key));
        }
        if (sorted) {
            // Keys are sorted in case-sensitive natural order, so "B" sorts before "a".
            Collections.sort(keys);
        }
        return keys;
    }

    // Adds a number to the name until it is not in the set yet, and records the result.
    public static String uniqueName(Set<String> names, String name, boolean ignoreCase) {
        String result = name;
        // With "col" and "col1" already in the set, the loop tries col, then col1, then col2,
        // which is added and returned. With ignoreCase, both the check and the insert lower-case
        // the name, so the set must hold lower-cased names.
        for (int i = 1; names.contains(ignoreCase ? result.toLowerCase() : result); i++) {
            result = name + i;
        }
        names.add(ignoreCase ? result.toLowerCase() : result);
        return result;
    }

    public static String getErrorMessage(Throwable e) {
        // Uses the exception's simple class name when its message is null or empty.
        return isNullOrEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
    }
}
