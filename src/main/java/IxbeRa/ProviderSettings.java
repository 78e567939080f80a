/*
 * Settings live in a Hashtable, so storing a null value throws NullPointerException, and get
 * returns null when a key is absent.
 */
package IxbeRa;

import java.util.Hashtable;

// The provider-wide settings, by key.
public class ProviderSettings {
    private final Hashtable<SettingKey, Object> values = new Hashtable<>();

    public void set(SettingKey key, Object value) {
        values.put(key, value);
    }

    public Object get(SettingKey key) {
        return values.get(key);
    }
}
