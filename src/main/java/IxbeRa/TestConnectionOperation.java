package IxbeRa;

// TESTCONNECTION: prepares a request (logging in where the schema does) and reads the server version.
public class TestConnectionOperation implements CommandHandler {
    private CommandContext context;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        // Kept so that commit() can finish this context.
        this.context = context;
        AcumaticaConnection.prepareConnection(context);
        RequestProperties row = new RequestProperties();
        // The version is written as text, e.g. "24.200.0001".
        row.set("ServerVersion", String.valueOf(AcumaticaConnection.getServerVersion(context.getConnection())));
        context.commit(this, row);
    }

    @Override
    public void commit(RequestProperties row) {
        context.finish();
    }
}
