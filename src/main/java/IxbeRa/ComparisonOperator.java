package IxbeRa;

// The operator of a comparison; the grammar has equality only.
public enum ComparisonOperator {
    EQUAL("=");

    /**
     * The text that toString prints between the column and the value.
     */
    final String symbol;

    ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }
}
