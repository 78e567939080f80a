package IxbeRa;

import java.util.LinkedHashMap;
import java.util.Map;

// A statement with the values of its parameters, keyed by name with the '@' (e.g. "@p1").
public class QueryStatement implements SyncRequest {
    private final QueryBase query;
    private final Map<String, String> parameters;

    public QueryStatement(QueryBase query, Map<String, String> parameters) {
        this.query = query;
        // A null map becomes an empty one, so getParameters never returns null.
        this.parameters = parameters == null ? new LinkedHashMap<>() : parameters;
    }

    public QueryBase getQuery() {
        return query;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    // The kind of the statement; null for a view definition.
    @Override
    public OperationType getOperation() {
        // Any other query type, such as a ViewDefinition, gives null.
        return query instanceof SelectQuery ? OperationType.SELECT
                : query instanceof InsertQuery ? OperationType.INSERT
                : query instanceof UpdateQuery ? OperationType.UPDATE
                : query instanceof DeleteQuery ? OperationType.DELETE : null;
    }
}
