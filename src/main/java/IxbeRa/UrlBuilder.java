/*
 * Changes one url string through chained calls: stripPath can cut it down to scheme, host and
 * port, addPath appends encoded segments, appendSlash adds a trailing slash, and toString returns
 * the result.
 */
package IxbeRa;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// Builds a url from a base and encoded path segments.
public class UrlBuilder {
    private String url;

    public UrlBuilder(String url) {
        this.url = url;
    }

    // Keeps only the scheme, host and port.
    public UrlBuilder stripPath(boolean strip) {
        if (strip) {
            URI uri = URI.create(url.trim());
            url = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
        }
        return this;
    }

    public UrlBuilder addPath(String[] segments) {
        for (String segment : segments) {
            // URLEncoder writes a space as '+', so '+' is replaced with %20, while a literal '+'
            // was already encoded as %2B and '/' as %2F. A null segment adds only a slash, and the
            // next segment does not add another.
            url = (url.endsWith("/") ? url : url + "/")
                    + URLEncoder.encode(StringHelper.valueOrDefault(segment, ""), StandardCharsets.UTF_8).replace("+", "%20");
        }
        return this;
    }

    public UrlBuilder appendSlash() {
        if (!url.endsWith("/")) {
            url += "/";
        }
        return this;
    }

    @Override
    public String toString() {
        return url;
    }
}
