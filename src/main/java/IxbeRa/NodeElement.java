package IxbeRa;

// Marker for an element of a node tree that an ElementVisitor visits.
public interface NodeElement {
}
