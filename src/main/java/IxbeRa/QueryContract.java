/*
 * Marker interface that adds no members to ContractBase.
 */
package IxbeRa;

public interface QueryContract extends ContractBase {
}
