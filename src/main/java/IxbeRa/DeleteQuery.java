/*
 * Parses DELETE FROM table WHERE condition from the tokens in that order; each keyword goes
 * through expect, and the WHERE clause is required.
 */
package IxbeRa;

// DELETE FROM table WHERE a = v AND ...
public class DeleteQuery extends QueryBase {

    DeleteQuery(TableName tokens, ParseContext context) throws ProviderException {
        super(context);
        tokens.expect("DELETE");
        tokens.expect("FROM");
        setTable(NameResolver.parseTableName(tokens, context));
        tokens.expect("WHERE");
        where = NameResolver.parseCondition(tokens, this);
    }
}
