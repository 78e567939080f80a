package IxbeRa;

// The options extension class that the provider settings name for the host.
public class ProviderOptionsExtension {
}
