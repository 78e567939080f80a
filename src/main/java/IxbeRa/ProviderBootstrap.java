/*
 * Holds provider-wide setup: a static block builds the default settings and a table from operation
 * names to the classes that carry them out. openConnection opens a connection after tagging the
 * properties with an OData version derived from the service type. The static block runs once when
 * the class is first used, so the settings and the table are ready before any caller reads them.
 */
package IxbeRa;

import java.util.Hashtable;

public class ProviderBootstrap {
   /**
    * Keys are full upper-case operation names; Hashtable lookups are exact and case-sensitive, and
    * the table is synchronized.
    */
   public static final Hashtable<String, Class> operationClasses;
   public static final Hashtable<String, Class> connectionClasses = null;
   public static final ProviderSettings settings;

   static {
      operationClasses = new Hashtable<>();
      settings = new ProviderSettings();
      // Defaults are applied before the registrations, and because settings is static and final
      // this one instance is shared by every user of the class.
      applyDefaults(settings);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.TESTCONNECTION", TestConnectionOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.LISTCOLUMNS", ColumnListBuilder.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.LISTTABLES", ListTablesOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.EXECUTESEARCH", ExecuteSearchOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.EXECUTEINSERT", ExecuteInsertOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.EXECUTEUPDATE", ODataUpdateCommand.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.EXECUTEDELETE", ExecuteDeleteOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.EXECUTEOPERATION", ExecuteOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.CLOSECONNECTION", CloseConnectionOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.LISTODATAVIEWS", ListODataViewsOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.LISTODATACOLUMNS", ListODataColumnsOperation.class);
      operationClasses.put("RSSBUS.ACUMATICAADOOPS.ODATASELECT", ODataSelectOperation.class);
   }

   public static ProviderConnection openConnection(ConnectionProperties properties, ExecutionContext context) throws Exception {
      SessionConfig sessionConfig = SessionConfig.factory.create();
      sessionConfig.setEnabled(true);
      // The version is written into properties before they reach ConnectionFactory.create, so the
      // connection is built with it already present.
      detectODataVersion(properties);
      return ConnectionFactory.create(properties, context, sessionConfig, null);
   }

   /**
    * Detect and set the OData version based on the service type.
    */
   private static void detectODataVersion(ConnectionProperties properties) throws Exception {
      String serviceType = properties.getServiceType();
      // OData maps to 3.0 and ODataV4 to 4.0, compared without regard to case; any other service
      // type leaves the property as it was.
      if (StringHelper.equalsIgnoreCase("OData", serviceType)) {
         properties.setProperty("_DetectedODataVersion", "3.0");
      } else if (StringHelper.equalsIgnoreCase("ODataV4", serviceType)) {
         properties.setProperty("_DetectedODataVersion", "4.0");
      }
   }

   /**
    * Public so the same defaults can be written into any ProviderSettings, not only the static
    * one.
    */
   public static void applyDefaults(ProviderSettings providerSettings) {
      providerSettings.set(SettingKey.NormalizationOptions, OptionParser.parse(""));
      providerSettings.set(SettingKey.PreferredDateFormats, new String[]{"yyyy-MM-dd'T'HH:mm:ss.fffzzz"});
      providerSettings.set(SettingKey.CreateSchemaProcedures, new String[]{"CreateSchema.RSB"});

      providerSettings.set(SettingKey.ExpandAsteriskColumn, true);
      providerSettings.set(SettingKey.SQLCapabilityCriteria, SqlCapabilities.defaultCriteria);
      providerSettings.set(SettingKey.AllowMultipleSchemas, true);
      providerSettings.set(SettingKey.ClientPagingMode, true);
      providerSettings.set(SettingKey.UseOAuth, "*");
      providerSettings.set(SettingKey.ReportTimeCheckColumn, true);
      providerSettings.set(SettingKey.ProviderOptionsExtensionClass, ProviderOptionsExtension.class);
      providerSettings.set(SettingKey.XAuthProperties, "User,Password");
   }
}
