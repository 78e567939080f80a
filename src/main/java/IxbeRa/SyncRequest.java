package IxbeRa;

// A statement that is run against the service.
public interface SyncRequest {
    /**
     * What kind of statement this is, which decides how it is run.
     */
    OperationType getOperation();
}
