package IxbeRa;

// Marker for a component that may own crypto components.
public interface ParentComponent {
}
