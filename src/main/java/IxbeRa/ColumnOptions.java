package IxbeRa;

// Access to the name=value options attached to a column.
public interface ColumnOptions {
    String getOption(String optionName);

    String[] getOptions();
}
