package IxbeRa;

// Something that names the entity it works on.
public interface EntityNamed {
    String getEntityName();
}
