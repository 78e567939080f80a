package IxbeRa;

import java.util.ArrayList;
import java.util.List;

// What every statement has: its parse context, its table and, for most kinds, a WHERE condition.
public abstract class QueryBase implements Cloneable {
    protected ParseContext parseContext;
    protected TableRef tableRef;
    protected String tableName;
    protected Condition where;

    public QueryBase(ParseContext context) {
        this.parseContext = context;
    }

    public String getTableName() {
        return tableName;
    }

    public TableRef getTableRef() {
        return tableRef;
    }

    // The WHERE comparisons in order (the grammar joins them with AND only); empty without a WHERE.
    public List<ComparisonCondition> getConditions() {
        List<ComparisonCondition> list = new ArrayList<>();
        // A statement without WHERE gives an empty list.
        if (where != null) {
            where.collect(list);
        }
        return list;
    }

    // The columns a view declares; other statements have none.
    public ColumnList<ColumnExpression> getViewColumns() {
        return null;
    }

    protected void setTable(TableRef ref) {
        tableRef = ref;
        // tableName always follows tableRef, and is null with it.
        tableName = ref == null ? null : ref.getName();
    }

    protected void copyFrom(QueryBase qb) {
        // Copies references, so both statements share the table and condition.
        parseContext = qb.parseContext;
        tableRef = qb.tableRef;
        tableName = qb.tableName;
        where = qb.where;
    }

    // A shallow copy: lists and conditions are shared with this statement.
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public void accept(Visitor v) throws Exception {
        // Visits as a QueryBase unless a subclass overrides this.
        v.visit(this);
    }
}
