package IxbeRa;

import java.util.List;

// Helpers for option lists whose entries have the form name=value.
public final class OptionUtils {
    private OptionUtils() {
    }

    // Value of the first entry whose name matches (case-insensitive), or null.
    public static String getOption(List<String> list, String name) {
        // A null list or name gives null.
        if (list == null || name == null) return null;
        for (String entry : list) {
            if (entry == null) continue;
            int eq = entry.indexOf('=');
            // Both names are trimmed and compared ignoring case. Entries without '=' are skipped,
            // and the first match wins.
            if (eq >= 0 && entry.substring(0, eq).trim().equalsIgnoreCase(name.trim())) {
                return entry.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public static String[] toArray(List<String> list) {
        // A null list gives an empty array.
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
