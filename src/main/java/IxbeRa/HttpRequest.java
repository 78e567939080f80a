package IxbeRa;

// One HTTP request: its url, auth scheme and content type, over the request properties that hold the rest.
public class HttpRequest {
    final RequestProperties props;
    final ProviderLog log;
    String url;
    String authScheme;
    String contentType;
    /**
     * False by default, so a GET sends no body.
     */
    boolean sendBody;

    /**
     * url, authscheme and contenttype are read once here; later changes to props reach them only
     * through the setters.
     */
    public HttpRequest(RequestProperties props, ProviderLog log) {
        this.props = props;
        this.log = log;
        url = props.get("url");
        authScheme = props.get("authscheme");
        // Defaults to application/json when missing or empty.
        contentType = StringHelper.defaultIfEmpty(props.get("contenttype"), "application/json");
    }

    public void setSendBody(boolean sendBody) {
        this.sendBody = sendBody;
    }

    public void setAuthScheme(String authScheme) {
        this.authScheme = authScheme;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
