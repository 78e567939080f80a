package IxbeRa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.json.JSONArray;

// Runs a SELECT against the entity url: $filter from the WHERE equalities, $expand for child tables.
public class RequestFactory {

    // The matching rows: the answer's fields (e.g. CustomerName_value) plus a value under each column name.
    public static RequestProperties[] executeQuery(QueryStatement statement, ConnectionSettings connection) throws ProviderException {
        ProviderContext context = new ProviderFactory().createContext();
        context.setAttribute("connection", connection);
        QueryBase query = statement.getQuery();
        TableInfo table = PropertyHelper.getTable(context, query.getTableName(), true);
        TableDefinition columns = PropertyHelper.getColumns((MetadataProvider) connection, table.getName());
        Hashtable<String, ColumnValue> keys = new EntityBuilder(columns, query, table, statement.getParameters()).getKeyValues();
        StringBuilder filter = new StringBuilder();
        for (ColumnValue key : keys.values()) {
            FieldInfo column = columns.getField(key.name);
            if (column == null) {
                throw EntityBuilder.columnNotFound(key.name, table.getName());
            }
            // Filterable columns go to the service; every condition is checked on the rows below.
            if (StringHelper.toBoolean(column.get("other:filterable"), false) && !StringHelper.toBoolean(column.get("IsPseudoColumn"), false)
                    && key.value != null) {
                boolean quoted = PropertyHelper.getFlags(column.getDataType(), ValueFlags.DEFAULT) == ValueFlags.DEFAULT;
                filter.append(filter.length() == 0 ? "" : " and ")
                        .append(AcumaticaConnection.getInternalColumnName(column))
                        .append(" eq ").append(quoted ? new Literal(LiteralType.STRING, key.value).toString() : key.value);
            }
        }
        RequestProperties props = AcumaticaConnection.prepareConnection(context);
        String expand = table.get("other:expand");
        StringBuilder url = new StringBuilder(table.get("other:TableHref"));
        if (filter.length() > 0) {
            url.append("?$filter=").append(StringUtils.quote(filter.toString()).replace("+", "%20"));
        }
        if (expand != null) {
            url.append(filter.length() > 0 ? "&" : "?").append("$expand=").append(StringUtils.quote(expand));
        }
        props.set("url", url.toString());
        props.set("requesttype", "GET");
        props.set("repeatelementxpath", "/json/");
        List<RequestProperties> rows = new ArrayList<>();
        // A detail table has one row per element of its array, beside the fields of the parent.
        boolean detail = StringHelper.equalsIgnoreCase(table.get("other:TableKind"), "navigation_set");
        for (RequestProperties row : context.executeRequest(new RequestHandler(), props)) {
            JSONArray elements = detail ? new JSONArray(StringHelper.defaultIfEmpty(row.get(expand), "[]")) : null;
            for (int i = 0; detail ? i < elements.length() : i < 1; i++) {
                RequestProperties result = new RequestProperties();
                result.getData().putAll(row.getData());
                if (detail) {
                    result.remove(expand);
                    RequestHandler.flatten(expand, elements.get(i), result, "_");
                }
                result.getData().putAll(toColumns(result, columns).getData());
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
            String value = row.get(internal.replace(".", "_").replace("/", "_") + "_value");
            if (value == null) {
                String path = StringHelper.defaultIfEmpty(column.getProperty("other:getinternalcolumnname"), internal);
                value = row.get(path.replaceFirst("^/", "").replace("/", "_"));
            }
            values.set(column.getName(), value);
        }
        return values;
    }

    // Replaces the answer's fields in the row by the column values.
    static void keepColumns(RequestProperties row, FieldCollection columns) {
        RequestProperties values = toColumns(row, columns);
        row.getData().clear();
        row.getData().putAll(values.getData());
    }

    private static boolean matches(RequestProperties row, Hashtable<String, ColumnValue> keys) {
        for (ColumnValue key : keys.values()) {
            String value = row.get(key.name);
            if (!StringHelper.areEqual(value, key.value) && !(isNumber(value) && isNumber(key.value)
                    && new BigDecimal(value).compareTo(new BigDecimal(key.value)) == 0)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }
}
