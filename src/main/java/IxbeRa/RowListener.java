package IxbeRa;

// Listens to a row source; its caller hands it in.
public interface RowListener {
}
