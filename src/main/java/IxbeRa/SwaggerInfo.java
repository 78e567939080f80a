package IxbeRa;

// The info block of a Swagger document.
public class SwaggerInfo {
    /**
     * Null when the document's info block has no version.
     */
    private final String version;

    public SwaggerInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
