package IxbeRa;

// A source of named settings.
public interface SettingsSource {
    String get(String name);
}
