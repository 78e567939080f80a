package IxbeRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// The context of one operation: its attributes and input, its requests and the columns it outputs.
public class ProviderContext {
    private final HashMap<String, Object> attributes = new HashMap<>();
    private final List<ColumnMetadata> columns = new ArrayList<>();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Object getObject(String name) {
        // getObject, getProperty and setProperty are aliases for the one attribute map.
        return getAttribute(name);
    }

    public Object getProperty(String name) {
        return getAttribute(name);
    }

    public String getString(String name) {
        // A non-String attribute throws ClassCastException.
        return (String) getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public void setProperty(String name, Object value) {
        setAttribute(name, value);
    }

    public ConnectionSettings getConnection() {
        return (ConnectionSettings) getAttribute("connection");
    }

    // A new set of request properties for a request of this operation.
    public RequestProperties getRequestProperties() {
        // Each call gives a new, empty set.
        return new RequestProperties();
    }

    public ProviderSettings getConfiguration() {
        // Provider-wide, shared by every context.
        return ProviderBootstrap.settings;
    }

    // Runs the request and returns its rows; a failed request clears a stale login first.
    public RequestProperties[] executeRequest(RequestHandler handler, RequestProperties props) throws ProviderException {
        try {
            return handler.execute(props, getConnection().getLog());
        } catch (ProviderException e) {
            // The same exception is rethrown after handling, so callers still see the failure.
            RequestHandler.handleError(e, getConnection(), props);
            throw e;
        }
    }

    public RequestProperties[] execute(RequestHandler handler, RequestProperties props) throws ProviderException {
        return executeRequest(handler, props);
    }

    public List<ColumnMetadata> getColumns() {
        // The live list; callers add output columns to it directly.
        return columns;
    }
}
