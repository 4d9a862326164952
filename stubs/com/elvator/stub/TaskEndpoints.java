/*
 * Stand-in server paths of the task part; see StubServer. The adapter server (task descriptions
 * per manufacturer and their version, from stubs/taskdesc.json) and the market's app bundle
 * (post/getDownloadUrl.do and the zip it names, stubs/taskapps.zip, with Range support).
 */
package com.elvator.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

final class TaskEndpoints {
  private TaskEndpoints() {}

  static void register() {
    StubServer.on("/adapter/queryinfo.do", ex -> {
      JSONObject sets = data().getJSONObject("sets");
      JSONObject set = sets.getJSONObject(StubServer.params(ex).get("manufacture"));
      JSONObject out = new JSONObject(true);
      out.put("code", 200);
      out.put("result", "成功");
      out.put("object", set != null ? set : sets.getJSONObject("default"));
      StubServer.json(ex, out.toJSONString());
    });
    StubServer.on("/adapter/queryversion.do", ex ->
        StubServer.json(ex, "{\"result\":" + data().getIntValue("version") + "}"));
    StubServer.on("/post/getDownloadUrl.do", ex -> {
      JSONObject item = new JSONObject();
      item.put("url", "http://market.example/post/taskapps.zip");
      StubServer.json(ex, new JSONArray(Arrays.asList((Object) item)).toJSONString());
    });
    StubServer.on("/post/taskapps.zip", TaskEndpoints::sendZip);
  }

  private static JSONObject data() throws IOException {
    return JSON.parseObject(StubServer.read("taskdesc.json"));
  }

  /** Whole file, or from the offset of a "bytes=N-" Range (206; 416 past the end). */
  private static void sendZip(HttpExchange ex) throws IOException {
    byte[] all = Files.readAllBytes(new File(StubServer.DIR, "taskapps.zip").toPath());
    String range = ex.getRequestHeaders().getFirst("Range");
    if (range == null) {
      StubServer.send(ex, 200, "application/zip", all);
      return;
    }
    // All digits are joined into the start, so "bytes=0-99" reads as 99, where an HTTP server
    // would send bytes 0 to 99.
    int from = Integer.parseInt(range.replaceAll("[^0-9]", ""));
    if (from >= all.length) {
      StubServer.send(ex, 416, "text/plain", new byte[0]);
      return;
    }
    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
    StubServer.send(ex, 206, "application/zip", Arrays.copyOfRange(all, from, all.length));
  }
}
