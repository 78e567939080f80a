package IxbeRa;

import java.util.ArrayList;
import java.util.List;

// The context of a command: runs its requests, hands each row to the command and keeps the rows it finishes.
public class CommandContext extends ProviderContext {
    private final List<RequestProperties> rows = new ArrayList<>();
    private RequestProperties current;

    public SessionStore getSession() {
        return getConnection().getSessionStore();
    }

    // Opens the session and runs the guarded command in it.
    public void runGuarded(SessionGuard guard, SessionStore session) throws ProviderException {
        // The session is opened before the guard runs.
        session.open();
        guard.run(this);
    }

    public void sendRequest(RequestHandler handler, RequestProperties props, CommandHandler command) throws ProviderException {
        // Rows are committed one at a time, in the order they come back.
        for (RequestProperties row : executeRequest(handler, props)) {
            commit(command, row);
        }
    }

    public void commit(CommandHandler command, RequestProperties row) throws ProviderException {
        current = row;
        command.commit(row);
    }

    // Adds the row being committed to the output.
    public void finish() {
        // Adds the row of the latest commit. This is null when nothing has been committed yet.
        rows.add(current);
    }

    public List<RequestProperties> getRows() {
        return rows;
    }
}
