package IxbeRa;

// Rewrites the text of a query before it is parsed.
public interface QueryRewriter {
    /**
     * Returns the text to parse in place of the given query.
     */
    String rewrite(String query);
}
