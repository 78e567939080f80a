package IxbeRa;

// Opens a provider connection over the host's connection properties.
public class ConnectionFactory {

    public static ProviderConnection create(ConnectionProperties properties, ExecutionContext context, SessionConfig config, ProviderLookup lookup) {
        // The properties must be a ConnectionSettings, or this throws ClassCastException.
        ConnectionSettings settings = (ConnectionSettings) properties;
        // Replaces the default store with one that follows the config.
        settings.setSessionStore(new SessionStore(config.isEnabled()));
        return new ProviderConnection(settings, context, lookup);
    }
}
