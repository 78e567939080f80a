package IxbeRa;

import java.util.Map;

// What the host gets back from openConnection: runs an operation by its registry key.
public class ProviderConnection {
    private final ConnectionSettings settings;
    private final ExecutionContext context;
    private final ProviderLookup lookup;

    ProviderConnection(ConnectionSettings settings, ExecutionContext context, ProviderLookup lookup) {
        this.settings = settings;
        this.context = context;
        this.lookup = lookup;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    // Runs the operation with the given input properties and returns its context, which holds the output.
    public CommandContext execute(String operation, Map<String, Object> input) throws Exception {
        // When a lookup is given, it replaces the static registry.
        Class<?> type = lookup != null ? lookup.findClass(operation) : ProviderBootstrap.operationClasses.get(operation);
        if (type == null) {
            throw ExceptionBuilder.error("Unknown operation '{0}'.", operation);
        }
        CommandContext commandContext = new CommandContext();
        // Set before the input, so an input named "connection" would replace it.
        commandContext.setAttribute("connection", settings);
        input.forEach(commandContext::setAttribute);
        // The class needs a no-argument constructor.
        Object handler = type.getDeclaredConstructor().newInstance();
        // SchemaColumnLoader is checked first. Any other class must be a CommandHandler, or the
        // cast fails.
        if (handler instanceof SchemaColumnLoader) {
            ((SchemaColumnLoader) handler).loadColumns(commandContext);
        } else {
            ((CommandHandler) handler).execute(commandContext);
        }
        return commandContext;
    }
}
