/*
 * Holds one column's metadata in final fields: catalog, schema, table and column names, display
 * name, data type, size figures, flags, description, default value and an option list. The two
 * shorter constructors fill in defaults and pass everything to the full constructor. derivePartial
 * and deriveFull build a new column from fresh values and carry over parts of a parent column.
 * Option lookups are passed to OptionUtils over the stored list. Each getter returns a field as
 * stored, so an instance never changes after construction except through the option list it shares
 * with its creator.
 */
package IxbeRa;

import java.util.List;

public final class ColumnDefinition2 implements ColumnOptions {
    private final int position;

    private final String tableName;
    private final String schemaName;
    private final String catalogName;
    private final String columnName;
    private final String displayName;

    private final String dataType;

    private final int length;
    private final int scale;
    private final int precision;
    private final int maxLength;

    private final int ordinal;

    private final boolean nullable;
    private final boolean readOnly;
    private final boolean primaryKey;

    private final String description;
    private final String defaultValue;
    /**
     * The list reference is stored as given, so it is shared with the caller and with every column
     * made by copy, derivePartial or deriveFull from this one.
     */
    private final List<String> options;

    /**
     * The display name defaults to the column name, and the call goes through the next
     * constructor, so primaryKey ends up false.
     */
    public ColumnDefinition2(int position, String catalogName, String schemaName, String tableName, String columnName, String dataType, int ordinal, int length, int scale, int precision, int maxLength, boolean nullable, boolean readOnly, String description, String defaultValue, List<String> options) {
        this(position, catalogName, schemaName, tableName, columnName, columnName, dataType, ordinal, length, scale, precision, maxLength, nullable, readOnly, description, defaultValue, options);
    }

    /**
     * Passes primaryKey as false; only the full constructor lets a caller mark a column as a
     * primary key.
     */
    public ColumnDefinition2(int position, String catalogName, String schemaName, String tableName, String columnName, String displayName, String dataType, int ordinal, int length, int scale, int precision, int maxLength, boolean nullable, boolean readOnly, String description, String defaultValue, List<String> options) {
        this(position, catalogName, schemaName, tableName, columnName, displayName, dataType, ordinal, length, scale, precision, maxLength, nullable, readOnly, description, defaultValue, false, options);
    }

    /**
     * Assigns every argument to its field with no validation, so null names, a null list or
     * negative sizes are kept as given.
     */
    public ColumnDefinition2(int position, String catalogName, String schemaName, String tableName, String columnName, String displayName, String dataType, int ordinal, int length, int scale, int precision, int maxLength, boolean nullable, boolean readOnly, String description, String defaultValue, boolean primaryKey, List<String> options) {

        this.position = position;

        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.columnName = columnName;
        this.displayName = displayName;

        this.dataType = dataType;

        this.length = length;
        this.scale = scale;
        this.precision = precision;
        this.maxLength = maxLength;

        this.ordinal = ordinal;

        this.nullable = nullable;
        this.readOnly = readOnly;

        this.description = description;
        this.defaultValue = defaultValue;

        this.primaryKey = primaryKey;

        this.options = options;
    }

    /**
     * Takes only the display name and the option list from the parent; every other value comes
     * from the arguments. The result goes through the 17-argument constructor, so primaryKey is
     * false even when the parent is a primary key.
     */
    public static ColumnDefinition2 derivePartial(ColumnDefinition2 parent,
                                                  int position,
                                                  String catalogName,
                                                  String schemaName,
                                                  String tableName,
                                                  String columnName,
                                                  String dataType,
                                                  int ordinal,
                                                  int length,
                                                  int scale,
                                                  int precision,
                                                  int maxLength,

                                                  boolean nullable,
                                                  boolean readOnly,
                                                  String description,
                                                  String defaultValue) {
        // parent must be non-null; its displayName and options fields are read directly.
        return new ColumnDefinition2(position, catalogName, schemaName, tableName, columnName, parent.displayName, dataType, ordinal, length, scale, precision, maxLength, nullable, readOnly, description, defaultValue, parent.options);
    }

    /**
     * Same as derivePartial except that the display name is also supplied by the caller, so only
     * the option list is inherited from the parent. primaryKey is again reset to false.
     */
    public static ColumnDefinition2 deriveFull(ColumnDefinition2 parent,
                                               int position,
                                               String catalogName,
                                               String schemaName,
                                               String tableName,
                                               String columnName,
                                               String displayName,
                                               String dataType,
                                               int ordinal,
                                               int length,
                                               int scale,
                                               int precision,
                                               int maxLength,

                                               boolean nullable,
                                               boolean readOnly,
                                               String description,
                                               String defaultValue) {
        return new ColumnDefinition2(position, catalogName, schemaName, tableName, columnName, displayName, dataType, ordinal, length, scale, precision, maxLength, nullable, readOnly, description, defaultValue, parent.options);
    }

    public int getPosition() {
        return position;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }

    public int getPrecision() {
        return precision;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /**
     * The lookup rules, such as how a name is matched and what is returned when the name is
     * missing, belong to OptionUtils.getOption.
     */
    @Override
    public String getOption(String optionName) {
        return OptionUtils.getOption(options, optionName);
    }

    /**
     * The array is produced by OptionUtils.toArray from the stored list.
     */
    @Override
    public String[] getOptions() {
        return OptionUtils.toArray(options);
    }

    /**
     * Unlike the derive methods, this keeps primaryKey. The options list is passed by reference,
     * so the copy and the original share one list.
     */
    public ColumnDefinition2 copy() {
        return new ColumnDefinition2(position, catalogName, schemaName, tableName, columnName, displayName, dataType, ordinal, length, scale, precision, maxLength, nullable, readOnly, description, defaultValue, primaryKey, options);
    }

    /**
     * Returns copy() rather than calling super.clone(), so the copy is made through the full
     * constructor and never throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
