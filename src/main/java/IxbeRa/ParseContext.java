package IxbeRa;

import java.util.HashSet;
import java.util.Set;

// State shared while one statement is parsed: the parameter names it uses, so new ones do not clash.
public class ParseContext {
    private final Set<String> parameters = new HashSet<>();
    private int counter;

    void addParameter(String name) {
        // Stored lowercased, so "@P1" in a statement also reserves "@p1".
        parameters.add(name.toLowerCase());
    }

    // A new parameter name @p1, @p2, ... not used in the statement yet.
    String newParameterName() {
        String name;
        do {
            // The counter only grows. If @p1 is already used, the first new name is @p2.
            name = "@p" + (++counter);
        } while (!parameters.add(name));
        return name;
    }
}
