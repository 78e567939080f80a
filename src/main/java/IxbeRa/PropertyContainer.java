package IxbeRa;

import java.util.Set;

// Something that carries named extended properties.
public interface PropertyContainer {
    /**
     * Names come from getPropertyNames.
     */
    String getProperty(String name);

    Set<String> getPropertyNames();
}
