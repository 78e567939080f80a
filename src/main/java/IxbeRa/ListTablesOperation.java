/*
 * Builds the table list from the Swagger document of the connection. Each definition whose ref
 * ends with "/Entity" becomes a table, and when Views is set it must also be in that list,
 * ignoring case. Right after an entity is committed, one child table is committed for each of its
 * properties that points to a non-value type, either directly or as the item type of an array. A
 * child shares its parent's href and records the parent name and the property to expand. The
 * context is kept in a field so that commit can finish it.
 */
package IxbeRa;

import java.util.HashSet;
import java.util.Hashtable;

// LISTTABLES: the entities of the Swagger document, limited by the Views property, each with a child table per detail array and linked object.
public class ListTablesOperation implements CommandHandler {
    private CommandContext context;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        ConnectionSettings connection = context.getConnection();
        SwaggerDocument document = AcumaticaConnection.getSwaggerDocument(context, connection);
        HashSet<String> views = AcumaticaConnection.parseViews(connection);
        // This is the base URL, and each entity's href is this URL with the entity name appended.
        String url = AcumaticaConnection.resolveUrl(connection);
        Hashtable<String, SchemaDefinition> definitions = document.getDefinitions();
        for (String name : StringHelper.getKeys(definitions)) {
            // The entities are the definitions that extend Entity.
            String ref = definitions.get(name).getRef();
            // A null Views set keeps every entity, while a given one keeps only matching names,
            // e.g. Views containing "salesorder" keeps "SalesOrder".
            if (ref == null || !ref.endsWith("/Entity") || views != null && views.stream().noneMatch(name::equalsIgnoreCase)) {
                continue;
            }
            context.commit(this, table(name, url + name, null));
            Hashtable<String, SchemaNode> properties = definitions.get(name).getProperties();
            // A definition with no properties yields no child tables.
            for (String code : StringHelper.getKeys(properties == null ? new Hashtable<>() : properties)) {
                SchemaNode node = properties.get(code);
                // An array whose items are a ref is a detail collection, while a plain ref is a
                // single linked object.
                boolean detail = node instanceof ArraySchemaNode && ((ArraySchemaNode) node).getItems() instanceof RefSchemaNode;
                String type = node instanceof RefSchemaNode ? ((RefSchemaNode) node).getRefName()
                        : detail ? ((RefSchemaNode) ((ArraySchemaNode) node).getItems()).getRefName() : null;
                // Primitive properties give a null type here and are skipped, along with refs to
                // value types.
                if (type == null || AcumaticaSchemaRules.isValueType(type)) {
                    continue;
                }
                // For example, entity SalesOrder with property Details gives table
                // "SalesOrder_Details", href url+"SalesOrder" and parent "SalesOrder".
                TableInfo child = table(name + "_" + code, url + name, name);
                child.set("other:expand", code);
                // Detail arrays are marked TableKind=navigation_set, and linked objects are marked
                // expandableview=true.
                child.set(detail ? "other:TableKind" : "other:expandableview", detail ? "navigation_set" : "true");
                context.commit(this, child);
            }
        }
    }

    private static TableInfo table(String name, String href, String parent) {
        TableInfo table = new TableInfo(name);
        table.set("other:TableHref", href);
        if (parent != null) {
            table.set("other:TableParentName", parent);
        }
        return table;
    }

    @Override
    public void commit(RequestProperties row) {
        // Any row handed back here finishes the context.
        context.finish();
    }
}
