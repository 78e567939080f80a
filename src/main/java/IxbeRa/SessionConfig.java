/*
 * Holds one flag, which stays false until setEnabled(true) is called. The factory field creates
 * new instances through the constructor reference.
 */
package IxbeRa;

// Whether a connection's session store caches values.
public class SessionConfig {
    public static final Factory factory = SessionConfig::new;
    private boolean enabled;

    public interface Factory {
        SessionConfig create();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
