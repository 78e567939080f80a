/*
 * Fetches the OData metadata and finds the EntityType named by the context's TableName, ignoring
 * case. Each of its Property elements is registered as a read-only column of that view, and with
 * no matching type it throws.
 */
package IxbeRa;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// LISTODATACOLUMNS: the properties of a view's EntityType in the OData $metadata.
public class ListODataColumnsOperation implements SchemaColumnLoader {

    @Override
    public void loadColumns(ProviderContext context) throws ProviderException {
        String view = context.getString("TableName");
        // The context must be a CommandContext, since readMetadata takes one.
        NodeList types = ListODataViewsOperation.readMetadata((CommandContext) context).getElementsByTagNameNS("*", "EntityType");
        for (int i = 0; i < types.getLength(); i++) {
            Element type = (Element) types.item(i);
            if (!type.getAttribute("Name").equalsIgnoreCase(view)) {
                continue;
            }
            NodeList properties = type.getElementsByTagNameNS("*", "Property");
            for (int j = 0; j < properties.getLength(); j++) {
                Element property = (Element) properties.item(j);
                // The type drops "Edm." and "Offset", so "Edm.DateTimeOffset" becomes "DateTime"
                // and "Edm.String" becomes "String".
                ColumnRegistry.register(new ColumnDescriptor.Builder().setName(property.getAttribute("Name"))
                        .setType(property.getAttribute("Type").replace("Edm.", "").replace("Offset", ""))
                        .setReadOnly(true).setTableName(view).build(), context);
            }
            // Only the first matching type is used.
            return;
        }
        throw ExceptionBuilder.error("The view '{0}' does not exist.", view);
    }

    @Override
    public String getName() {
        return null;
    }
}
