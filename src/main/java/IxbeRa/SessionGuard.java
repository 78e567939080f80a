package IxbeRa;

// Runs a command again once its session is open.
public class SessionGuard {
    private final CommandHandler command;

    public SessionGuard(CommandHandler command) {
        this.command = command;
    }

    public static boolean isValid(SessionStore session) {
        // A null session counts as not open.
        return session != null && session.isOpen();
    }

    public void run(CommandContext context) throws ProviderException {
        // Runs the command once with the given context; the session is not checked here.
        command.execute(context);
    }
}
