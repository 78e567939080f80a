/*
 * Starts the program in two ways against the local Acumatica server: in-process through
 * ProviderBootstrap, and as a separate java process running IxbeRa.Main. The tests check OData
 * version detection, the operation registry, normal output and exit codes.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.jupiter.api.Test;

class StartTest extends StandIn {

    /**
     * Builds "java -cp <this classpath> IxbeRa.Main args..." with stderr merged into stdout, and
     * reads all output before waitFor so a full pipe cannot stall the child; returns the exit code
     * and the output as strings.
     */
    static String[] start(String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String[] command = new String[args.length + 4];
        System.arraycopy(new String[] { java, "-cp", System.getProperty("java.class.path"), "IxbeRa.Main" }, 0, command, 0, 4);
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { String.valueOf(process.waitFor()), output };
    }

    @Test
    void openConnectionDetectsODataVersionAndEveryOperationIsRegistered() throws Exception {
        assertEquals("4.0", open("Schema=ODataV4").getSettings().get("_DetectedODataVersion"));
        assertEquals("3.0", open("Schema=OData").getSettings().get("_DetectedODataVersion"));
        // Without a Schema setting, no OData version is detected.
        assertNull(open("").getSettings().get("_DetectedODataVersion"));
        // Each registered class must have a no-argument constructor and be a CommandHandler or a
        // SchemaColumnLoader; the key labels any failure.
        for (Map.Entry<String, Class> entry : ProviderBootstrap.operationClasses.entrySet()) {
            Object operation = entry.getValue().getDeclaredConstructor().newInstance();
            assertTrue(operation instanceof CommandHandler || operation instanceof SchemaColumnLoader, entry.getKey());
        }
    }

    @Test
    void theProgramRunsAnOperationAndReportsErrors() throws Exception {
        String connection = "Url=" + url + ";User=admin;Password=secret;Company=Company;EndpointVersion=24.200.001";
        String[] result = start(connection, "EXECUTESEARCH", "SELECT CustomerName FROM Customer WHERE CustomerID = 'C003'");
        assertEquals("0", result[0]);
        assertTrue(result[1].contains("CustomerName=Gamma O'Brien Ltd"), result[1]);
        result = start(connection, "NOSUCHOPERATION");
        assertEquals("1", result[0]);
        assertTrue(result[1].contains("Unknown operation 'NOSUCHOPERATION'."), result[1]);
        // A wrong password must end with exit code 1 and "Error: " before the text the local
        // server sends as exceptionMessage on a failed login.
        result = start(connection.replace("secret", "wrong"), "LISTTABLES");
        assertEquals("1", result[0]);
        assertTrue(result[1].contains("Error: Invalid credentials. Please try again."), result[1]);
    }
}
