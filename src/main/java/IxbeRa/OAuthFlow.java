package IxbeRa;

// Common OAuth preparation: the client credentials and access token of the connection go into the request.
public class OAuthFlow {

    public static void prepare(ConnectionSettings settings, RequestProperties props, String callbackUrl, String scope) {
        // The three credentials are always set, given or not. The callback URL and scope are set
        // only when not null.
        props.set("client_id", settings.get("OAuthClientId"));
        props.set("client_secret", settings.get("OAuthClientSecret"));
        props.set("token", settings.get("OAuthAccessToken"));
        if (callbackUrl != null) {
            props.set("callback_url", callbackUrl);
        }
        if (scope != null) {
            props.set("scope", scope);
        }
    }
}
