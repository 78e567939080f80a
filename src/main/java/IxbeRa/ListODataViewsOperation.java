/*
 * Reads the EDMX metadata over HTTP and commits one VIEW row per EntitySet name. readMetadata is
 * shared with the column listing, and commit finishes the context saved by execute.
 */
package IxbeRa;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// LISTODATAVIEWS: the entity sets (generic-inquiry views) of the OData $metadata.
public class ListODataViewsOperation implements CommandHandler {
    private CommandContext context;

    @Override
    public void execute(CommandContext context) throws ProviderException {
        this.context = context;
        NodeList sets = readMetadata(context).getElementsByTagNameNS("*", "EntitySet");
        for (int i = 0; i < sets.getLength(); i++) {
            TableInfo view = new TableInfo(((Element) sets.item(i)).getAttribute("Name"));
            view.set("TableType", "VIEW");
            context.commit(this, view);
        }
    }

    // The EDMX document at the OData url of the connection.
    static Document readMetadata(CommandContext context) throws ProviderException {
        RequestProperties props = AcumaticaConnection.prepareConnection(context);
        HttpRequest request = new HttpRequest(props, context.getConnection().getLog());
        // The request takes the prepared connection properties, with $metadata added as a path
        // segment to their url.
        request.setUrl(new UrlBuilder(props.get("url")).addPath(new String[] { "$metadata" }).toString());
        HttpClient client = new HttpClient(request);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // getElementsByTagNameNS in both operations matches by namespace and local name, which
            // needs a namespace-aware parse.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(client.send("get").getBytes(StandardCharsets.UTF_8)));
        } catch (ProviderException e) {
            RequestHandler.handleError(e, context.getConnection(), props);
            throw e;
        } catch (Exception e) {
            throw ExceptionFactory.wrapWithMessage(e, "Could not read the OData $metadata: " + e.getMessage());
        } finally {
            // The connection is closed whether the parse succeeds or fails.
            client.close();
        }
    }

    @Override
    public void commit(RequestProperties row) {
        context.finish();
    }
}
