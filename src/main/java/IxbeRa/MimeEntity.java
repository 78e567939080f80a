package IxbeRa;

// Base of MIME entities: the shared default content and access to the entity's charset.
public abstract class MimeEntity {
    /**
     * Zero length, so the shared array has no elements that any holder could change.
     */
    protected static final byte[] DEFAULT_CONTENT = new byte[0];

    public abstract String getCharset();
}
