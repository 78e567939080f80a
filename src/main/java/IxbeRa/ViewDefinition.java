/*
 * Represents a parsed view definition: LOCAL and DERIVED flags, an optional column list, and the
 * SELECT that defines the view. The token-stream constructor parses the header straight away. The
 * other constructor leaves every field at its default and is what clone uses before copyFrom fills
 * it in.
 */
package IxbeRa;

public class ViewDefinition extends QueryBase {
    private boolean isLocal = false;
    private boolean isDerived = false;
    private ColumnList<ColumnExpression> viewColumns = null;

    private QueryExpression selectQuery = null;

    /**
     * Parsing happens inside the constructor, so a stream that does not fit the expected pattern
     * makes construction itself throw.
     */
    public ViewDefinition(TableName tableName, ParseContext context) throws Exception {
        super(context);
        parseHeader(tableName);
    }

    public ViewDefinition(ParseContext context) {
        super(context);
    }

    //---------------------------------------------------------------------
    public void setSelectQuery(QueryExpression selectQuery) {
        this.selectQuery = selectQuery;
    }

    //---------------------------------------------------------------------
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    //---------------------------------------------------------------------
    private void parseHeader(TableName view) throws Exception {
        // Skips the first token. The header then takes the form [LOCAL | DERIVED] VIEW name
        // [(columns)] AS query.
        view.next();
        // optional LOCAL or DERIVED
        Token t = view.peek();
        // LOCAL and DERIVED cannot both be set, because only one of the two is checked.
        if (t.is("LOCAL")) {
            view.next();
            isLocal = true;
        }
        else if (t.is("DERIVED")) {
            view.next();
            isDerived = true;
        }

        view.expect("VIEW");
        // Sets the inherited tableRef and tableName from the parsed view name.
        this.tableRef = NameResolver.parseTableName(view, parseContext);
        this.tableName = tableRef.getName();

        // optional column list
        if (view.peek().equals(Token.LEFT_PAREN)) {
            view.next();
            viewColumns = NameResolver.parseColumnList(view, this);
            view.expect(Token.RIGHT_PAREN.text);
        }
        view.expect("AS");
        selectQuery = NameResolver.parseQueryExpression(view, parseContext);
    }

    //---------------------------------------------------------------------
    @Override
    public void accept(Visitor v) throws Exception {
    }

    //---------------------------------------------------------------------
    @Override
    public Object clone() {
        // Starts from an empty instance with no parse context and copies fields into it, so the
        // token stream is not parsed again.
        ViewDefinition vd = new ViewDefinition(null);
        vd.copyFrom(this);

        return vd;
    }

    //---------------------------------------------------------------------
    @Override
    public ColumnList<ColumnExpression> getViewColumns() {
        return viewColumns;
    }

    //---------------------------------------------------------------------
    public QueryExpression getSelectQuery() {
        return selectQuery;
    }

    //---------------------------------------------------------------------
    public boolean isLocal() {
        return isLocal;
    }

    //---------------------------------------------------------------------
    public boolean isDerived() {
        return isDerived;
    }

    //---------------------------------------------------------------------
    @Override
    protected void copyFrom(QueryBase qb) {
        super.copyFrom(qb);
        ViewDefinition vd = (ViewDefinition) qb;

        // The column list and the select query are shared by reference with the source, not copied
        // deeply.
        this.viewColumns = vd.getViewColumns();
        this.selectQuery = vd.getSelectQuery();
        this.isLocal = vd.isLocal();
        this.isDerived = vd.isDerived();
    }

}
