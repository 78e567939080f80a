package IxbeRa;

// A column of a table, by name; "*" stands for all of them.
public class ColumnRef implements ColumnExpression {
    private final TableRef table;
    private final String name;

    public ColumnRef(TableRef table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public TableRef getTable() {
        return table;
    }

    // Printed unqualified: statements here read a single table.
    @Override
    public String toString() {
        // "*" stays bare. Every other name is quoted by TableRef.
        return "*".equals(name) ? name : TableRef.quote(name);
    }
}
