package com.elvator.support.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/** An interface for creating {@linkplain HttpURLConnection HTTP connections}. */
public interface ConnectionFactory {

  /** A {@link ConnectionFactory} which uses the built-in {@link URL#openConnection()} */
  ConnectionFactory DEFAULT = new DefaultConnectionFactory();

  /** Open {@link HttpURLConnection} for specified {@link URL} */
  HttpURLConnection openConnection(URL url) throws IOException;

  /** Open {@link HttpURLConnection} to specified {@link URL} */
  HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException;
}
