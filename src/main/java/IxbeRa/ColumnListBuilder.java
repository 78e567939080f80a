/*
 * Builds and registers the column list of one table from its Swagger or OpenAPI schema document.
 * loadColumns turns schema fields into builders through buildColumns and the recursive
 * collectFields, marks or adds key columns, then adds parent key columns, an archived pseudo
 * column, the remaining builders and custom fields read from the $adHocSchema endpoint. Every
 * column goes through finishColumn with one shared set of names, so the order of these calls
 * decides which column keeps which name. When hasExpand is true, the table name is split on "_"
 * into the main entity definition and the detail property inside it.
 */
package IxbeRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class ColumnListBuilder implements SchemaColumnLoader 
{	public static final String[] lastModifiedNames = 
	        { "lastmodifieddatetime", "lastmodified", "lastmodifiedon"};
		
	@Override
	public void loadColumns(ProviderContext context) throws ProviderException
	{
	    ConnectionSettings connection = (ConnectionSettings)context.getObject("connection");
		SwaggerDocument swaggerDocument = AcumaticaConnection.getSwaggerDocument(context, connection);
		TableInfo table = PropertyHelper.getTable(context, context.getString("TableName"), true);
		boolean hasExpand = AcumaticaConnection.hasExpand(table);
		// Row-model tables come from the other:expandableview property, which defaults to false.
		// For them the ID field is not a key and a synthetic RowNumber key is added instead.
		boolean rowModel = StringHelper.toBoolean(table.getProperty("other:expandableview"),false);
		
		// This set of names is handed to StringHelper.uniqueName for every registered column, so
		// it is shared by all the add and finish steps below.
		HashSet<String> columns = new HashSet<String>();
		
		List<ColumnDescriptor.Builder> queue = buildColumns(connection, swaggerDocument, table, hasExpand);
		// Must run before the queue loop. It sets key flags on the queued builders and registers
		// synthetic key columns ahead of them.
		boolean hasKey = addKeyColumns(context, queue, columns, table, hasExpand, rowModel);
		// Parent key columns are only added for expanded detail tables that ended up with a key.
		if (hasExpand && hasKey)
		    addParentColumns(connection, context, table, columns);
		
		addArchivedColumn(context, columns, table);
        // Every queued builder is registered here, including those marked other:exclude, which
        // keep that property.
        for (ColumnDescriptor.Builder column : queue)
            finishColumn(context, columns, table, column);
        
        // Custom fields are fetched unless the IncludeCustomFields setting is false. The setting
        // defaults to true.
        if (connection.getBoolean("IncludeCustomFields", true))
			addCustomFields(connection, swaggerDocument, context, columns, table, hasExpand);
	}

	private static boolean addKeyColumns(ProviderContext context, List<ColumnDescriptor.Builder> queue, HashSet<String> columns, TableInfo table, boolean hasExpand, boolean rowModel) throws ProviderException
	{
		boolean hasKeyField = false;
		for (ColumnDescriptor.Builder column : queue)
		{
			// other:exclude holds a boolean string set in buildColumns. Excluded builders cannot
			// become the ID key, but the keyMeta loop below does not skip them.
			if (StringHelper.toBoolean(column.extendedProperties.get("other:exclude"),false))
				continue;

			String name = column.name;
			// Without expand, a NoteID field adds a separate read-only Id key column that is read
			// through "/id". The NoteID builder is not marked as a key itself. The continue means
			// the ID check below applies only to expanded tables.
			if (!hasExpand)
			{
				if (StringHelper.equalsIgnoreCase(name, "NoteID"))
				{
					hasKeyField = true;
					finishColumn(context, columns, table, 
					        new ColumnDescriptor.Builder().setName("Id").setType("string").setKey(true).setReadOnly(true).setFilterable(true)
					            .setProperty("other:internalcolumnname", "id")
					            .setProperty("other:getinternalcolumnname", "/id")
					            .setProperty("other:includeinselect", "false"));
				}
			    continue;	
			}
			// In an expanded, non-row-model table, a field named ID in any case becomes the key.
			if (StringHelper.equalsIgnoreCase(name, "ID") && !rowModel)
			{
				hasKeyField = true;
				column.setKey(true); 
			}
		}
		// Known key fields for the table become primary keys only if no ID or NoteID key was
		// found; otherwise they become alternate keys. isPrimaryKey is fixed before the loop, so
		// every match gets the same flag. For example, with keyMeta {"OrderType","OrderNbr"} and
		// no Id key, OrderNbr gets key true, other:internalkey "true", other:col_alternate_key
		// "false" and other:queue "1".
		String[] keyMeta = AcumaticaSchemaRules.getKeyFields(table.getName());
		if (keyMeta != null)
		{
			boolean isPrimaryKey = !hasKeyField;
			for (ColumnDescriptor.Builder column : queue)
			{
				for (int i = 0; i < keyMeta.length; ++i)
				{
					if (StringHelper.equalsIgnoreCase(column.name, keyMeta[i]))
					{
						column.setKey(isPrimaryKey);
						column.setProperty("other:internalkey", StringHelper.fromBoolean(isPrimaryKey));
						column.setProperty("other:col_alternate_key", StringHelper.fromBoolean(!isPrimaryKey));
						column.setProperty("other:queue", StringHelper.fromInt(i));
						column.setProperty("other:col_uses_value_path", "true");
						
						hasKeyField = true;
						// Only the first matching key name sets the properties of a column.
						break;
					}
				}
			}
		}
		if (hasExpand && rowModel)
		{
		    // Index 1 is the detail part of the name. For a table A_B, RowNumber is read through
		    // "B/RowNumber".
		    String shortTable = StringHelper.split(table.getName(), "_")[1];
			hasKeyField = true;
			finishColumn(context, columns, table, 
			        new ColumnDescriptor.Builder().setName("RowNumber").setType("integer").setKey(true).setReadOnly(true).setFilterable(true)
			            .setProperty("other:internalcolumnname", "CData.Id")
			            .setProperty("other:getinternalcolumnname", shortTable + "/RowNumber")
			            .setProperty("other:includeinselect", "false"));
		}
		
		
		// True if any of the three key sources fired. The row-model branch always yields true.
		return hasKeyField;
	}	
	
	private static void addParentColumns (ConnectionSettings connection, ProviderContext context, TableInfo table, HashSet<String> columns) throws ProviderException
	{
		// Detail tables name their parent table in other:TableParentName. Without one, no parent
		// columns are added.
		String tableName = table.getProperty("other:TableParentName");
		if (StringHelper.isNullOrEmpty(tableName))
			return;

		FieldCollection parentColumns = PropertyHelper.getColumns((SettingsSource) connection, tableName);
		for (int i = 0; i < parentColumns.size(); ++i)
		{
			ColumnMetadata meta = parentColumns.get(i);
			// Only the parent's key fields, as decided by AcumaticaConnection.isKeyField, are
			// copied.
			if (!AcumaticaConnection.isKeyField(meta))
				continue;
			
			// Each column takes the parent name with a "Parent" prefix, so OrderNbr becomes
			// ParentOrderNbr. It keeps the parent's key flag and points back to table.column as
			// its source.
			ColumnDescriptor.Builder column = new ColumnDescriptor.Builder().setName("Parent" + meta.getColumnName())
					.setType("string").setKey(meta.isKey())
					.setReadOnly(true)
					.setFilterable(StringHelper.toBoolean(meta.getProperty("other:filterable"), false))
					.setSourceColumn(meta.getTableName() + "." + meta.getColumnName());
			// Every parent property is copied, including other:getinternalcolumnname, which the
			// next check reads.
			for (String key : meta.getPropertyNames())
			    column.setProperty(key, meta.getProperty(key));
			
			// The parent's id column, read through "/id", is renamed ParentGUID and its read path
			// loses the leading slash.
			if (StringHelper.equalsIgnoreCase(meta.getProperty("other:getinternalcolumnname"), "/id"))
			{
				column.setName("ParentGUID");
				column.setProperty("other:getinternalcolumnname", "id");
			}
			
			finishColumn(context, columns, table, column);
		}
	}
	
	private static void addArchivedColumn(ProviderContext context, HashSet<String> columns, TableInfo table) throws ProviderException
	{
	    String name = table.getName();
	    // Only the shipment and salesorder tables, matched without regard to case, get the
	    // IncludeArchived bool pseudo column. It is filterable but never selected.
	    if (StringHelper.equalsIgnoreCase(name, "shipment") || StringHelper.equalsIgnoreCase(name, "salesorder"))
            finishColumn(context, columns, table, 
                    new ColumnDescriptor.Builder().setName("IncludeArchived").setType("bool")
                        .setReadOnly(true).setFilterable(true).setPseudoColumn(true)
                        .setProperty("other:internalcolumnname", "IncludeArchived")
                        .setProperty("other:entityname", name)
                        .setProperty("other:includeinselect", "false"));
	}
	
 	private static List<ColumnDescriptor.Builder> buildColumns(ConnectionSettings connection, SwaggerDocument swaggerDocument, TableInfo table, boolean hasExpand) throws ProviderException
 	{
		String tableName = table.getName();
		boolean inquiry = AcumaticaConnection.isInquiry(table);
		
		// The contract version is passed to AcumaticaSchemaRules.isExcluded for each field.
		int contractVersion = getContractVersion(connection, swaggerDocument);
		ArrayList<SchemaField> fields;
		if (hasExpand)
		{
		    String[] name = StringHelper.split(tableName, "_");
		    // name[0] is the definition to walk and name[1] is the detail property that
		    // collectFields descends into.
		    fields = collectFields(swaggerDocument, name[0], "", name[1], "", inquiry);
		}
		else
		    fields = collectFields(swaggerDocument, tableName, "", "", "", inquiry);
		
		// Sorting fixes the order in which names are later claimed in the shared name set.
		StringHelper.sort(fields, new SchemaFieldComparator());
		
		List<ColumnDescriptor.Builder> ret = new ArrayList<ColumnDescriptor.Builder>();
		
		for (SchemaField field : fields)
		{
			String[] nameParts = StringHelper.split(field.name,"/");
			// A two-part name uses its second part, so "Details/OrderQty" gives "OrderQty". Any
			// other count uses the first part, so "A/B/C" gives "A".
			String colName = nameParts.length != 2 ? nameParts[0] : nameParts[1];
			// The internal name is the path with "/value" removed, so "OrderNbr/value" becomes
			// "OrderNbr".
			String nativeName = StringHelper.replace(field.path, "/value", "");		
	
			boolean readOnly = AcumaticaSchemaRules.isReadOnly(tableName, colName);
			boolean exclude = AcumaticaSchemaRules.isExcluded(contractVersion, tableName, field.name);
			boolean isObject = isObjectArray(field);
			
			ColumnDescriptor.Builder column = new ColumnDescriptor.Builder().setName(colName)
					.setType(getColumnType(field))
					.setReadOnly(readOnly)
					.setFilterable(field.filterable)
					.setProperty("other:filterXPath", field.xpath)
					.setProperty("other:internalcolumnname", nativeName)
					.setProperty("other:exclude", StringHelper.fromBoolean(exclude))
					.setProperty("other:entityname", tableName)
					.setProperty("other:schemanamespace", tableName)
					.setProperty("other:isobject", StringHelper.fromBoolean(isObject));
			// Navigation links are always excluded, and their target path is kept in
			// other:navproperty.
			if (field.navigation)
			{
				column.setProperty("other:isnavigation", "true");
				column.setProperty("other:exclude", "true");
				column.setProperty("other:navproperty", field.path);
			}
			ret.add(column);
		}
		return ret;
		
 	}
	
	private void addCustomFields(ConnectionSettings connection, SwaggerDocument swaggerDocument, ProviderContext context, HashSet<String> columns, TableInfo table, boolean hasExpand) throws ProviderException
	{
		String tableName = table.getName();
		String detailName = hasExpand ? StringHelper.split(tableName, "_")[1] : "";
		for (RequestProperties reader : fetchCustomFieldSchemas(connection, context, tableName, hasExpand))
		{
			for (String path : reader.getKeys("*/type"))
			{
				// Removes the 5-character "/type" suffix, so "Document/Attr/type" gives
				// "Document/Attr". That yields column Custom_Document_Attr and internal name
				// custom/Document/Attr, prefixed with detailName/ when expanded.
				String name = path.substring(0, path.length() - 5);  // -"/type".length
				
				String nativeName = (hasExpand ? detailName + "/" : "") + "custom/" + name;
				String colName = "Custom_" + StringHelper.replace(name, "/", "_");
				// The column type is the type of the "value" property of the definition named by
				// the key's value.
				String type = swaggerDocument.getDefinitions().get(reader.getValue(path)).getProperties().get("value").getType();
				String fieldName = (hasExpand ? detailName + "/" : "") + StringHelper.replace(name, "/", ".");
				// Only fieldName has '!' replaced with '.'. colName keeps the '!'. The warning is
				// logged at level 3.
				if (StringHelper.contains(name, "!", false)) 
				{
				    //replace the invalid char in the fieldName with '.'
				    connection.log(3, LogCategory.METADATA, 
				            "Custom field name contains '!'. Replacing the invalid char with '.'. Column name: [{0}], Original API field: [{1}]. Rename the custom API field in Acumatica to avoid issues.", 
				            colName, fieldName);
				    fieldName = StringHelper.replace(fieldName, "!", "."); 
				}
				// Custom columns are marked excluded and carry the request parameter in
				// other:customfieldparam.
				finishColumn(context, columns, table,
						new ColumnDescriptor.Builder().setName(colName)
								.setType(type)
								.setProperty("other:internalcolumnname", nativeName)
								.setProperty("other:entityname", tableName)
								.setProperty("other:schemanamespace", tableName)
								.setProperty("other:customfield", "true")
								.setProperty("other:exclude", "true")
								.setProperty("other:customfieldparam", fieldName)
								);
			}
		}
		
	}
			
	
	
	private static ColumnDescriptor finishColumn(ProviderContext context, HashSet<String> columns, TableInfo table, ColumnDescriptor.Builder column) throws ProviderException
	{
		column.setTableName(table.getName());
		// Tables of type VIEW make every column read-only, whatever the builder set.
		if (StringHelper.equalsIgnoreCase(table.getTableType(), "VIEW"))
			column.setReadOnly(true);
		column.setCatalogName(null);
		
		// The name is made unique against the names used so far. This is why the order of
		// registration matters.
		column.setName(StringHelper.uniqueName(columns, column.name, true));
	
		if (StringHelper.containsItem(lastModifiedNames,StringHelper.toLowerCase(column.name),false))
		    column.setProperty("other:IsTimeCheckColumn", "true");
		
		// The descriptor is registered with the context. Callers in this class do not use the
		// returned value.
		ColumnDescriptor c = column.build();
		ColumnRegistry.register(c, context);
		return c;
	}
	
	private static ArrayList<SchemaField> collectFields(SwaggerDocument swaggerDocument, String name, String ref, String entity, String nestedXPath, boolean inquiry)
	{
		ArrayList<SchemaField> ret = new ArrayList<SchemaField>();
		SchemaDefinition schema = swaggerDocument.getDefinitions().get(name);
		// An unknown definition name yields an empty list, which ends the recursion.
		if (schema == null)
			return ret;
		
		// This is the prefix used to recognise references to definitions, and it differs between
		// OpenAPI 3 and Swagger 2 documents.
		String baseRef = swaggerDocument.isOpenApi3() ? "#/components/schemas" : "#/definitions/";
		String currRef = schema.getRef();
		// A schema that itself references a definition, when no ref is being followed yet, first
		// contributes the referenced class's fields, using currRef/name as both ref and XPath.
		if (StringHelper.contains(currRef, baseRef, true) && StringHelper.isNullOrEmpty(ref))
		{
			String referenceClass = currRef.substring(currRef.lastIndexOf("/") + 1);
			String newRef = currRef + "/" + name;
			ArrayList<SchemaField> refFields = collectFields(swaggerDocument, referenceClass, newRef, entity, newRef, inquiry);
			ret.addAll(refFields);
		}
		
		Hashtable<String, SchemaNode> pairs = schema.getProperties();
		if (pairs == null)
			return ret;
		
		boolean hasDetail = !StringHelper.isNullOrEmpty(entity);
		// When ref is a definitions reference, it is cleared and only array properties are
		// collected, because the non-array branch needs omitPath to be false.
		boolean omitPath = StringHelper.contains(ref, baseRef, true);
		if (omitPath)
		    ref = "";
        
		nestedXPath = StringHelper.defaultIfEmpty(nestedXPath, ref);
		
		Enumeration<String> enumerator = pairs.keys();
		while (enumerator.hasMoreElements())
		{
			String propertyName = enumerator.nextElement();				
			SchemaNode node = pairs.get(propertyName);
			// Paths are joined with "/". Ref "" with property "OrderNbr" gives "OrderNbr", and ref
			// "Details" gives "Details/OrderNbr".
			String newRef = ref + (StringHelper.isNullOrEmpty(ref) ? "" : "/") + propertyName;
            String newXPath = nestedXPath + (StringHelper.isNullOrEmpty(nestedXPath) ? "" : "/") + propertyName;
			
			if (node instanceof ArraySchemaNode)
			{
				SchemaNode child = ((ArraySchemaNode)node).getItems();
				if (child instanceof RefSchemaNode)
				{
					String newType = ((RefSchemaNode)child).getRefName();
					// An array of references is skipped unless it is the requested detail entity.
					// When there is no detail and no omitted path, it becomes a "Linked"
					// navigation field.
					if (AcumaticaSchemaRules.isValueType(newType) || !hasDetail || !StringHelper.equalsIgnoreCase(entity, propertyName))
					{
					    if (!hasDetail && !omitPath)
					    {
					        // navigation link to a detail collection of the main object
					        SchemaField defn = new SchemaField();
					        defn.name = "Linked" + propertyName;
					        defn.path = propertyName;
					        defn.xpath = propertyName;
					        defn.node = node;
					        defn.navigation = true;
					        ret.add(defn);
					    }
					    continue;
					}
					else
					{
						// The detail array is entered at index 0, so XPath "Details" becomes
						// "Details[0]". Outside inquiries its fields are made non-filterable.
						ArrayList<SchemaField> references = collectFields(swaggerDocument, newType, newRef, entity, newXPath + "[0]", inquiry);
						if (!inquiry)
						{
							for (SchemaField item : references)
								item.filterable = false;						
						}
						ret.addAll(references);
					}	
				}
				else
				{
					SchemaField defn = new SchemaField();
					// An array of non-reference items is named after ref with all slashes removed,
					// so "A/B" gives "AB".
					defn.name = StringHelper.replace(ref,"/", "");
					defn.path = newRef;
					defn.xpath = newXPath;
					defn.node = node;
	
					ret.add(defn);
				}
			}
			else
			if (!omitPath)
			{			
				if (node instanceof RefSchemaNode)
				{
					String newType = ((RefSchemaNode)node).getRefName();
					// A reference to a non-value type outside a detail walk becomes a "Linked"
					// navigation field. It is not descended into, because the else-if below
					// requires a detail.
					if (!AcumaticaSchemaRules.isValueType(newType) && !hasDetail)
					{
					    // navigation link to a referenced entity
                        SchemaField defn = new SchemaField();
                        defn.name = "Linked" + propertyName;
                        defn.path = propertyName;
                        defn.xpath = propertyName;
                        defn.node = node;
                        defn.navigation = true;
                        ret.add(defn);
					}
					if (AcumaticaSchemaRules.isValueType(newType) && !hasDetail)
					{
					    ArrayList<SchemaField> references = collectFields(swaggerDocument, newType, newRef, "", newXPath, inquiry);
	                    ret.addAll(references);
					}
					else
					if (hasDetail && (ref.contains(entity) || StringHelper.equalsIgnoreCase(newType, entity) ||
						StringHelper.equalsIgnoreCase(propertyName, entity)) && !ref.contains(entity + "/"))
					{
						ArrayList<SchemaField> references = collectFields(swaggerDocument, newType, newRef, entity, newXPath, inquiry);
	                    ret.addAll(references);					
					}
				}
				else
				{
				    // Plain properties whose name contains "error" are left out.
				    if (!StringHelper.contains(propertyName, "error", true))
				    {
    					SchemaField defn = new SchemaField();
    					// Inside a value-type definition the field takes the owning property path.
    					// For example, a property named value reached from OrderNbr gives name
    					// "OrderNbr" and path "OrderNbr/value".
    					defn.name = AcumaticaSchemaRules.isValueType(name) ? ref : propertyName;
    					defn.path = newRef;
    					defn.xpath = newXPath;
    					defn.node = node;
    	
    					ret.add(defn);
				    }
				}
			}
		}
		
		return ret;
	}
	
	private static RequestProperties[] fetchCustomFieldSchemas(ConnectionSettings connection, ProviderContext context, String tableName, boolean hasExpand) throws ProviderException
	{
		RequestProperties requestProps = AcumaticaConnection.prepareConnection(context);
		requestProps.setValue("requesttype", "get");
		requestProps.setValue("PathDelimiter", "/");
		if (hasExpand)
		{
            String[] name = StringHelper.split(tableName, "_");
			// Expanded tables ask the main entity's $adHocSchema and repeat over the detail's
			// custom node. Other tables repeat over "/json/custom".
			requestProps.setValue("url", requestProps.getValue("url") + name[0] + "/$adHocSchema");
			requestProps.setValue("repeatelementxpath", name[1] + "/custom");
		}
		else
		{
			requestProps.setValue("url", requestProps.getValue("url") + tableName + "/$adHocSchema");
			requestProps.setValue("repeatelementxpath", "/json/custom");
		}
		
		try 
        {
            return context.execute(new JsonResponseReader(), requestProps);
        }
        catch (Exception e)
        {
            // Authentication, network and cancellation errors are always rethrown. Other errors
            // are rethrown only when ReportMetadataExceptions is true. Otherwise the error is
            // logged and an empty array lets loadColumns go on without custom fields.
            if (ExceptionClassifier.isAuthenticationError(e) || ExceptionClassifier.isNetworkError(e) || ExceptionClassifier.isCancellation(e))
                throw e;
            if (connection.getBoolean("ReportMetadataExceptions", false))
                throw e;
            ProviderLog log = connection.getLog();
            log.write(1, LogCategory.METADATA, "Could not get custom fields for {0}.", tableName);
            log.writeException(1, LogCategory.METADATA, e);
            return new RequestProperties[0];
        }
	}
	
	private static String getColumnType(SchemaField field)
	{
		String format = field.node.getFormat();
		// Reference nodes map to string. With no format the schema type is used, "date-time"
		// becomes datetime, and any other format, such as int32, is returned as is.
		if (StringHelper.equalsIgnoreCase(field.node.getType(), "ref"))
		    return "string";
		if (StringHelper.isNullOrEmpty(format))
			return field.node.getType();
		if (StringHelper.equalsIgnoreCase(format,"date-time"))
			return "datetime";
		return format;	
	}
	
	 /**
     * Returns true if the field has the format "object" and the type "array".
     * 
     */
    private static boolean isObjectArray(SchemaField field)
    {
        // A field without a node is never an object array. Both format "object" and type "array"
        // must match, ignoring case.
        if (field.node == null)
            return false;
        String format = field.node.getFormat();
        String type = field.node.getType();
        if (format != null && type != null && StringHelper.equalsIgnoreCase(format,"object") &&
        	StringHelper.equalsIgnoreCase(type, "array"))
            return true;
        return false;
    }
	private static int getContractVersion(ConnectionSettings connection, SwaggerDocument swaggerDocument) throws ProviderException
	{
        // A ContractVersion setting other than -1 wins. Otherwise the document's info version is
        // parsed with 4 as the fallback, and 4 is also used when there is no info.
        int contractVersion = connection.getInt("ContractVersion", -1);
        if (contractVersion != -1)
            return contractVersion;
        SwaggerInfo info = swaggerDocument.getInfo();
        if (info != null)
        	return StringHelper.toInt(info.getVersion(), 4);
        return 4;
	}

    @Override
    public String getName() 
    {
        // Always returns null.
        return null;
    }
}
