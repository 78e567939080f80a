/*
 * One leaf of a WHERE tree: collect adds just itself, and toString joins the column, the operator
 * symbol and the right literal with spaces.
 */
package IxbeRa;

import java.util.List;

// A column compared with a value, e.g. [CustomerID] = 'C001'.
public class ComparisonCondition extends Condition {
    private final ColumnExpression left;
    private final ComparisonOperator operator;
    private Literal right;

    public ComparisonCondition(ColumnExpression left, ComparisonOperator operator, Literal right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public ColumnExpression getLeft() {
        return left;
    }

    public Literal getRight() {
        return right;
    }

    /**
     * The right literal is the only part that can change, and only from this package.
     */
    void setRight(Literal right) {
        this.right = right;
    }

    @Override
    void collect(List<ComparisonCondition> into) {
        into.add(this);
    }

    @Override
    public String toString() {
        return left + " " + operator.symbol + " " + right;
    }
}
