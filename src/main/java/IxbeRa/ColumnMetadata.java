/*
 * Holds an immutable description of one column, served through the FieldInfo and PropertyContainer
 * interfaces. The constructor copies the given property map into a case-insensitive TreeMap, so
 * later changes to the caller's map do not reach it, and getProperty("isreadonly") finds
 * "IsReadOnly". Alias is the one field left non-final, for subclasses to set.
 */
package IxbeRa;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// A column: its table, name, SQL type, sizes, flags and extended properties (names ignore case).
public class ColumnMetadata implements FieldInfo, PropertyContainer {
    private final int index;
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final String columnName;
    private final int dataType;
    private final int ordinal;
    private final int columnSize;
    private final int precision;
    private final int scale;
    private final boolean autoIncrement;
    private final boolean caseSensitive;
    private final boolean hidden;
    private final boolean nullable;
    private final boolean searchable;
    private final boolean key;
    private final boolean unique;
    private final String defaultValue;
    private final String description;
    /**
     * Keys that differ only in case collapse to one entry, and the later value from putAll wins.
     */
    private final TreeMap<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Null unless a subclass assigns it; this constructor never sets it.
     */
    protected String alias;

    public ColumnMetadata(int index, String catalog, String schema, String tableName, String columnName, int dataType, int ordinal,
            int columnSize, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean hidden, boolean nullable,
            boolean searchable, boolean key, boolean unique, String defaultValue, String description, Map<String, String> properties) {
        this.index = index;
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.columnName = columnName;
        this.dataType = dataType;
        this.ordinal = ordinal;
        this.columnSize = columnSize;
        this.precision = precision;
        this.scale = scale;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.hidden = hidden;
        this.nullable = nullable;
        this.searchable = searchable;
        this.key = key;
        this.unique = unique;
        this.defaultValue = defaultValue;
        this.description = description;
        // A null map leaves the column with no extended properties.
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * getName and getColumnName both return columnName; the alias never replaces it.
     */
    @Override
    public String getName() {
        return columnName;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * Gives the same value as getOrdinal, not the SQL type held in dataType.
     */
    public int getNativeType() {
        return getOrdinal();
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    @Override
    public boolean isKey() {
        return key;
    }

    public boolean isUnique() {
        return unique;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    // A derived column is computed rather than read from a table.
    public boolean isDerived() {
        // True when tableName is null or empty, whatever the other fields hold.
        return StringHelper.isNullOrEmpty(tableName);
    }

    @Override
    public String getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public String get(String name) {
        // The same lookup as getProperty, so it also ignores case.
        return getProperty(name);
    }

    @Override
    public Set<String> getPropertyNames() {
        // A view of the map's keys in case-insensitive order, not a copy, so removing a name from
        // it removes that property.
        return properties.keySet();
    }
}
