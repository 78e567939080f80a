package IxbeRa;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

// The host's part: opens a connection from "Name=Value;..." properties, runs one operation and prints its output.
public class Main {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: Main \"Url=...;User=...;...\" OPERATION [table name or SQL] [Name=Value ...]");
            System.exit(2);
        }
        try {
            ConnectionSettings settings = new ConnectionSettings(OptionParser.parse(args[0]));
            ProviderConnection connection = ProviderBootstrap.openConnection(settings, new ExecutionContext() { });
            String operation = args[1].contains(".") ? args[1].toUpperCase() : "RSSBUS.ACUMATICAADOOPS." + args[1].toUpperCase();
            Map<String, Object> input = new HashMap<>();
            if (args.length > 2) {
                boolean sql = args[2].trim().matches("(?is)(SELECT|INSERT|UPDATE|DELETE|CREATE)\\s.*");
                if (sql) {
                    ParsedStatement statement = new QueryParser().parse(settings, 1, args[2]);
                    statement.normalize();
                    input.put("query", statement.getStatement());
                } else {
                    input.put("TableName", args[2]);
                }
            }
            for (int i = 3; i < args.length; i++) {
                input.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            }
            CommandContext result = connection.execute(operation, input);
            for (RequestProperties row : result.getRows()) {
                System.out.println(row);
            }
            for (ColumnMetadata column : result.getColumns()) {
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
