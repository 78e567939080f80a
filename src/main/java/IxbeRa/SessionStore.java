package IxbeRa;

import java.util.Hashtable;

// A connection's session: values cached while it lasts, and whether a command has opened it.
public class SessionStore {
    private final Hashtable<String, Object> values = new Hashtable<>();
    private final boolean enabled;
    private boolean open;

    public SessionStore(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns null for a key never stored, and always while the store is disabled.
     */
    public Object get(String key) {
        return values.get(key);
    }

    // A store whose session config is disabled caches nothing.
    public void put(String key, Object value) {
        if (enabled) {
            // Hashtable rejects a null key or value.
            values.put(key, value);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
    }

    // Ends the session: the cached values go and the next command opens it again.
    public void clear() {
        values.clear();
        open = false;
    }
}
