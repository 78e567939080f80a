package IxbeRa;

// The categories of log lines.
public enum LogCategory {
    /**
     * The name is printed in brackets in each log line.
     */
    METADATA,
    REQUEST
}
