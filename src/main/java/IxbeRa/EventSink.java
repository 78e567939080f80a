package IxbeRa;

// Marker for objects that receive events, such as protocol handlers.
public interface EventSink {
}
