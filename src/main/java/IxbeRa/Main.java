package IxbeRa;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// The host's part: opens a connection from "Name=Value;..." properties, runs one operation and prints its output.
public class Main {

    // The operation's input: a table name as TableName or SQL as the parsed "query", then any Name=Value inputs.
    static Map<String, Object> input(ConnectionSettings settings, String... values) throws ProviderException {
        Map<String, Object> input = new HashMap<>();
        // Any case, with the (?s) flag letting the statement span lines. The keyword must be
        // followed by whitespace; anything else is taken as a table name.
        if (values.length > 0 && values[0].trim().matches("(?is)(SELECT|INSERT|UPDATE|DELETE|CREATE)\\s.*")) {
            ParsedStatement statement = new QueryParser().parse(settings, 1, values[0]);
            // Turns literal values into @pN parameters before the statement is stored.
            statement.normalize();
            input.put("query", statement.getStatement());
        } else if (values.length > 0) {
            input.put("TableName", values[0]);
        }
        // Inputs start after the table name or SQL. Each is split at its first '=', so
        // "Filter=a=b" gives Filter -> "a=b".
        for (int i = 1; i < values.length; i++) {
            input.put(values[i].substring(0, values[i].indexOf('=')), values[i].substring(values[i].indexOf('=') + 1));
        }
        return input;
    }

    // The registry key: the whole key given (ignoring case), or the one whose last part is the name; else the name as given.
    static String operation(String name) {
        // A dotted name must equal a whole key. A bare name matches a key ending in "." plus the
        // name, and the first such key wins. An unmatched name passes through, and execute rejects
        // it.
        return ProviderBootstrap.operationClasses.keySet().stream().filter(key -> name.contains(".") ? key.equalsIgnoreCase(name)
                : key.toUpperCase().endsWith("." + name.toUpperCase())).findFirst().orElse(name);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: Main \"Url=...;User=...;...\" OPERATION [table name or SQL] [Name=Value ...]");
            // Exit code 2 for usage errors; provider errors exit with 1.
            System.exit(2);
        }
        try {
            ConnectionSettings settings = new ConnectionSettings(OptionParser.parse(args[0]));
            ProviderConnection connection = ProviderBootstrap.openConnection(settings, new ExecutionContext() { });
            CommandContext result = connection.execute(operation(args[1]), input(settings, Arrays.copyOfRange(args, 2, args.length)));
            for (RequestProperties row : result.getRows()) {
                System.out.println(row);
            }
            for (ColumnMetadata column : result.getColumns()) {
                // The JDBC type code is printed by its name, e.g. 12 as VARCHAR.
                System.out.println("ColumnName=" + column.getColumnName() + "\nDataType=" + JDBCType.valueOf(column.getDataType()).getName()
                        + "\nIsKey=" + column.isKey());
                for (String name : column.getPropertyNames()) {
                    System.out.println(name + "=" + column.getProperty(name));
                }
                System.out.println();
            }
        } catch (ProviderException e) {
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
    }
}
