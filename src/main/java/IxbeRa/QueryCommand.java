package IxbeRa;

// The command whose columns are resolved; its caller hands it in.
public interface QueryCommand {
}
