package IxbeRa;

import java.util.List;

// A WHERE condition.
public abstract class Condition {

    // Adds the comparisons this condition is made of, in order.
    abstract void collect(List<ComparisonCondition> into);
}
