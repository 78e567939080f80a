package IxbeRa;

// Visits a statement; QueryBase.accept calls visit(this).
public interface Visitor {
    /**
     * Declared to throw Exception, so callers must handle any checked exception.
     */
    void visit(QueryBase query) throws Exception;
}
