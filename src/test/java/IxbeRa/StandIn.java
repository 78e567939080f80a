package IxbeRa;

import acumatica.AcumaticaStub;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

// Starts the Acumatica stand-in on a free port for a test class and runs operations against it.
abstract class StandIn {
    static HttpServer server;
    static String url;

    @BeforeAll
    static void startStandIn() throws IOException {
        // Port 0 picks a free port. The static server is shared by all tests of one class.
        server = AcumaticaStub.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    // The stand-in's admin user on the REST endpoint, with any extra "Name=Value;..." settings.
    static ConnectionSettings settings(String extra) {
        // Extra settings come after the defaults. ODataTest's "Company=" shows a later value
        // replaces an earlier one.
        return new ConnectionSettings(OptionParser.parse("Url=" + url + ";User=admin;Password=secret;Company=Company;EndpointVersion=24.200.001;" + extra));
    }

    static ProviderConnection open(String extra) throws Exception {
        // The execution context adds nothing of its own.
        return ProviderBootstrap.openConnection(settings(extra), new ExecutionContext() { });
    }

    // Runs an operation by the last part of its key, with the input as Main takes it.
    static CommandContext run(ProviderConnection connection, String operation, String... input) throws Exception {
        return connection.execute(Main.operation(operation), Main.input(connection.getSettings(), input));
    }

    static List<RequestProperties> rows(ProviderConnection connection, String operation, String... input) throws Exception {
        return run(connection, operation, input).getRows();
    }
}
