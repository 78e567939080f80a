package IxbeRa;

public class ColumnInfoHandler implements ColumnEventHandler 
{	/**The collection of column metadata to use when processing.*/
	private FieldCollection columns;
	
	/**If true, column definitions are built as nullable and with the key flags cleared.*/
	private boolean fullMetadata = false;
	
	/** If true, default metadata is created for columns that come without any. */
	private boolean autoCreate=false;

	/** An object that is used to filter additional sets of columns.*/
	private ColumnFilter filter; 
	
	/**
	 * Create a default <code>ColumnInfoHandler</code> object.
	 */
	public ColumnInfoHandler(boolean autoCreate)
	{
		columns = new FieldCollection();
		this.autoCreate = autoCreate;
	}
	
	/**
	 * Set if column definitions are built with fixed nullability and key flags. 
	 */
	public  void setFullMetadata(boolean value)
	{
		fullMetadata = value;
	}

	/**
	 * Set an object that will be used to filter additional 
	 * sets of columns.
	 */
	public  void setFilter(ColumnFilter value)
	{
		filter = value;
	}

	/**
	 * Adds a column definition for the given field unless it is filtered out
	 * or hidden.
	 * 
	 * @param item Current command being executed.
	 * @param owner Table the column belongs to. Can be null
	 * @param field The field affected by this event.
	 * @param columnMetaData Existing column information. 
	 */
	@Override
	public  void processColumn(QueryCommand item , TableReference owner , FieldReference field , ColumnMetadata columnMetaData) 
	{
		if (this.autoCreate)
		{
			// Without an owner the placeholder metadata gets an empty table name; the qualified
			// owner name is only applied further down.
			String tableName = owner!=null?owner.getName():"";
			String colName = field.getName();
			// Only a missing metadata row is replaced. The placeholder is a VARCHAR of size 2000
			// whose fourteenth and fifteenth flags are set. When autoCreate is false, a null row
			// fails at the next line.
			if (columnMetaData == null)
			{
				columnMetaData = new ColumnMetadata(-1, "", 
						"", tableName, colName,
					    java.sql.Types.VARCHAR, 0, 2000, 0, 0, false, false, false, 
					    true, true, false, false, null, null, null);
			}
		}
        // A non-null owner overrides the table name stored in the metadata, so the filter sees the
        // qualified name.
        String tableNameComplete = columnMetaData.getTableName(); 
		String colName = columnMetaData.getColumnName();	                
        if (owner!=null)
		{
             tableNameComplete = owner.getQualifiedName();
		}
       
		boolean bColNotFound = false;
		// Only real column references are checked for pseudo-column filtering and hiding. Other
		// fields, such as expressions, are always added under their alias.
		if (field instanceof ColumnFieldReference )
		{
			try 
			{
			    // A pseudo column is dropped only when a filter is set and rejects it. Columns
			    // that are not pseudo columns skip the filter and are dropped only when hidden.
			    if (StringHelper.toBoolean(columnMetaData.getProperty("IsPseudoColumn"), false)
			    		&& filter!=null && !filter.accepts(tableNameComplete, colName))
			    {
			        bColNotFound = true;
			    }
			    else
			    if (columnMetaData.isHidden())
			    {
			        bColNotFound = true;
			    }
			}
			catch (Exception e)
			{
				// The failure is recorded but does not stop processing, and the column is still
				// added because bColNotFound stays false.
				this.lastError = e;
			}
		}
		else
		{
			colName = field.getAlias();
		}
	
		if (!bColNotFound)
			columns.add(buildColumnInfo(columns.size(), columnMetaData, 
				tableNameComplete, colName));
	}

	/**
	 * Marks the specified column as skippable when columns are auto-created
	 * and the error is COLUMN_NOT_FOUND.
	 * 
	 * @param item Command object affected by this event.
	 * @param table The table the field belongs to. 
	 * @param field The field affected by this event.
	 * @param notFoundException The exception raised when the column was not found.
	 * @param canSkip Set to true when the column can be skipped.
	 */
	@Override
	public  void markColumnNotFound(QueryCommand item , TableReference table , FieldReference field , 
			ProviderException notFoundException , boolean[] canSkip)
	{
		
		// Skipping is allowed only when columns are auto-created. Otherwise canSkip is left
		// untouched and the caller's value stands.
		if (this.autoCreate)
		{
			String errorInfo = ErrorInfo.getErrorCode(null, notFoundException);
			if (StringHelper.equalsIgnoreCase(errorInfo, "COLUMN_NOT_FOUND"))
			{
				// canSkip is a one-element array so the result can be passed back to the caller.
				canSkip[0] = true;				
			}	
		}
	}

	/**
	 * Get the collection of column metadata to use when processing.
	 * 
	 * @return The collected column definitions.
	 */
	public  FieldCollection getColumns()
	{
		return columns;
	}
		
	/**
	 * Is set from the catch in processColumn. 
	 */
	private Exception lastError;

    /** 
     * If an error occured in processColumn it is set. 
     */ 
    public Exception getLastError()
    {
        return lastError;
    }

    /**
	 * Creates a column definition from the provided column metadata.
	 *  
	 * @param index An index to set the element at.
	 * @param row The column to create settings for.
	 * @param tableName The table the field belongs to.
	 * @param colName Column name
	 * 
	 * @return New column info.
	 */
	private ColumnDefinition buildColumnInfo(int index, ColumnMetadata row, String tableName, String colName)
	{
		ColumnDefinition ret;
		
		// In full-metadata mode nullable is forced to true and the key and unique flags to false,
		// whatever the source row says.
		if (this.fullMetadata)
			ret = new ColumnDefinition(index, 
				row.getCatalog(), 
				row.getSchema(), 
				row.getTableName(),
				tableName, 
				colName,
				colName, 
				row.getDataType(), 
				row.getOrdinal(), 
				row.getColumnSize(), 
				row.getPrecision(), 
				row.getScale(), 
			    row.isAutoIncrement(), 
			    row.isCaseSensitive(), 
			    row.isHidden(), 
			    true,
			    row.isSearchable(), 
			    false, 
			    false, 
			    row.getDefaultValue(), row.getDescription(), 
			    MetadataHelper.copyProperties(row));
		else
			ret = new ColumnDefinition(index, 
				row.getCatalog(), 
				row.getSchema(), 
				row.getTableName(),
				tableName, 
				colName, 
		        colName, 
		        row.getDataType(), 
		        row.getOrdinal(), 
		        row.getColumnSize(), 
		        row.getPrecision(), 
		        row.getScale(), 
		        row.isAutoIncrement(), 
		        row.isCaseSensitive(), 
		        row.isHidden(), 
		        row.isNullable(), 
		        row.isSearchable(), 
		        row.isKey(), 
		        row.isUnique(), row.getDefaultValue(), row.getDescription(), 
		        MetadataHelper.copyProperties(row));

		return ret;
	}
}
