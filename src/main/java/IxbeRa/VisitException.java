package IxbeRa;

// Thrown by an ElementVisitor to stop a traversal.
public class VisitException extends Exception {
    /**
     * Carries only a message, with no cause. It is checked, so visitors must declare it.
     */
    public VisitException(String message) {
        super(message);
    }
}
