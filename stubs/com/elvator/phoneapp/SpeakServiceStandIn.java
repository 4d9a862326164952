/*
 * Stand-in for the speech service of the screen reader app com.elvator.phoneapp (ISpeakService). The
 * screen reader is a host program and is not rebuilt: this prints each text it is asked to speak,
 * keeps the options it is given, reports each spoken request done through its callback, and answers
 * the automation requests plainly (printed, then done, or an empty JSON array).
 */
package com.elvator.phoneapp;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import com.elvator.ipc2.ActionFinishedCallback;
import com.elvator.ipc2.SpeakCallback;
import com.elvator.ipc2.SpeakItemDataCallback;
import com.elvator.ipc2.SpeakServiceCallback;
import com.elvator.ipc2.SpeakServiceStub;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakServiceStandIn extends SpeakServiceStub {
  /** Every text the app asked to speak, in order. */
  public static final List<String> SPOKEN = new CopyOnWriteArrayList<>();
  /** Every automation request the app sent (named actions, action ids, queries). */
  public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
  /** The trial flag: true (an unpaid copy) unless a test sets it. */
  public static boolean evaluation = true;

  private final Map<String, Object> options = new ConcurrentHashMap<>();
  private final Handler main = new Handler(Looper.getMainLooper());
  private int nextId;
  private String last = "";

  private void say(String text) {
    if (text == null) return;
    last = text;
    SPOKEN.add(text);
    System.out.println("SPEAK: " + text);
  }

  private void request(String what) {
    REQUESTS.add(what);
    System.out.println("SCREEN READER: " + what);
  }

  @Override public IBinder asBinder() { return this; }

  @Override public boolean checkFlag(String key, boolean def) {
    if ("PhoneAppIsEvaluation".equals(key)) return evaluation;
    return getFlagValue(key, def);
  }
  @Override public void speak(String text) { say(text); }
  @Override public void speakNow(String text) { say(text); }
  @Override public void cancel(String text) {}
  @Override public void stop() {}
  @Override public void pause() {}
  @Override public void resume() {}
  @Override public int getState() { return 0; }
  @Override public int getFlag(boolean b) { return 0; }
  @Override public String getCurrentText() { return last; }
  @Override public String getLastText() { return last; }
  @Override public boolean isSpeaking() { return false; }
  @Override public String getSpeakingText() { return ""; }
  @Override public String getPendingText() { return ""; }
  @Override public int getParamInt(String key, int def) { return getCount(key, def); }
  @Override public int getCount(String key, int def) {
    Object v = options.get(key);
    return v instanceof Integer ? (Integer) v : def;
  }
  @Override public boolean getFlagValue(String key, boolean def) {
    Object v = options.get(key);
    return v instanceof Boolean ? (Boolean) v : def;
  }
  @Override public String queryText(String key, String def) { return getStringParamValue(key, def); }
  @Override public String getStringParamValue(String key, String def) {
    Object v = options.get(key);
    return v instanceof String ? (String) v : def;
  }
  @Override public void setParamInt(String key, int v) { options.put(key, v); }
  @Override public void setIntSetting(String key, int v) { options.put(key, v); }
  @Override public void putInt(String key, int v) { options.put(key, v); }
  @Override public void setParamFlag(String key, boolean v) { options.put(key, v); }
  @Override public void setFlagSetting(String key, boolean v) { options.put(key, v); }
  @Override public void setParamString(String key, String v) { options.put(key, v); }
  @Override public void setStringSetting(String key, String v) { options.put(key, v); }
  @Override public void setStringParam(int index, String v) { options.put("param" + index, v); }
  @Override public void setFlagParam(int index, boolean v) { options.put("flag" + index, v); }
  @Override public void setSpeakParam(int index, int v) { options.put("speak" + index, v); }
  @Override public void setVolume(int v) { options.put("volume", v); }
  @Override public void setProsody(int index, float rate, float volume, boolean on) {
    options.put("prosody" + index, rate + "," + volume + "," + on);
  }
  @Override public void reset() {}
  @Override public void registerCallback(String key, SpeakServiceCallback cb) {}
  @Override public void unregisterCallback(String key, SpeakServiceCallback cb) {}
  @Override public void registerServiceCallback(SpeakServiceCallback cb) {}
  @Override public int getSpeakCount() { return SPOKEN.size(); }
  @Override public int getIndexState(int index) { return 0; }
  @Override public int getProgress() { return 0; }
  @Override public void speakItems(String text, SpeakItemDataCallback cb) { say(text); }
  @Override public boolean hasEntry(String a, String b, String c, String d, int e) { return false; }
  @Override public boolean speakWithOptions(String text, int a, String b, int c, String d, String e, int f, int g) {
    say(text);
    return true;
  }
  @Override public String getItemText(int index) { return ""; }

  @Override public synchronized int speakWithCallback(int type, String text, int mode, SpeakCallback cb) {
    say(text);
    int id = nextId++;
    if (cb != null) {
      main.post(() -> {
        try {
          cb.onEvent(id, 0);
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
      });
    }
    return id;
  }

  @Override public int registerNamedActionCallback(String json, ActionFinishedCallback cb) {
    request("action " + json);
    done(cb);
    return 0;
  }

  @Override public int registerActionCallback(int action, ActionFinishedCallback cb) {
    request("action id " + action);
    done(cb);
    return 0;
  }

  @Override public String queryWithCallback(String json, ActionFinishedCallback cb) {
    request("query " + json);
    return "[]";
  }

  private void done(ActionFinishedCallback cb) {
    if (cb == null) return;
    main.post(() -> {
      try {
        cb.onActionFinished(0);
      } catch (RemoteException e) {
        throw new RuntimeException(e);
      }
    });
  }
}
