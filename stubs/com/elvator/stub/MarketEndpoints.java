/*
 * Stand-in server paths of the market part (categories, batch upgrade, history versions, search,
 * resource paths, an app's update history, questions, contributors, related lectures and tutorials,
 * download-failure stats), answered from stubs/catalogue.json; see StubServer.
 */
package com.elvator.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarketEndpoints {
  private static final String[] SOURCES = {null, "apps", "music", "books"};

  private MarketEndpoints() {}

  static void register() {
    StubServer.on("/market/category.do",
        ex -> StubServer.json(ex, category(Integer.parseInt(StubServer.params(ex).get("id"))).toJSONString()));
    StubServer.on("/market/search.do", ex -> {
      Map<String, String> p = StubServer.params(ex);
      StubServer.json(ex, search(p.get("key"), Integer.parseInt(p.getOrDefault("type", "4"))).toJSONString());
    });
    StubServer.on("/market/getpathbyids.do", ex -> {
      Map<String, String> p = StubServer.params(ex);
      StubServer.json(ex, path(Integer.parseInt(p.get("tid")), Integer.parseInt(p.get("id"))).toJSONString());
    });
    StubServer.on("/api/stat.do", ex -> StubServer.json(ex, "{\"success\":true}"));
    // SupportUtils.buildUrl joins "market.vendor.example/market/" and the name with another slash.
    perPackage("/market//market/apkHistory.do", "packageName", "histories", null);
    perPackage("/market//market/apkNote.do", "packageName", "notes", null);
    perPackage("/market//market/apkContributor.do", "packageName", "contributors", null);
    perPackage("/market//findMusicByPackage.do", "pkgname", "lectures", "music");
    perPackage("/market//findTextByPackage.do", "pkgname", "tutorials", "books");
  }

  private static JSONObject catalogue() throws IOException {
    return JSON.parseObject(StubServer.read("catalogue.json"));
  }

  /** A package's list under key; with source, the list holds ids of that source's items. */
  private static void perPackage(String path, String param, String key, String source) {
    StubServer.on(path, ex -> {
      JSONObject cat = catalogue();
      JSONArray list = cat.getJSONObject(key).getJSONArray(StubServer.params(ex).get(param));
      if (list == null) list = new JSONArray();
      StubServer.json(ex, (source == null ? list : items(cat, source, list)).toJSONString());
    });
  }

  private static JSONArray items(JSONObject cat, String source, JSONArray ids) {
    JSONArray out = new JSONArray();
    for (Object id : ids) {
      for (Object o : cat.getJSONArray(source)) {
        if (((JSONObject) o).get("id").equals(id)) out.add(o);
      }
    }
    return out;
  }

  /** The newest version of each package: what batch upgrade and search offer. */
  private static JSONArray latestApps(JSONObject cat) {
    Map<String, JSONObject> latest = new LinkedHashMap<>();
    for (Object o : cat.getJSONArray("apps")) {
      JSONObject app = (JSONObject) o;
      latest.merge(app.getString("pname"), app,
          (a, b) -> a.getIntValue("versioncode") >= b.getIntValue("versioncode") ? a : b);
    }
    return new JSONArray(new ArrayList<Object>(latest.values()));
  }

  static JSONObject category(int id) throws IOException {
    JSONObject cat = catalogue();
    JSONObject reply = new JSONObject();
    if (id == 0) {
      JSONArray content = new JSONArray();
      for (Object o : cat.getJSONArray("categories")) {
        JSONObject c = (JSONObject) o;
        JSONArray items = items(cat, SOURCES[c.getIntValue("type")], c.getJSONArray("items"));
        JSONArray details = new JSONArray();
        for (Object i : c.getIntValue("type") == 1 ? items : new JSONArray()) {
          JSONObject app = (JSONObject) i;
          details.add(new JSONObject().fluentPut("pname", app.get("pname")).fluentPut("versioncode", app.get("versioncode")));
        }
        content.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("name", c.get("name"))
            .fluentPut("count", items.size()).fluentPut("details", details));
      }
      return reply.fluentPut("content_type", 0).fluentPut("content", content);
    }
    if (id == cat.getIntValue("upgradeCategory")) {
      return reply.fluentPut("content_type", 1).fluentPut("content", latestApps(cat));
    }
    for (Object o : cat.getJSONArray("categories")) {
      JSONObject c = (JSONObject) o;
      if (c.getIntValue("id") == id) {
        return reply.fluentPut("content_type", c.getIntValue("type"))
            .fluentPut("content", items(cat, SOURCES[c.getIntValue("type")], c.getJSONArray("items")));
      }
    }
    return reply.fluentPut("valid", 0).fluentPut("content", "没有找到该分类");
  }

  /** Items whose name holds the key; type 1 apps, 2 music, 3 books, 4 all. */
  static JSONObject search(String key, int type) throws IOException {
    JSONObject cat = catalogue();
    JSONObject reply = new JSONObject();
    String[] names = {null, "apkfiles", "musicfiles", "textfiles"};
    for (int t = 1; t <= 3; t++) {
      if (type != 4 && type != t) continue;
      JSONArray found = new JSONArray();
      for (Object o : t == 1 ? latestApps(cat) : cat.getJSONArray(SOURCES[t])) {
        if (((JSONObject) o).getString("name").toLowerCase().contains(key.toLowerCase())) found.add(o);
      }
      reply.put(names[t], found);
    }
    return reply;
  }

  /** Where resource tid/id is, with the size and lower-case MD5 of its file under stubs/files/. */
  static JSONObject path(int tid, int id) throws IOException {
    JSONObject cat = catalogue();
    JSONArray found = items(cat, SOURCES[tid], new JSONArray(List.<Object>of(id)));
    if (found.isEmpty()) return new JSONObject().fluentPut("success", false);
    String filePath = found.getJSONObject(0).getString("filePath");
    JSONObject reply = new JSONObject().fluentPut("success", true).fluentPut("path", "http://files.example/" + filePath);
    File file = new File(StubServer.DIR, "files/" + filePath);
    if (file.isFile()) {
      // a catalogue fileMD5 stands for what the market's database holds (see DownloadEndpoints)
      reply.fluentPut("fileSize", file.length()).fluentPut("fileMD5", found.getJSONObject(0).containsKey("fileMD5")
          ? found.getJSONObject(0).getString("fileMD5") : DownloadEndpoints.md5(file));
    }
    return reply;
  }
}
