package IxbeRa;

// A data item that can be validated, carries settings and can be cloned.
public interface DataItem extends Cloneable {
    boolean isValid();

    ItemSettings getSettings();

    /**
     * Public here, unlike Object.clone.
     */
    Object clone();
}
