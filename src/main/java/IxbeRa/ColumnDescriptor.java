/*
 * Describes a column for metadata output: a Builder collects the name, SQL type, key flag, table,
 * catalog and extended properties, and build passes them to the ColumnMetadata constructor. The
 * Builder's map ignores case, so properties set under different casings overwrite each other.
 */
package IxbeRa;

import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

// A column that a metadata operation describes, built step by step with its Builder.
public class ColumnDescriptor extends ColumnMetadata {

    private ColumnDescriptor(Builder b) {
        // Index -1 and zero sizes are fixed. Nullable is the opposite of key, so a key column is
        // never nullable. Searchable is read from the other:filterable property through
        // StringHelper.toBoolean, with false as the default.
        super(-1, b.catalogName, null, b.tableName, b.name, b.type, 0, 0, 0, 0, false, false, false,
                !b.key, StringHelper.toBoolean(b.extendedProperties.get("other:filterable"), false), b.key, false, null, null, b.extendedProperties);
    }

    // The SQL type of a schema type name such as string, int32, decimal or datetime.
    static int toSqlType(String type) {
        // Matching ignores case. Any name not listed, e.g. "guid", gives VARCHAR, while "Int64"
        // gives BIGINT.
        switch (StringHelper.valueOrDefault(type, "").toLowerCase()) {
            case "integer": case "int": case "int32": case "int16": case "byte":
                return Types.INTEGER;
            case "int64": case "long":
                return Types.BIGINT;
            case "number": case "decimal": case "double": case "float":
                return Types.DECIMAL;
            case "bool": case "boolean":
                return Types.BOOLEAN;
            case "datetime": case "date":
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }

    public static class Builder {
        public String name;
        public final Map<String, String> extendedProperties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /**
         * Starts as VARCHAR, so a column whose type is never set is reported as text.
         */
        private int type = Types.VARCHAR;
        private boolean key;
        private String tableName;
        private String catalogName;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(String type) {
            this.type = toSqlType(type);
            return this;
        }

        public Builder setKey(boolean key) {
            this.key = key;
            return this;
        }

        public Builder setReadOnly(boolean readOnly) {
            return setProperty("IsReadOnly", StringHelper.fromBoolean(readOnly));
        }

        /**
         * String.valueOf turns a null Boolean into the text "null", which is stored as is.
         */
        public Builder setFilterable(Boolean filterable) {
            return setProperty("other:filterable", String.valueOf(filterable));
        }

        public Builder setPseudoColumn(boolean pseudoColumn) {
            return setProperty("IsPseudoColumn", StringHelper.fromBoolean(pseudoColumn));
        }

        public Builder setSourceColumn(String sourceColumn) {
            return setProperty("SourceColumn", sourceColumn);
        }

        public Builder setProperty(String name, String value) {
            extendedProperties.put(name, value);
            return this;
        }

        public Builder setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder setCatalogName(String catalogName) {
            this.catalogName = catalogName;
            return this;
        }

        public ColumnDescriptor build() {
            return new ColumnDescriptor(this);
        }
    }
}
