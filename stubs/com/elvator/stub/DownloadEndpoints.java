/*
 * Stand-in server paths of the download part; see StubServer. The file host (files.example) serves
 * stubs/files/ with ETag, If-Match and Range, at a modest pace so that downloads show progress;
 * getfullurl.do tells where a package's newest file is (from stubs/catalogue.json, or the self-update
 * in stubs/updates.json) with its size and lower-case MD5; checkupdate.do and dmapkupgrade.do are the
 * update host's answers for the market's self-update.
 */
package com.elvator.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.stream.Stream;

final class DownloadEndpoints {
  /** Bytes sent per step, and the pause between steps. */
  private static final int CHUNK = 4096;
  private static final long STEP_MILLIS = 100;

  private DownloadEndpoints() {}

  static void register() {
    Path root = new File(StubServer.DIR, "files").toPath();
    try (Stream<Path> files = Files.walk(root)) {
      files.filter(Files::isRegularFile).forEach(f -> StubServer.on(
          "/" + root.relativize(f).toString().replace(File.separatorChar, '/'), ex -> serve(ex, f.toFile())));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    for (String path : new String[] {"/market/getfullurl.do", "/MarketSite/getfullurl.do"}) {
      StubServer.on(path, ex -> StubServer.json(ex, fullUrl(StubServer.params(ex).get("package")).toJSONString()));
    }
    StubServer.on("/market/checkupdate.do", ex -> {
      String name = StubServer.params(ex).get("name");
      JSONObject update = update(u -> u.getString("package").endsWith("." + name));
      if (update == null) {
        StubServer.json(ex, "{\"success\":false}");
        return;
      }
      File file = new File(StubServer.DIR, "files/" + update.getString("file"));
      StubServer.json(ex, new JSONObject().fluentPut("success", true).fluentPut("version", update.get("version"))
          .fluentPut("code", update.get("code")).fluentPut("desc", update.get("desc"))
          .fluentPut("id", update.get("id")).fluentPut("size", file.length()).fluentPut("md5", md5(file))
          .toJSONString());
    });
    StubServer.on("/market/dmapkupgrade.do", ex -> {
      String id = StubServer.params(ex).get("id");
      JSONObject update = update(u -> u.getString("id").equals(id));
      if (update == null) {
        StubServer.send(ex, 404, "text/plain", new byte[0]);
      } else {
        serve(ex, new File(StubServer.DIR, "files/" + update.getString("file")));
      }
    });
  }

  /**
   * The mirror form of the answer: file URL = mirror + filePath. A catalogue entry's own fileMD5
   * stands for what the market's database holds and is sent instead of the file's.
   */
  static JSONObject fullUrl(String pkg) throws IOException {
    JSONObject app = null;
    for (Object o : JSON.parseObject(StubServer.read("catalogue.json")).getJSONArray("apps")) {
      JSONObject a = (JSONObject) o;
      if (a.getString("pname").equals(pkg) && (app == null || a.getIntValue("versioncode") > app.getIntValue("versioncode"))) {
        app = a;
      }
    }
    String mirror;
    String filePath;
    File file;
    if (app != null) {
      String path = app.getString("filePath");
      int slash = path.lastIndexOf('/');
      mirror = "http://files.example/" + path.substring(0, slash + 1);
      filePath = path.substring(slash + 1);
      file = new File(StubServer.DIR, "files/" + path);
    } else {
      JSONObject update = update(u -> u.getString("package").equals(pkg));
      if (update == null) return new JSONObject().fluentPut("success", false);
      mirror = "https://updates.vendor.example/market/";
      filePath = "dmapkupgrade.do?id=" + update.get("id");
      file = new File(StubServer.DIR, "files/" + update.getString("file"));
    }
    String md5 = app != null && app.containsKey("fileMD5") ? app.getString("fileMD5") : md5(file);
    return new JSONObject().fluentPut("mirror", mirror).fluentPut("filePath", filePath)
        .fluentPut("size", file.length()).fluentPut("fileMD5", md5);
  }

  private static JSONObject update(java.util.function.Predicate<JSONObject> match) throws IOException {
    for (Object o : JSON.parseArray(StubServer.read("updates.json"))) {
      if (match.test((JSONObject) o)) return (JSONObject) o;
    }
    return null;
  }

  static String md5(File file) throws IOException {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The file, or with "Range: bytes=N-" its tail (206); If-Match must name its ETag. */
  private static void serve(HttpExchange ex, File file) throws IOException {
    byte[] data = Files.readAllBytes(file.toPath());
    String etag = "\"" + md5(file) + "\"";
    String ifMatch = ex.getRequestHeaders().getFirst("If-Match");
    // If-Match "*" is refused here too, though RFC 7232 lets it match any current file.
    if (ifMatch != null && !ifMatch.equals(etag)) {
      StubServer.send(ex, 412, "text/plain", new byte[0]);
      return;
    }
    String range = ex.getRequestHeaders().getFirst("Range");
    // Only the start of the range is read: "bytes=N-M" still sends from N to the end, where RFC
    // 7233 asks for N through M only.
    int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
    String name = file.getName();
    String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
        : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".txt") ? "text/plain" : "application/octet-stream";
    Map<String, java.util.List<String>> headers = ex.getResponseHeaders();
    headers.put("Content-Type", java.util.List.of(type));
    headers.put("ETag", java.util.List.of(etag));
    if (range != null) {
      headers.put("Content-Range", java.util.List.of("bytes " + from + "-" + (data.length - 1) + "/" + data.length));
    }
    ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
    try (OutputStream out = ex.getResponseBody()) {
      for (int i = from; i < data.length; i += CHUNK) {
        out.write(data, i, Math.min(CHUNK, data.length - i));
        out.flush();
        if (i + CHUNK < data.length) Thread.sleep(STEP_MILLIS);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (IOException e) {
      // the client stopped reading (paused or deleted)
    }
  }
}
