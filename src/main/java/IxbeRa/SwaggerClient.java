/*
 * Sends one GET to url with the request's properties and log, parses the response body as a JSON
 * object into a SwaggerDocument, and closes the client even when sending or parsing throws.
 */
package IxbeRa;

import org.json.JSONObject;

// Fetches a Swagger document with the request's authentication.
public class SwaggerClient {

    public SwaggerDocument fetch(RequestProperties props, String url, ProviderLog log) throws ProviderException {
        HttpRequest request = new HttpRequest(props, log);
        request.setUrl(url);
        HttpClient client = new HttpClient(request);
        try {
            return new SwaggerDocument(new JSONObject(client.send("get")));
        } finally {
            client.close();
        }
    }
}
