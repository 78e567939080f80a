package IxbeRa;

// Marker for the settings object a data item carries.
public interface ItemSettings {
}
