package IxbeRa;

// A column as a statement names it.
public interface ColumnExpression {
    /**
     * The name as written. "*" means every column of the table.
     */
    String getName();
}
