package IxbeRa;

// An operation that runs in a command context and commits each row it gets back.
public interface CommandHandler {
    void execute(CommandContext context) throws ProviderException;

    /**
     * Called once per returned row, through CommandContext.commit.
     */
    void commit(RequestProperties row) throws ProviderException;
}
