package IxbeRa;

// Marker base for contracts such as QueryContract.
public interface ContractBase {
}
