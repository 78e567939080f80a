package IxbeRa;

// Creates the contexts that the provider runs its own requests in.
public class ProviderFactory {

    public ProviderContext createContext() {
        // A new context each time, with no connection until one is set.
        return new ProviderContext();
    }
}
