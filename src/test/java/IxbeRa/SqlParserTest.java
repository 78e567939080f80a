/*
 * Tests QueryParser on CREATE VIEW and SELECT text, the round trip from a hand-built SelectQuery
 * to SQL and back, normalize's literal-to-parameter rewrite, SystemTableRewriter substitution and
 * the parser's "Expected ... but found ..." errors. Helpers parse one statement and flatten column
 * names and conditions into strings for comparison.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class SqlParserTest {

    private static QueryBase parse(String sql) throws ProviderException {
        return new QueryParser().parse(null, 1, sql).getStatement().getQuery();
    }

    private static List<String> names(List<ColumnExpression> cols) {
        return cols.stream().map(ColumnExpression::getName).collect(Collectors.toList());
    }

    /**
     * Each condition becomes "left=TYPE:value", e.g. "a=STRING:x", so the literal's type and
     * unquoted value are checked together.
     */
    private static List<String> conditions(QueryBase q) {
        return q.getConditions().stream().map(c -> c.getLeft().getName() + "=" + c.getRight().getType() + ":" + c.getRight().getValue())
                .collect(Collectors.toList());
    }

    @Test
    void createLocalViewWithColumns() throws Exception {
        ViewDefinition v = (ViewDefinition) parse("CREATE LOCAL VIEW v (a, b) AS SELECT a, b FROM t WHERE a = 'x'");
        assertEquals("v", v.getTableName());
        assertTrue(v.isLocal());
        assertEquals(List.of("a", "b"), names(v.getViewColumns()));
        SelectQuery s = (SelectQuery) v.getSelectQuery();
        assertEquals("t", s.getTableName());
        assertEquals(List.of("a", "b"), names(s.getColumns()));
        // The quotes around 'x' are removed and the literal is typed STRING.
        assertEquals(List.of("a=STRING:x"), conditions(s));
    }

    @Test
    void createViewWithoutColumns() throws Exception {
        // The trailing semicolon is accepted, and without a column list getViewColumns is null
        // rather than an empty list.
        ViewDefinition v = (ViewDefinition) parse("CREATE VIEW v AS SELECT * FROM t;");
        assertEquals("v", v.getTableName());
        assertFalse(v.isLocal());
        assertNull(v.getViewColumns());
        assertEquals(List.of("*"), names(v.getSelectQuery().getColumns()));
        assertEquals("t", v.getSelectQuery().getTableName());
    }

    @Test
    void keyQueryRoundTripsAndNormalizes() throws Exception {
        TableRef ref = TableRef.of(null, "", "Customer").resolve();
        ColumnRef id = new ColumnRef(ref, "CustomerID");
        ColumnRef branch = new ColumnRef(ref, "Branch");
        ColumnList<ColumnExpression> cols = new ColumnList<>();
        cols.addAll(List.of(id, branch, new ColumnRef(ref, "CustomerName")));
        Condition where = new CompoundCondition(new ComparisonCondition(id, ComparisonOperator.EQUAL, new Literal(LiteralType.STRING, "C001")),
                LogicalOperator.And, new ComparisonCondition(branch, ComparisonOperator.EQUAL, new Literal(LiteralType.STRING, "O'Neil")));
        SelectQuery select = new SelectQuery(cols, null, where, null, null, false, ref, null, false, null, null, false, null);
        // toString brackets identifiers and doubles the quote inside O'Neil, which the parser must
        // undo on the way back.
        assertEquals("SELECT [CustomerID], [Branch], [CustomerName] FROM [Customer] WHERE [CustomerID] = 'C001' AND [Branch] = 'O''Neil'",
                select.toString());

        ParsedStatement parsed = new QueryParser().parse(null, 1, select.toString());
        SelectQuery back = (SelectQuery) parsed.getStatement().getQuery();
        assertEquals("Customer", back.getTableName());
        assertEquals(names(cols), names(back.getColumns()));
        // Equal condition strings show that 'O''Neil' parses back to the value O'Neil.
        assertEquals(conditions(select), conditions(back));

        // normalize replaces each literal with a parameter numbered in order of appearance, @p1
        // for CustomerID and @p2 for Branch, and keeps the unescaped values in getParameters.
        parsed.normalize();
        QueryStatement st = parsed.getStatement();
        assertEquals(OperationType.SELECT, st.getOperation());
        assertEquals(List.of("CustomerID=PARAMETER:@p1", "Branch=PARAMETER:@p2"), conditions(st.getQuery()));
        assertEquals(Map.of("@p1", "C001", "@p2", "O'Neil"), st.getParameters());
    }

    @Test
    void systemTableRewriterReplacesKnownQueries() {
        SystemTableRewriter rewriter = new SystemTableRewriter(null) {
            @Override
            protected String resolveTable(String reqTable) {
                // quoteList wraps each name in single quotes and doubles inner quotes, giving 'a',
                // 'O''Brien'.
                return reqTable.endsWith("ASYS_TABLES") ? "SELECT Name FROM Tables" : "SELECT Name FROM Columns(" + quoteList(new String[] {"a", "O'Brien"}) + ")";
            }
        };
        // Both statements of the batch are replaced, and the "; " between them survives.
        assertEquals("SELECT Name FROM Tables; SELECT Name FROM Columns('a', 'O''Brien')",
                rewriter.rewrite("SELECT * FROM ASYS_TABLES; SELECT * FROM ASYS_TABLECOLUMNS"));
        // Customer stays as written even though this override would return a query for it, so the
        // rewriter chooses which tables to resolve before calling resolveTable.
        assertEquals("SELECT * FROM Customer", rewriter.rewrite("SELECT * FROM Customer"));
    }

    @Test
    void errorsNameWhatWasExpected() {
        assertEquals("Expected 'AS' but found 'SELECT'.",
                assertThrows(ProviderException.class, () -> parse("CREATE VIEW v SELECT * FROM t")).getMessage());
        assertTrue(assertThrows(ProviderException.class, () -> parse("SELECT * FROM t WHERE a = 'x")).getMessage().contains("Unterminated string"));
        assertEquals("Expected 'SELECT', 'INSERT', 'UPDATE', 'DELETE' or 'CREATE' but found 'MERGE'.",
                assertThrows(ProviderException.class, () -> parse("MERGE INTO t")).getMessage());
        // DELETE without WHERE is rejected once the text runs out.
        assertEquals("Expected 'WHERE' but found end of text.",
                assertThrows(ProviderException.class, () -> parse("DELETE FROM t")).getMessage());
    }
}
