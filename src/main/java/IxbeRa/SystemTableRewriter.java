/*
 * Rewrites query text by searching it for each of a fixed list of catalog-table SELECT statements.
 * Every match is replaced with the text that a subclass's resolveTable returns for it.
 * Replacements are applied in array order, and each search runs on the text produced by the
 * earlier ones. quoteList helps subclasses build a quoted SQL value list.
 */
package IxbeRa;

abstract class SystemTableRewriter implements QueryRewriter
{
    private final static String[] SYSTEM_TABLE_QUERIES = new String[]{
            "SELECT * FROM ASYS_TABLES",
            "SELECT * FROM ASYS_VIEWS",
            "SELECT * FROM ASYS_TABLECOLUMNS",
            "SELECT * FROM ASYS_VIEWCOLUMNS",
            "SELECT * FROM ASYS_PROCEDURES",
            "SELECT * FROM ASYS_FUNCTIONS",
            "SELECT * FROM ASYS_PROCEDUREPARAMETERS",
            "SELECT * FROM ASYS_FUNCTIONPARAMETERS",
            "SELECT * FROM ASYS_CONSTRAINTS",
            "SELECT * FROM ASYS_CHECKCONSTRAINTS",
            "SELECT * FROM ASYS_CONSTRAINTCOLUMNS",
            "SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS",
            "SELECT * FROM ASYS_FOREIGNKEYS",
            "SELECT * FROM ASYS_VIEWCONSTRAINTS",
            "SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS",
            "SELECT * FROM ASYS_VIEWFOREIGNKEYS"
    };

    protected ConnectionSettings connection;

    public SystemTableRewriter( ConnectionSettings settings )
    {
        this.connection = settings;
    }

    @Override
    public String rewrite( String query )
    {
        /*
        Replaces each system table query found in the query with its resolved form
         */
        for ( int i = 0; i < SYSTEM_TABLE_QUERIES.length; i++ )
        {
            // The third argument to containsText is true for every entry; replace then works on
            // the text already rewritten by earlier entries.
            if ( StringHelper.containsText( query, SYSTEM_TABLE_QUERIES[i], true ) )
            {
                String newValue = resolveTable( SYSTEM_TABLE_QUERIES[i] );
                query = StringHelper.replace( query, SYSTEM_TABLE_QUERIES[i], newValue );
            }
        }
        return query;
    }

    protected abstract String resolveTable( String reqTable );

    protected static String quoteList( String[] items )
    {
        // A null or empty array gives null rather than an empty string, so callers must handle
        // null.
        if ( items == null || items.length == 0 )
            return null;
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < items.length; i++ )
        {
            if ( sb.length() > 0 )
            {
                sb.append( ", " );
            }
            // Items are wrapped in single quotes, with each quote inside doubled.
            sb.append( "'" ).append( items[i].replace( "'", "''" ) ).append( "'" );
        }
        return sb.toString();
    }
}
