package IxbeRa;

// Rows that a caller reads one at a time, with the columns that describe them.
public interface RowSource {
    /**
     * Every method but getRowCount and setListener may throw any exception.
     */
    boolean isBeforeFirst() throws Exception;

    boolean nextRow() throws Exception;

    boolean seekRow(int index) throws Exception;

    void close() throws Exception;

    ColumnMetadata[] getColumns() throws Exception;

    Object getValueAt(int index) throws Exception;

    Object readValue(int index, int type) throws Exception;

    int getRowCount();

    int getColumnCount() throws Exception;

    void setListener(RowListener listener);
}
