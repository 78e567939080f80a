package IxbeRa;

import java.util.ArrayList;
import java.util.StringJoiner;

// An ordered list of columns or values; prints as a comma-separated SQL list.
public class ColumnList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ");
        // Null items print as "null", and an empty list prints an empty string.
        forEach(item -> sj.add(String.valueOf(item)));
        return sj.toString();
    }
}
