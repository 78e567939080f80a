package IxbeRa;

// A nested body part of a MIME part, holding its own content bytes.
public class BodyPart {
    final byte[] content;

    public BodyPart(byte[] content) {
        // Cloned, so later changes to the caller's array do not show here. Null becomes empty.
        this.content = content == null ? new byte[0] : content.clone();
    }
}
