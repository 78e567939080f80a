package IxbeRa;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

// The connection's log: lines go to the file that Logfile names when their level is at most Verbosity (default 1).
public class ProviderLog {
    private final SettingsSource settings;

    public ProviderLog(SettingsSource settings) {
        this.settings = settings;
    }

    public void write(int level, LogCategory category, String format, Object... args) {
        // Settings are read on each write, so a change takes effect on the next line.
        String file = settings.get("Logfile");
        // Lines above Verbosity are dropped: with Verbosity 2, levels 1 and 2 are written.
        if (StringHelper.isNullOrEmpty(file) || level > StringHelper.toInt(settings.get("Verbosity"), 1)) {
            return;
        }
        // Opened in append mode and closed after each line.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(LocalDateTime.now() + " [" + category + "] " + ExceptionBuilder.format(format, args));
        } catch (IOException e) {
            // A log that cannot be written must not stop the request.
        }
    }

    public void writeException(int level, LogCategory category, Throwable e) {
        write(level, category, "{0}: {1}", e.getClass().getName(), StringHelper.getErrorMessage(e));
    }
}
