/*
 * Keeps each name with a list of values in a TreeMap ordered case-insensitively, so "URL" and
 * "url" are one entry and names come out in alphabetical order whatever their case. set replaces
 * the list with one value, add appends to it, and get returns the first value; the Value and Hint
 * methods only forward to these. getData and getNames return the live map and key set, so a caller
 * that calls putAll or clear on them changes these properties directly.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// A case-insensitive bag of named values: a request's settings going out, a result row coming back.
public class RequestProperties {
    private final TreeMap<String, List<String>> data = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public String get(String name) {
        List<String> values = data.get(name);
        // A name set to null holds a one-element list containing null, so get returns null both
        // for an absent name and for a null value.
        return values == null ? null : values.get(0);
    }

    public List<String> getAll(String name) {
        // For an absent name a new empty list is returned but not stored, so adding to it leaves
        // the properties unchanged.
        return data.getOrDefault(name, new ArrayList<>());
    }

    public void set(String name, String value) {
        // Any earlier values are dropped: add("a","1"), add("a","2"), then set("a","3") leaves
        // only "3".
        List<String> values = new ArrayList<>();
        values.add(value);
        data.put(name, values);
    }

    // Adds a value after those the name already has.
    public void add(String name, String value) {
        data.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    public void remove(String name) {
        data.remove(name);
    }

    public Set<String> getNames() {
        return data.keySet();
    }

    // The names that match a pattern in which '*' stands for any text, e.g. "*/type".
    public List<String> getKeys(String pattern) {
        String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
        List<String> keys = new ArrayList<>();
        for (String name : data.keySet()) {
            // "(?i)" makes the match ignore case, like the map's keys, and matches() requires the
            // whole name to fit the pattern.
            if (name.matches("(?i)" + regex)) {
                keys.add(name);
            }
        }
        return keys;
    }

    public Map<String, List<String>> getData() {
        return data;
    }

    public String getValue(String name) {
        return get(name);
    }

    public void setValue(String name, String value) {
        set(name, value);
    }

    public void setHint(String name, String value) {
        set(name, value);
    }

    public void addHint(String name, String value) {
        add(name, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : data.entrySet()) {
            // Prints one name=values line per entry in key order, with multiple values joined by
            // commas.
            sb.append(e.getKey()).append('=').append(String.join(",", e.getValue())).append('\n');
        }
        return sb.toString();
    }
}
