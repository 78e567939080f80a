package IxbeRa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.json.JSONArray;

// Runs a SELECT against the entity url: $filter from the WHERE equalities, $expand for child tables and linked columns, $custom for custom columns.
public class RequestFactory {

    // The matching rows: the answer's fields (e.g. CustomerName_value) plus a value under each column name.
    public static RequestProperties[] executeQuery(QueryStatement statement, ConnectionSettings connection) throws ProviderException {
        ProviderContext context = new ProviderFactory().createContext();
        context.setAttribute("connection", connection);
        QueryBase query = statement.getQuery();
        TableInfo table = PropertyHelper.getTable(context, query.getTableName(), true);
        TableDefinition columns = PropertyHelper.getColumns((MetadataProvider) connection, table.getName());
        // The WHERE equalities, keyed by lower-case column name, as the remove below relies on.
        Hashtable<String, ColumnValue> keys = new EntityBuilder(columns, query, table, statement.getParameters()).getKeyValues();
        StringBuilder filter = new StringBuilder();
        boolean archived = false;
        // Iterates a copy because pseudo columns are removed from keys inside the loop.
        for (ColumnValue key : new ArrayList<>(keys.values())) {
            FieldInfo column = columns.getField(key.name);
            if (column == null) {
                throw EntityBuilder.columnNotFound(key.name, table.getName());
            } else if (StringHelper.toBoolean(column.get("IsPseudoColumn"), false)) {
                // A pseudo column is no field of the rows: a true IncludeArchived asks for the archived records too.
                archived |= key.name.equalsIgnoreCase("IncludeArchived") && StringHelper.toBoolean(key.value, false);
                // Removed so that matches() never checks a pseudo column against the rows.
                keys.remove(key.name.toLowerCase());
            } else if (StringHelper.toBoolean(column.get("other:filterable"), false) && key.value != null) {
                // Filterable columns go to the service; every other condition is checked on the rows below.
                boolean quoted = PropertyHelper.getFlags(column.getDataType(), ValueFlags.DEFAULT) == ValueFlags.DEFAULT;
                // Conditions are joined by " and ". Columns with DEFAULT flags go in as string
                // literals, all others bare.
                filter.append(filter.length() == 0 ? "" : " and ")
                        .append(AcumaticaConnection.getInternalColumnName(column))
                        .append(" eq ").append(quoted ? new Literal(LiteralType.STRING, key.value).toString() : key.value);
            }
        }
        // A header goes in as two entries, name then value, added rather than set so that earlier
        // headers stay.
        RequestProperties props = AcumaticaConnection.prepareConnection(context);
        if (archived) {
            props.add("header:name", "PX-ApiArchive");
            props.add("header:value", "SHOW");
        }
        String expand = table.get("other:expand");
        // The custom fields and linked objects of the columns that the statement selects or filters on.
        List<String> named = new ArrayList<>(keys.keySet()), expands = new ArrayList<>(), custom = new ArrayList<>();
        // Columns the statement selects are added to the WHERE columns. Any failure is rethrown
        // through ExceptionFactory.wrap.
        try {
            new ColumnResolver().resolveColumns(connection, (MetadataProvider) connection, query).forEach(c -> named.add(c.getName().toLowerCase()));
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        // The table's own expand comes first in $expand, before those of the columns.
        if (expand != null) {
            expands.add(expand);
        }
        for (int i = 0; i < columns.size(); i++) {
            ColumnMetadata column = columns.get(i);
            if (!named.contains(column.getName().toLowerCase())) {
                continue;
            } else if (AcumaticaConnection.isCustomField(column)) {
                custom.add(column.getProperty("other:customfieldparam"));
            } else if (AcumaticaConnection.isNavigation(column)) {
                expands.add(column.getProperty("other:navproperty"));
            }
        }
        StringBuilder url = new StringBuilder(table.get("other:TableHref"));
        if (filter.length() > 0) {
            // Only the filter has each '+' of its quoted text replaced by %20. $expand and $custom
            // are quoted as they are.
            url.append("?$filter=").append(StringUtils.quote(filter.toString()).replace("+", "%20"));
        }
        if (!expands.isEmpty()) {
            // Uses '&' only when $filter has already opened the query string.
            url.append(filter.length() > 0 ? "&" : "?").append("$expand=").append(StringUtils.quote(String.join(",", expands)));
        }
        if (!custom.isEmpty()) {
            // Checks the url itself, since either $filter or $expand may have opened the query
            // string.
            url.append(url.indexOf("?") < 0 ? "?" : "&").append("$custom=").append(StringUtils.quote(String.join(",", custom)));
        }
        props.set("url", url.toString());
        props.set("requesttype", "GET");
        // "/json/" makes the root object, or each element of a root array, one row.
        props.set("repeatelementxpath", "/json/");
        List<RequestProperties> rows = new ArrayList<>();
        // A detail table has one row per element of its array, beside the fields of the parent.
        boolean detail = StringHelper.equalsIgnoreCase(table.get("other:TableKind"), "navigation_set");
        for (RequestProperties row : context.executeRequest(new RequestHandler(), props)) {
            // A missing or empty array gives this parent no rows at all.
            JSONArray elements = detail ? new JSONArray(StringHelper.defaultIfEmpty(row.get(expand), "[]")) : null;
            // A table that is not a detail table makes exactly one result per answer row.
            for (int i = 0; detail ? i < elements.length() : i < 1; i++) {
                RequestProperties result = new RequestProperties();
                result.getData().putAll(row.getData());
                if (detail) {
                    // The array's JSON text gives way to the element's fields, named with the
                    // expand prefix and '_'.
                    result.remove(expand);
                    RequestHandler.flatten(expand, elements.get(i), result, "_");
                }
                // Column values are put after the raw fields, so they overwrite a field with the
                // same name in any case.
                result.getData().putAll(toColumns(result, columns).getData());
                // Every remaining WHERE equality is checked here, whether or not it went into
                // $filter.
                if (matches(result, keys)) {
                    rows.add(result);
                }
            }
        }
        return rows.toArray(new RequestProperties[0]);
    }

    // The value of each column in a row of the answer: at its internal name with "_value", or at its own path.
    static RequestProperties toColumns(RequestProperties row, FieldCollection columns) {
        RequestProperties values = new RequestProperties();
        for (int i = 0; i < columns.size(); i++) {
            ColumnMetadata column = columns.get(i);
            String internal = StringHelper.valueOrDefault(column.getProperty("other:internalcolumnname"), column.getName());
            // e.g. an internal name of Customer.Name or Customer/Name reads the field
            // Customer_Name_value.
            String value = row.get(internal.replace(".", "_").replace("/", "_") + "_value");
            if (value == null) {
                // The fallback path drops a leading '/' and turns the other '/' into '_', e.g.
                // /Details/Qty reads Details_Qty.
                String path = StringHelper.defaultIfEmpty(column.getProperty("other:getinternalcolumnname"), internal);
                value = row.get(path.replaceFirst("^/", "").replace("/", "_"));
            }
            // Every column gets an entry, null when neither field is present.
            values.set(column.getName(), value);
        }
        return values;
    }

    // Replaces the answer's fields in the row by the column values.
    static void keepColumns(RequestProperties row, FieldCollection columns) {
        RequestProperties values = toColumns(row, columns);
        // Cleared first, so only the column names remain in the row.
        row.getData().clear();
        row.getData().putAll(values.getData());
    }

    private static boolean matches(RequestProperties row, Hashtable<String, ColumnValue> keys) {
        for (ColumnValue key : keys.values()) {
            String value = row.get(key.name);
            // Matches on equal strings, or on two plain decimals of equal value, e.g. "5" and
            // "5.00". A null matches only null.
            if (!StringHelper.areEqual(value, key.value) && !(isNumber(value) && isNumber(key.value)
                    && new BigDecimal(value).compareTo(new BigDecimal(key.value)) == 0)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNumber(String s) {
        // Only an optional minus, digits and an optional fraction: "+1", "1e3" and ".5" are not
        // numbers here.
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }
}
