/*
 * Runs an UPDATE against a remote entity as a JSON PUT request. execute resolves the table and its
 * definition, builds the new field values, and reads the key columns from the query. It then
 * builds the request body and fetches the current record with a generated key SELECT, failing when
 * no record is found. The request goes out with this command as its handler. commit then checks
 * the response against the record read beforehand, maps the columns and finishes the context. The
 * values table is shared across these steps and is changed along the way: buildKeyQuery removes
 * the key columns from it.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ODataUpdateCommand implements CommandHandler, EntityNamed {

    private CommandContext context;
    private ConnectionSettings connection;
    private TableInfo table;
    private EntityBuilder entityBuilder;
    private Hashtable<String, FieldMapping> values;
    private Hashtable<String, String> columnMap;
    private RequestProperties existingEntry;
    private QueryStatement keyQuery;
    private List<String> keyColumns;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        connection = (ConnectionSettings) context.getProperty("connection");

        // When the session is not valid, the work is handed to a SessionGuard that wraps this
        // command, and this call returns without building or sending anything.
        if (!SessionGuard.isValid(context.getSession())) {
            context.runGuarded(new SessionGuard(this), context.getSession());
            return;
        }

        RequestProperties requestProperties = AcumaticaConnection.prepareConnection(context);
        QueryStatement originalQuery = (QueryStatement) context.getProperty("query");
        QueryBase selectQuery = originalQuery.getQuery();

        table = MetadataHelper.resolveTable(context, selectQuery.getTableName(), true);
        TableDefinition tdf = MetadataHelper.getTableDefinition(context, table.getName());
        columnMap = AcumaticaConnection.buildColumnMap(tdf);

        entityBuilder = new EntityBuilder(tdf, selectQuery, table, originalQuery.getParameters());
        // Every column resolved from the query's select list is treated as a key column. Later
        // steps read keyColumns.get(0), so the list must not be empty.
        keyColumns = readColumnNames(connection, selectQuery);

        values = entityBuilder.buildValues();

        String path = table.getAttribute("other:TableHref");
        JsonBuilder builder = null;

        // With a single "Id" key, the Id mapping is taken out of values before the body is built,
        // written to /json/id with the KEY flag, and then put back. The later key lookup and
        // checks still see it.
        if (1 == keyColumns.size() && StringHelper.areEqual(keyColumns.get(0), "Id")) {
            /*
            The "Id" key is left out of the regular values and written
            to the /json/id node of the body instead.
             */
            FieldMapping idMapping = values.get("Id");
            values.remove("Id");
            builder = AcumaticaConnection.buildUpdateBody(connection, originalQuery, table, tdf, values);
            builder.addValue("/json/id", idMapping.value, ValueFlags.KEY);
            values.put("Id", idMapping);
        } else {
            builder = AcumaticaConnection.buildUpdateBody(connection, originalQuery, table, tdf, values);
        }

        // The body is built before this call because buildKeyQuery removes key columns from
        // values. Once it has run, values holds only the non-key columns used by
        // findChangedColumns.
        existingEntry = findExistingEntry();
        ensureEntryExists(existingEntry);

        requestProperties.setHint("setcustompaths", "/json");
        requestProperties.setHint("postdata", builder.toString());
        requestProperties.setHint("format", "JSON");
        requestProperties.setHint("entityname", table.getName());
        requestProperties.setHint("requesttype", "PUT");
        requestProperties.setHint("url", path);
        requestProperties.setHint("repeatelementxpath", "/json/");

        context.setProperty("entityname", table.getName());

        //Error paths are the data paths with "/error" appended
        for (int index = 0; index < tdf.getColumnCount(); index++) {
            requestProperties.addHint("errormessagepath", "/json/" + tdf.getColumnPath(index) + "/error");
        }

        // This command is passed as the handler for the request.
        context.sendRequest(new RequestHandler(), requestProperties, this);
    }

    /**
     * Fails when no record was found or when the record has no value for the first key column.
     */
    private void ensureEntryExists(RequestProperties requestProperties) throws ProviderException {
        if (null == requestProperties || null == requestProperties.getValue(keyColumns.get(0))) {
            throw ExceptionFactory.error(ExceptionBuilder.format("The entry you are trying to update does not exists"));
        }
    }

    /**
     * Builds SELECT with key columns found in values, filtered by key = string literal, the
     * conditions joined with AND. For keys A and B this gives A = 'x' AND B = 'y'. Key values are
     * looked up by the lowercased column name. Key columns missing from values are skipped, and if
     * none are present rightExpr stays null and the query has no filter. The query text is then
     * reparsed and normalized, and any failure is reported along with the generated SQL.
     */
    private QueryStatement buildKeyQuery() throws ProviderException {
        TableRef ref = TableRef.of(table.getCatalog(), table.getSchema(), table.getName()).resolve();
        ColumnList cols = new ColumnList();
        Condition rightExpr = null;

        for (String col : keyColumns) {
            if (values.containsKey(col)) {
                values.remove(col);
                ColumnRef definition = new ColumnRef(ref, col);
                cols.add(definition);
                String value = entityBuilder.getKeyValues().get(col.toLowerCase()).value;
                ComparisonCondition comparison = new ComparisonCondition(definition, ComparisonOperator.EQUAL, new Literal(LiteralType.STRING, value));

                if (rightExpr == null) {
                    rightExpr = comparison;
                } else {
                    rightExpr = new CompoundCondition(rightExpr, LogicalOperator.And, comparison);
                }
            }
        }

        // Add the remaining value columns to the select list
        if (MetadataHelper.useOrderedColumns(connection)) {
            for (String sv : StringHelper.getKeys(values)){
                cols.add(new ColumnRef(ref, sv));
            }
        } else {
            Enumeration keys = values.keys();
            while (keys.hasMoreElements()) {
                String s = (String) keys.nextElement();
                cols.add(new ColumnRef(ref, s));
            }
        }

        SelectQuery select =
                new SelectQuery(cols, null, rightExpr, null, null, false, ref, null, false, null, null, false, null);

        try {
            ParsedStatement normalized = new QueryParser().parse(connection, 1, select.toString());
            normalized.normalize();

            return normalized.getStatement();
        } catch (Exception ex) {
            throw ExceptionFactory.wrapWithMessage(ex, ExceptionBuilder.format("Could not normalize generated SELECT query during UPDATE operation. {0}\n{1}", select, StringHelper.getErrorMessage(ex)));
        }
    }

    private RequestProperties findExistingEntry() throws ProviderException {
        // The key query is built only once and reused, which matters because building it removes
        // entries from values. Each call runs the query again. Only the first row is used, and
        // null is returned when there are no rows.
        keyQuery = keyQuery == null ? buildKeyQuery() : keyQuery;
        RequestProperties[] existingRecord = RequestFactory.executeQuery(keyQuery, connection);
        return (existingRecord.length == 0) ? null : existingRecord[0];
    }

    @Override
    public void commit(RequestProperties requestProps) throws ProviderException {
        // Verification runs before the column map is applied to the response data, so it compares
        // the response under its raw node names.
        verifyUpdated(requestProps);
        MetadataHelper.applyColumnMap(requestProps.getData(), columnMap);
        context.finish();
    }

    /**
     * A column is listed when its value in now equals its value in before but differs from the
     * requested value. For example, with an old value of "5", a request of "7" and a response of
     * "5", the column is listed; a response of "7" is not. Node names come from the mapping path
     * with "/" replaced by "_", or from the key itself when getKeyName is true. Missing values
     * count as "". The result is a comma-joined list of keys, or "" when none are listed.
     */
    public String findChangedColumns(RequestProperties now, RequestProperties before, boolean getKeyName) throws ProviderException {
        String key, node, oldValue, newValue;
        Enumeration keys = values.keys();
        StringBuilder columns = new StringBuilder();

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            node = StringHelper.replace(!getKeyName ? values.get(key).path : key, "/", "_");
            oldValue = StringHelper.valueOrDefault(before.getValue(node), "");
            newValue = values.get(key).value;
            String updatedValue = StringHelper.valueOrDefault(now.getValue(node), "");

            if (StringHelper.areEqual(updatedValue, oldValue) && !StringHelper.areEqual(updatedValue, newValue)) {
                /*
                 * Old and updated values match and both are different from the new value,
                 * that means the update has not happened. Add it to the list.
                 */
                columns.append(columns.length() == 0 ? key : ("," + key));
            }
        }

        return columns.toString();
    }

    /**
     * The response is first compared by path-based node names. Only if that finds columns is the
     * record fetched again and compared by key names against the original record. The method
     * throws only when both passes find columns.
     */
    public void verifyUpdated(RequestProperties requestProps) throws ProviderException {
        String conflictingColumn;

        conflictingColumn = findChangedColumns(requestProps, existingEntry, false);
        if (!StringHelper.isNullOrEmpty(conflictingColumn)) {
            /*
             * Conflicting columns on first pass? Check again, after refreshing.
             */
            RequestProperties newProps = findExistingEntry();
            ensureEntryExists(newProps);
            conflictingColumn = findChangedColumns(newProps, existingEntry, true);

            if (!StringHelper.isNullOrEmpty(conflictingColumn)) {
                throw ExceptionBuilder.newException("The columns '{0}' have not been updated", conflictingColumn);
            }
        }
    }

    /**
     * Column names are returned in the resolver's order, and any resolver failure is wrapped as a
     * ProviderException.
     */
    private static List<String> readColumnNames(ConnectionSettings connection, QueryBase select) throws ProviderException {
        ColumnResolver engine = new ColumnResolver();
        ColumnList<ColumnExpression> columns;
        try {
            columns = engine.resolveColumns(connection, new MetadataProvider(connection), select);
        } catch (Exception ex) {
            throw ExceptionFactory.wrap(ex);
        }

        List<String> names = new ArrayList<String>();

        for (ColumnExpression col : columns) {
            names.add(col.getName());
        }

        return names;
    }

    @Override
    public String getEntityName() {
        return null;
    }

}
