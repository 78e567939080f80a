package IxbeRa;

// The connection properties that the host hands in.
public interface ConnectionProperties extends SettingsSource {
    // The Schema property: REST, OData or ODataV4.
    String getServiceType();

    void setProperty(String name, String value);
}
