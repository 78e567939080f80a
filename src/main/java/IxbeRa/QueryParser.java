package IxbeRa;

// Parses one SQL statement: SELECT, INSERT, UPDATE, DELETE or CREATE [LOCAL|DERIVED] VIEW, with an optional trailing ';'.
public class QueryParser {

    // The grammar is the same for every connection and version.
    public ParsedStatement parse(ConnectionSettings connection, int version, String sql) throws ProviderException {
        // The whole statement text is read as one token stream, front to back.
        TableName tokens = new TableName(sql);
        ParseContext context = new ParseContext();
        Token first = tokens.peek();
        QueryBase query;
        if (first.is("SELECT")) {
            query = NameResolver.parseQueryExpression(tokens, context);
        } else if (first.is("UPDATE")) {
            query = new UpdateQuery(tokens, context);
        } else if (first.is("INSERT")) {
            query = new InsertQuery(tokens, context);
        } else if (first.is("DELETE")) {
            query = new DeleteQuery(tokens, context);
        } else if (first.is("CREATE")) {
            // Anything thrown while reading a view definition is rethrown through
            // ExceptionFactory.wrap.
            try {
                query = new ViewDefinition(tokens, context);
            } catch (Exception e) {
                throw ExceptionFactory.wrap(e);
            }
        } else {
            throw ExceptionBuilder.error("Expected 'SELECT', 'INSERT', 'UPDATE', 'DELETE' or 'CREATE' but found {0}.", first.describe());
        }
        // One trailing ';' is optional. Any token after it fails expectEnd, so a text holding two
        // statements is rejected.
        tokens.skip(";");
        tokens.expectEnd();
        return new ParsedStatement(query, context);
    }
}
