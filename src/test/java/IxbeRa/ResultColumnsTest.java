/*
 * Tests CdcSyncResultSet, which wraps a RowSource and appends "_cdatasync_" columns whose set and
 * order follow its flags, and ColumnInfoHandler, which turns processColumn calls into a
 * FieldCollection under hidden, pseudo-column, filter and full-metadata rules. Small local
 * records, a meta helper and the Rows class supply table and field references, metadata and data.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.util.*;
import org.junit.jupiter.api.Test;

class ResultColumnsTest {
    static final int V = java.sql.Types.VARCHAR;
    /**
     * Record components named like the interface getters let these records implement
     * TableReference, ColumnFieldReference and FieldReference directly.
     */
    record Tbl(String getName, String getQualifiedName) implements TableReference {}
    record Col(String getName, String getAlias) implements ColumnFieldReference {}
    record Expr(String getName, String getAlias) implements FieldReference {}

    static ColumnMetadata meta(String name, boolean hidden, boolean key, Map<String, String> props) {
        // key is passed twice and its negation once; hiddenAndPseudoColumns shows a key column
        // reading back as key and not nullable.
        return new ColumnMetadata(0, "c", "s", "T", name, V, 1, 50, 0, 0, false, false, hidden, !key, true, key, key, null, null, props);
    }

    /**
     * Serves two fixed rows; row starts at -1, so isBeforeFirst holds until the first nextRow, and
     * readValue ignores the requested type.
     */
    static class Rows implements RowSource { // rows of (id, name, updated)
        Object[][] data = {{1, "a", "2024-01-01"}, {2, "b", "2024-02-02"}};
        int row = -1;
        boolean closed;
        public boolean isBeforeFirst() { return row < 0; }
        public boolean nextRow() { return ++row < 2; }
        public boolean seekRow(int i) { return (row = i) < 2; }
        public void close() { closed = true; }
        public ColumnMetadata[] getColumns() {
            return new ColumnMetadata[] {meta("id", false, true, null), meta("name", false, false, null), meta("updated", false, false, null)};
        }
        public Object getValueAt(int i) { return data[row][i]; }
        public Object readValue(int i, int type) { return data[row][i]; }
        public int getRowCount() { return 2; }
        public int getColumnCount() { return 3; }
        public void setListener(RowListener l) {}
    }

    // Builds the result set, checks its column names (inner + "_cdatasync_" + extra) and moves to row 1.
    static CdcSyncResultSet sync(Rows in, boolean include, boolean matchedStart, boolean opMode, String... extra) throws Exception {
        // The tracking column is named "UPDATED" while the inner column is "updated"; the
        // matchedStart cases still get its value, so the lookup ignores case.
        CdcSyncResultSet rs = new CdcSyncResultSet(in, include, "UPDATED", false, matchedStart, opMode);
        var want = new ArrayList<>(List.of("id", "name", "updated"));
        for (String e : extra) want.add("_cdatasync_" + e);
        assertEquals(want, Arrays.stream(rs.getColumns()).map(ColumnMetadata::getName).toList());
        assertTrue(rs.nextRow());
        return rs;
    }

    @Test
    void syncResultSetAddsColumnsAndValues() throws Exception {
        Rows inner = new Rows();
        CdcSyncResultSet rs = sync(inner, false, false, false, "active", "start", "end");
        rs.nextRow();
        assertEquals(List.of(2, "b", true), List.of(rs.readValue(0, V), rs.readValue(1, V), rs.readValue(3, V)));
        // t is read before readValue runs, and the set was built and moved earlier, so start >= t
        // shows the start time is taken when the value is read.
        long t = System.currentTimeMillis(), start = ((Timestamp) rs.readValue(4, V)).getTime();
        assertTrue(start >= t && start <= System.currentTimeMillis());
        assertNull(rs.readValue(5, V));
        rs.close();
        assertTrue(inner.closed);
    }

    @Test
    void syncLayouts() throws Exception {
        // In operation mode the extra columns become operation, version and start; the first row
        // reads as "I" with a null version.
        CdcSyncResultSet op = sync(new Rows(), false, false, true, "operation", "version", "start");
        assertEquals("I", op.readValue(3, V));
        assertNull(op.readValue(4, V));
        assertInstanceOf(Timestamp.class, op.readValue(5, V));
        // With the include flag, operation and version follow active, start and end, so they sit
        // at indexes 6 and 7.
        CdcSyncResultSet inc = sync(new Rows(), true, false, false, "active", "start", "end", "operation", "version");
        assertEquals(List.of(true, "I"), List.of(inc.readValue(3, V), inc.readValue(6, V)));
        assertNull(inc.readValue(7, V));
        CdcSyncResultSet match = sync(new Rows(), false, true, false, "active", "start", "end");
        // With matchedStart, start (index 4) copies the row's updated value instead of the current
        // time; "a" confirms the wrapper is still on the first row.
        assertEquals(List.of("a", "2024-01-01"), List.of(match.readValue(1, V), match.readValue(4, V)));
        CdcSyncResultSet opMatch = sync(new Rows(), false, true, true, "operation", "version", "start");
        assertEquals(List.of("I", "2024-01-01"), List.of(opMatch.readValue(3, V), opMatch.readValue(5, V)));
    }

    static final Tbl OWNER = new Tbl("Orders", "dbo.Orders");

    @Test
    void columnInfoHandlerCollectsColumns() {
        ColumnInfoHandler h = new ColumnInfoHandler(true);
        h.setFullMetadata(true); // nullable forced on, keys cleared
        // The property is stored as "p" and read back as "P", so property lookup ignores case.
        h.processColumn(null, OWNER, new Col("id", null), meta("id", false, true, Map.of("p", "v")));
        h.processColumn(null, OWNER, new Expr("count(*)", "cnt"), meta("count(*)", false, false, null));
        // Null metadata yields a placeholder of VARCHAR, size 2000, whose table name, like the
        // others, comes from getQualifiedName ("dbo.Orders") rather than getName.
        h.processColumn(null, OWNER, new Col("extra", null), null); // auto-created placeholder
        FieldCollection cols = h.getColumns();
        assertEquals(3, cols.size());
        ColumnMetadata id = cols.get(0), extra = cols.get(2);
        assertEquals(List.of("id", "dbo.Orders", "v"), List.of(id.getName(), id.getTableName(), id.getProperty("P")));
        assertTrue(id.isNullable() && !id.isKey() && !id.isUnique());
        assertEquals("cnt", cols.get(1).getName());
        assertEquals(List.of("extra", "dbo.Orders", V, 2000), List.of(extra.getName(), extra.getTableName(), extra.getDataType(), extra.getColumnSize()));

        // skip is a one-element out flag; it turns true only for a COLUMN_NOT_FOUND error on a
        // handler built with true.
        boolean[] skip = {false};
        ProviderException nf = new ProviderException("m", "COLUMN_NOT_FOUND", 0, null);
        h.markColumnNotFound(null, OWNER, null, new ProviderException("m", "OTHER", 0, null), skip);
        new ColumnInfoHandler(false).markColumnNotFound(null, OWNER, null, nf, skip);
        assertFalse(skip[0]);
        h.markColumnNotFound(null, OWNER, null, nf, skip);
        assertTrue(skip[0]);
    }

    @Test
    void hiddenAndPseudoColumns() {
        Map<String, String> pseudo = Map.of("ispseudocolumn", "true");
        ColumnInfoHandler h = new ColumnInfoHandler(false);
        // The filter receives the qualified table name; "plain" is kept although this filter would
        // reject it, so only pseudo columns are filtered.
        h.setFilter((table, column) -> table.equals("dbo.Orders") && column.equals("keep"));
        h.processColumn(null, OWNER, new Col("secret", null), meta("secret", true, false, null));
        h.processColumn(null, OWNER, new Col("drop", null), meta("drop", false, false, pseudo));
        h.processColumn(null, OWNER, new Col("keep", null), meta("keep", false, true, pseudo));
        h.processColumn(null, OWNER, new Col("plain", null), meta("plain", false, false, null));
        FieldCollection cols = h.getColumns(); // hidden and rejected pseudo column dropped
        assertEquals(2, cols.size());
        assertEquals(List.of("keep", "plain"), List.of(cols.get(0).getName(), cols.get(1).getName()));
        assertTrue(cols.get(0).isKey() && !cols.get(0).isNullable()); // not full-metadata: flags kept
        assertNull(h.getLastError());
    }
}
