package IxbeRa;

import java.util.LinkedHashMap;
import java.util.Map;

// A parsed statement; normalize() moves its literal values into parameters.
public class ParsedStatement {
    private final QueryBase query;
    private final ParseContext context;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    ParsedStatement(QueryBase query, ParseContext context) {
        this.query = query;
        this.context = context;
    }

    // Replaces each string or number value (SET/VALUES, then WHERE) with a new @pN parameter holding it; NULL stays.
    public void normalize() {
        // SET or VALUES first, then WHERE. So UPDATE t SET a='x' WHERE b=5 gives a=@p1 and b=@p2,
        // with parameters {@p1: x, @p2: 5}.
        if (query instanceof UpdateQuery u) {
            u.getValues().replaceAll(this::toParameter);
        } else if (query instanceof InsertQuery i) {
            i.getValues().replaceAll(this::toParameter);
        }
        for (ComparisonCondition c : query.getConditions()) {
            c.setRight(toParameter(c.getRight()));
        }
    }

    private Literal toParameter(Literal literal) {
        // Parameters and NULL stay as they are, so a second normalize adds nothing.
        if (literal.getType() != LiteralType.STRING && literal.getType() != LiteralType.NUMBER) {
            return literal;
        }
        String name = context.newParameterName();
        // Insertion order keeps the parameters in numbering order.
        parameters.put(name, literal.getValue());
        return new Literal(LiteralType.PARAMETER, name);
    }

    public QueryStatement getStatement() {
        // Holds only what normalize has added so far.
        return new QueryStatement(query, parameters);
    }
}
