/*
 * Wraps another RowSource and presents its rows with extra sync columns appended after the
 * source's own columns. getColumns builds the widened column list and records where each added
 * column sits. readValue answers those positions itself and forwards every other position to the
 * inner source through columnMap. Row movement, closing and listeners pass straight through to the
 * inner source. getColumns must run before readValue, because it fills columnMap and the
 * added-column indices, which stay -1 until then.
 */
package IxbeRa;

import java.sql.Types;

class CdcSyncResultSet implements RowSource {

    private RowSource inner;
    private ColumnMetadata[] columns = null;
    /**
     * Maps each widened column index to an inner column index; for the inner part it is the
     * identity, because count tracks i in getColumns.
     */
    private int[] columnMap;
    /**
     * Positions of the added columns in the widened list; -1 marks a column absent in the current
     * mode, and -1 never equals a real index checked in readValue.
     */
    private int syncActiveIndex;
    private int syncStartIndex;
    private int syncEndIndex;
    private int operationIndex;
    private int versionIndex;
    /**
     * Index into the inner source's columns of the column named by matchCol, found once in the
     * constructor; -1 when no column matches.
     */
    private int matchIndex;
    private boolean includeSyncColumns;
    private boolean hideSyncColumns = false;

    private boolean operationMode;
    private String versionValue;

    public CdcSyncResultSet(RowSource inner, boolean includeSyncColumns, String matchCol, boolean syncCase,
                            boolean hideSyncColumns, boolean operationMode) throws Exception {
        this.inner = inner;
        syncActiveIndex = -1;
        syncStartIndex = -1;
        syncEndIndex = -1;
        operationIndex = -1;
        versionIndex = -1;
        matchIndex = -1;
        this.includeSyncColumns = includeSyncColumns;
        this.hideSyncColumns = hideSyncColumns;
        this.operationMode = operationMode;
        matchIndex = findColumn(inner.getColumns(), matchCol, syncCase);
    }

    @Override
    public boolean isBeforeFirst() throws Exception {
        return inner.isBeforeFirst();
    }

    @Override
    public boolean nextRow() throws Exception {
        return inner.nextRow();
    }

    @Override
    public boolean seekRow(int index) throws Exception {
        return inner.seekRow(index);
    }

    @Override
    public void close() throws Exception {
        inner.close();
        // Dropping the cached list makes a later getColumns call rebuild it and reassign the
        // indices.
        columns = null;
    }

