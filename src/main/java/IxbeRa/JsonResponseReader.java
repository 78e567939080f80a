package IxbeRa;

// The request handler under the name that the metadata loaders use.
public class JsonResponseReader extends RequestHandler {
}
