package com.elvator.support.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/** Default connection factory that uses the standard JRE built in {@link URL#openConnection()} */
final class DefaultConnectionFactory implements ConnectionFactory {

  public HttpURLConnection openConnection(URL url) throws IOException {
    // The cast throws ClassCastException when the URL's scheme does not yield an
    // HttpURLConnection, such as file URLs.
    return (HttpURLConnection) url.openConnection();
  }

  public HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
    return (HttpURLConnection) url.openConnection(proxy);
  }
}
