package IxbeRa;

// How a compound condition joins its parts; the grammar has AND only.
public enum LogicalOperator {
    /**
     * NameResolver nests repeated ANDs to the left: a AND b AND c becomes (a AND b) AND c.
     */
    And
}
