package com.elvator.providers.downloads;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The HTTP client of the download threads. It follows no redirects: DownloadThread handles them.
 */
final class HttpClientProvider {
    private static HttpClient client;

    private HttpClientProvider() {
    }

    /**
     * Built once on first use and then shared; synchronized so two threads never build two
     * clients. useSystemProperties takes proxy settings from the system properties.
     */
    static synchronized HttpClient getClient() {
        if (client == null) {
            client = HttpClientBuilder.create().useSystemProperties().disableRedirectHandling()
                    .setUserAgent("AndroidDownloadManager").build();
        }
        return client;
    }
}
