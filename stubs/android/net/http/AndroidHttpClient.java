/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android dropped from its SDK: the same calls
 * (newInstance, execute, close) over Apache httpclient 4.5 with the JVM's TLS settings.
 */
package android.net.http;

import java.io.IOException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {
  private final CloseableHttpClient client;

  private AndroidHttpClient(String userAgent) {
    // Follows redirects; Android's client handed them back instead.
    client = HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent).build();
  }

  public static AndroidHttpClient newInstance(String userAgent) {
    return new AndroidHttpClient(userAgent);
  }

  public HttpResponse execute(HttpUriRequest request) throws IOException {
    return client.execute(request);
  }

  public void close() {
    try {
      client.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
