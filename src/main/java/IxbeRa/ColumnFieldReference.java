package IxbeRa;

// A field that names a table column, as opposed to an expression.
public interface ColumnFieldReference extends FieldReference {
}
