/*
 * Eleven constants in declaration order; ordinals follow that order, so a key inserted in the
 * middle shifts every later ordinal.
 */
package IxbeRa;

// The keys of the provider settings.
public enum SettingKey {
    NormalizationOptions,
    PreferredDateFormats,
    CreateSchemaProcedures,
    ExpandAsteriskColumn,
    SQLCapabilityCriteria,
    AllowMultipleSchemas,
    ClientPagingMode,
    UseOAuth,
    ReportTimeCheckColumn,
    ProviderOptionsExtensionClass,
    XAuthProperties
}
