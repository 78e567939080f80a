/*
 * An inner node of a WHERE tree. Collect walks the left side, then the right, so for a = 1 AND b =
 * 2 AND c = 3 the comparisons arrive as a, b, c.
 */
package IxbeRa;

import java.util.List;

// Two conditions joined by a logical operator.
public class CompoundCondition extends Condition {
    private final Condition left;
    private final LogicalOperator operator;
    private final Condition right;

    public CompoundCondition(Condition left, LogicalOperator operator, Condition right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    void collect(List<ComparisonCondition> into) {
        left.collect(into);
        right.collect(into);
    }

    @Override
    public String toString() {
        // Prints without parentheses, with the operator in upper case.
        return left + " " + operator.name().toUpperCase() + " " + right;
    }
}
