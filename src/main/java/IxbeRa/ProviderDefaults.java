package IxbeRa;

// How request settings are applied: DEFAULT adds them after those already set.
public enum ProviderDefaults {
    /**
     * The only value, so every use means adding after existing settings.
     */
    DEFAULT
}
