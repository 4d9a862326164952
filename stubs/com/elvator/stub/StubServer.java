/*
 * Stand-in for the vendor's servers (market, adapter, update, file and stats hosts). Not part of the
 * product: stubs/hosts points the host names the code uses at this machine, and this one server
 * answers them on the ports their URLs use (80, 8080 and 443 with the self-signed stubs/stub.p12,
 * which the run trusts). Each *Endpoints class registers the paths it answers from stubs/ data.
 */
package com.elvator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
  /** Folder of the stand-in data files; the run starts in the project root. */
  public static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));

  private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
  private static boolean started;

  private StubServer() {}

  /** Registers the answer for a path (the part of the URL before '?' or '&'). */
  public static void on(String path, HttpHandler handler) {
    ROUTES.put(path, handler);
  }

  public static synchronized void start() throws Exception {
    if (started) return;
    started = true;
    MarketEndpoints.register();
    DownloadEndpoints.register();
    TaskEndpoints.register();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(new File(DIR, "stub.p12"))) {
      ks.load(in, "stubpass".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "stubpass".toCharArray());
    KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
    trust.load(null, null);
    trust.setCertificateEntry("stub", (X509Certificate) ks.getCertificate("stub"));
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    SSLContext.setDefault(ssl);
    // httpclient makes its own SSL context from the default trust store: the same certificate.
    System.setProperty("javax.net.ssl.trustStore", new File(DIR, "stub.p12").getAbsolutePath());
    System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    try {
      for (int port : new int[] {80, 8080}) {
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
      }
      HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
      https.setHttpsConfigurator(new HttpsConfigurator(ssl));
      serve(https);
    } catch (BindException e) {
      // Already served in this JVM by an earlier Robolectric sandbox's copy of this class.
    }
  }

  private static void serve(HttpServer server) {
    server.createContext("/", StubServer::dispatch);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    }));
    server.start();
  }

  private static void dispatch(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getRawPath();
    int amp = path.indexOf('&');
    if (amp >= 0) path = path.substring(0, amp);
    HttpHandler h = ROUTES.get(path);
    try {
      if (h == null) {
        send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
      } else {
        h.handle(ex);
      }
    } catch (RuntimeException e) {
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      ex.close();
    }
  }

  /** Query string (after '?' or a first '&' in the path) and url-encoded form body, merged. */
  public static Map<String, String> params(HttpExchange ex) throws IOException {
    Map<String, String> out = new HashMap<>();
    String uri = ex.getRequestURI().getRawPath();
    int amp = uri.indexOf('&');
    if (amp >= 0) parse(uri.substring(amp + 1), out);
    if (ex.getRequestURI().getRawQuery() != null) parse(ex.getRequestURI().getRawQuery(), out);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    ex.getRequestBody().transferTo(body);
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (body.size() > 0 && (type == null || type.contains("form-urlencoded"))) {
      parse(body.toString(StandardCharsets.UTF_8), out);
    }
    return out;
  }

  private static void parse(String query, Map<String, String> out) {
    for (String pair : query.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
  }

  public static String read(String name) throws IOException {
    return Files.readString(new File(DIR, name).toPath(), StandardCharsets.UTF_8);
  }

  public static void json(HttpExchange ex, String body) throws IOException {
    send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
  }

  public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
