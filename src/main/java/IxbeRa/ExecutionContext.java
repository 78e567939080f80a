package IxbeRa;

// The host's handle for a connection; the connection keeps it for the host.
public interface ExecutionContext {
}