    @Override
    public ColumnMetadata[] getColumns() throws Exception {
        if (columns == null) {
            ColumnMetadata cols[] = inner.getColumns();
            int newLen;
            // Example sizes for 4 inner columns: operation mode gives 7, hidden or excluded sync
            // columns give 7, and includeSyncColumns without hideSyncColumns gives 9.
            if (operationMode) {
                newLen = cols.length + 3;
            } else {
                if (includeSyncColumns && !hideSyncColumns) {
                    newLen = cols.length + 5;
                } else {
                    newLen = cols.length + 3;
                }
            }
            ColumnMetadata[] newCols = new ColumnMetadata[newLen];
            columnMap = new int[newLen];
            int count = 0;
            int i;
            // count rises once per pass, so it always equals i here and inner columns keep their
            // positions.
            for (i = 0; i < cols.length; i++) {
                // A derived column is copied into a fresh definition that keeps its name, data
                // type, native type, size, precision and scale, with the other arguments empty,
                // false or null; other columns reuse the inner object.
                if (cols[i].isDerived()) {
                    newCols[i] = new ColumnDefinition(
                        count, "", "", "", "", cols[i].getName(), cols[i].getName(), cols[i].getDataType(), cols[i].getNativeType(),
                        cols[i].getColumnSize(), cols[i].getPrecision(), cols[i].getScale(), false, false, false, false, false, false, false,
                        null, null, null
                        );
                    columnMap[i] = count++;
                } else {
                    newCols[count] = cols[count];
                    columnMap[i] = count++;
                }
            }
            // Normal mode appends active, start and end right after the inner columns, so with 4
            // inner columns they land at 4, 5 and 6.
            if (!operationMode) {
                ColumnDefinition cdcCol = new ColumnDefinition(
                    count, "", "", "", "", "_cdatasync_active", "_cdatasync_active",
                    Types.BOOLEAN, 0, 2, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                ColumnDefinition startCol = new ColumnDefinition(
                    count + 1, "", "", "", "", "_cdatasync_start", "_cdatasync_start",
                    Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                ColumnDefinition endCol = new ColumnDefinition(
                    count + 2, "", "", "", "", "_cdatasync_end", "_cdatasync_end",
                    Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                newCols[count] = cdcCol;
                syncActiveIndex = count;
                columnMap[syncActiveIndex] = count;
                newCols[count + 1] = startCol;
                syncStartIndex = count + 1;
                columnMap[syncStartIndex] = count + 1;
                newCols[count + 2] = endCol;
                syncEndIndex = count + 2;
                columnMap[syncEndIndex] = count + 2;
                columns = newCols;
            } else {
                ColumnDefinition operationCol = new ColumnDefinition(
                    count, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation",
                    Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                ColumnDefinition versionCol = new ColumnDefinition(
                    count + 1, "", "", "", "", "_cdatasync_version", "_cdatasync_version",
                    Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                ColumnDefinition startCol = new ColumnDefinition(
                    count + 2, "", "", "", "", "_cdatasync_start", "_cdatasync_start",
                    Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                newCols[count] = operationCol;
                operationIndex = count;
                columnMap[operationIndex] = count;
                newCols[count + 1] = versionCol;
                versionIndex = count + 1;
                columnMap[versionIndex] = count + 1;
                newCols[count + 2] = startCol;
                syncStartIndex = count + 2;
                columnMap[syncStartIndex] = count + 2;
                columns = newCols;
            }
            // Only in normal mode with sync columns wanted and shown do operation and version
            // follow at count + 3 and count + 4, filling the two extra slots reserved by newLen.
            if (includeSyncColumns && !hideSyncColumns && !operationMode) {
                ColumnDefinition operationCol = new ColumnDefinition(
                    count + 3, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation",
                    Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                ColumnDefinition versionCol = new ColumnDefinition(
                    count + 4, "", "", "", "", "_cdatasync_version", "_cdatasync_version",
                    Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false,
                    null, null, null);
                newCols[count + 3] = operationCol;
                operationIndex = count + 3;
                columnMap[operationIndex] = count + 3;
                newCols[count + 4] = versionCol;
                versionIndex = count + 4;
                columnMap[versionIndex] = count + 4;
                columns = newCols;
            }
        }
        return columns;
    }

    @Override
    public Object getValueAt(int index) throws Exception {
        if (index == inner.getRowCount()) return false;
        return readValue(index, columns[index].getDataType());
    }

    @Override
    public Object readValue(int index, int type) throws Exception {
        // Active is always true, end is always null and operation is always I, whatever row the
        // inner source is on.
        if (index == syncActiveIndex) {
            return true;
        } else if (index == syncStartIndex) {
            // With hideSyncColumns set, start comes from the matched inner column; otherwise it is
            // the read time, not a value stored in the source.
            return hideSyncColumns ? inner.readValue(matchIndex, type) : SystemClock.now();
        } else if (index == syncEndIndex) {
            return null;
        } else if (index == operationIndex) {
            return "I";
        } else if (index == versionIndex) {
            return versionValue;
        } else {
            // Any other position is an inner column translated through columnMap, which exists
            // only after getColumns has run.
            return inner.readValue(columnMap[index], type);
        }
    }

    @Override
    public int getRowCount() {
        if (columns != null) return columns.length;
        return 0;
    }

    @Override
    public int getColumnCount() throws Exception {
        return inner.getColumnCount();
    }

    @Override
    public void setListener(RowListener listener) {
        inner.setListener(listener);
    }

    /**
     * Case-sensitive matching treats two nulls as equal and a null against a non-null as
     * different; the case-insensitive path leaves null handling to StringHelper.
     */
    public static boolean valuesMatch(String s1, String s2, boolean caseSensitive) {
        if (caseSensitive) return s1 == null ? s2 == null : s1.equals(s2);
        else return StringHelper.equalsIgnoreCase(s1, s2);
    }

    /**
     * Returns the position of the first column whose alias, or name when the alias is null,
     * matches; a column that has an alias is never matched by its name, and -1 means nothing
     * matched.
     */
    public static int findColumn(ColumnMetadata[] cols, String name, boolean caseSensitive) {
        int i = 0;
        for (ColumnMetadata col : cols) {
            if (col.getAlias() != null) {
                if (valuesMatch(name, col.getAlias(), caseSensitive)) return i;
            } else {
                if (valuesMatch(name, col.getName(), caseSensitive)) return i;
            }
            i++;
        }
        return -1;
    }
}
