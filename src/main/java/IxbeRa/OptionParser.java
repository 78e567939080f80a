/*
 * Splits on semicolons, then on the first '=' of each part.
 */
package IxbeRa;

import java.util.Map;
import java.util.TreeMap;

// Parses "a=b;c=d" option text into a case-insensitive map.
public class OptionParser {

    public static Map<String, String> parse(String text) {
        Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String part : StringHelper.split(text, true, ';', true, false)) {
            int eq = part.indexOf('=');
            // A part without '=' becomes an untrimmed key with an empty value, e.g. "a=b;flag"
            // gives {a=b, flag=""}. A repeated key, in any case, overwrites the earlier one.
            options.put(eq < 0 ? part : part.substring(0, eq).trim(), eq < 0 ? "" : part.substring(eq + 1).trim());
        }
        return options;
    }
}
