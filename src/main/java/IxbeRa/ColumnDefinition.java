package IxbeRa;

import java.util.Map;

// A result column: a column of a base table under the name and alias the query gives it.
public class ColumnDefinition extends ColumnMetadata {
    private final String baseTableName;

    public ColumnDefinition(int index, String catalog, String schema, String baseTableName, String tableName, String columnName, String alias,
            int dataType, int ordinal, int columnSize, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean hidden,
            boolean nullable, boolean searchable, boolean key, boolean unique, String defaultValue, String description, Map<String, String> properties) {
        super(index, catalog, schema, tableName, columnName, dataType, ordinal, columnSize, precision, scale, autoIncrement, caseSensitive,
                hidden, nullable, searchable, key, unique, defaultValue, description, properties);
        this.baseTableName = baseTableName;
        // alias is ColumnMetadata's protected field, which its constructor does not take.
        // tableName goes to super, and baseTableName is kept here.
        this.alias = alias;
    }
}
