package IxbeRa;

// Decides which pseudo columns a query may return.
public interface ColumnFilter {
    /**
     * True when the pseudo column may appear in the result.
     */
    boolean accepts(String table, String column);
}
