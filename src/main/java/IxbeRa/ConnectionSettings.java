/*
 * Holds one connection's state: a case-insensitive property map read through get and typed
 * getters, a session store that starts enabled until ConnectionFactory replaces it, a temp store
 * of rows keyed by table name, and one log shared by getLogger and getLog.
 */
package IxbeRa;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// The connection: case-insensitive properties, the session store, the temp store and the log.
public class ConnectionSettings extends MetadataProvider implements ConnectionProperties, SettingsSource {
    private final TreeMap<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final TreeMap<String, List<RequestProperties>> tempStore = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private SessionStore sessionStore = new SessionStore(true);
    private final ProviderLog log = new ProviderLog(this);

    public ConnectionSettings(Map<String, String> properties) {
        // Copies the host map into the case-insensitive one; if the host map holds two keys that
        // differ only in case, only one of them survives.
        this.properties.putAll(properties);
    }

    @Override
    public String get(String name) {
        return properties.get(name);
    }

    // A null value removes the property.
    public void set(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    @Override
    public void setProperty(String name, String value) {
        set(name, value);
    }

    @Override
    public String getServiceType() {
        return get("Schema");
    }

    public boolean getBoolean(String name, boolean def) {
        return StringHelper.toBoolean(get(name), def);
    }

    public int getInt(String name, int def) {
        // An absent property gives def directly; a present one is parsed by StringHelper.toInt,
        // with def as its fallback.
        return get(name) == null ? def : StringHelper.toInt(get(name), def);
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * Package-private, so that ConnectionFactory can swap in a store built from the session
     * config.
     */
    void setSessionStore(SessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }

    // Rows stored under #TEMP table names, by table name.
    public TreeMap<String, List<RequestProperties>> getTempStore() {
        return tempStore;
    }

    public ProviderLog getLogger() {
        return log;
    }

    public ProviderLog getLog() {
        return log;
    }

    public void log(int level, LogCategory category, String format, Object... args) {
        log.write(level, category, format, args);
    }
}
