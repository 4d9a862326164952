/*
 * The phone's part of a run under Robolectric (not part of the product): installs the screen reader's
 * speech stand-in for the app's bind intent, starts the stand-in servers, and drives the app as
 * Android would: activities and services of this app that the app starts are brought up, results go
 * back to the activity that asked, and what goes to other apps (activities, services, broadcasts) is
 * printed. User actions are key names (DPAD_UP, ENTER, BACK, ...), gesture ids of TouchGestureHandler and typed text.
 */
package com.elvator.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.elvator.phoneapp.SpeakServiceStandIn;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

public final class Phone {
  public static final String READER = "com.elvator.phoneapp";
  public static SpeakServiceStandIn speech;

  /** Started activities of this app, top last, with the request code each was started with. */
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private final Map<Activity, Integer> requestCodes = new HashMap<>();
  private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
  private int broadcastsSeen;

  /** Marks the screen reader installed, binds its speech stand-in and starts the servers. */
  public static void install() {
    try {
      StubServer.start();
    } catch (Exception e) {
      throw new IllegalStateException("stand-in server", e);
    }
    Application app = RuntimeEnvironment.getApplication();
    // As on Android: unbinding does not report the service disconnected to the connection.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    PackageInfo reader = new PackageInfo();
    reader.packageName = READER;
    reader.versionCode = 5000;
    reader.versionName = "5.0";
    reader.applicationInfo = new ApplicationInfo();
    reader.applicationInfo.packageName = READER;
    shadowOf(app.getPackageManager()).installPackage(reader);
    speech = new SpeakServiceStandIn();
    Intent bind = new Intent("com.elvator.phoneapp.SpeakServiceForApp").setPackage(READER);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        bind, new ComponentName(READER, READER + ".SpeakService"), speech);
    // A phone lists its primary external storage as a mounted, emulated volume.
    File card = Environment.getExternalStorageDirectory();
    card.mkdirs();
    shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary", card,
        "内部存储", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.peekLast().get();
  }

  /** Starts an activity as the launcher would, then lets the app run. */
  public Activity launch(Intent intent) {
    bringUp(intent, -1);
    settle();
    return top();
  }

  /** Lets the main looper run and follows what the app started until nothing new happens. */
  public void settle() {
    Application app = RuntimeEnvironment.getApplication();
    // After 50 rounds this returns even if the app is still starting things.
    for (int round = 0; round < 50; round++) {
      ShadowLooper.idleMainLooper();
      boolean changed = false;
      List<ShadowActivity.IntentForResult> started = new ArrayList<>();
      Activity top = top();
      if (top != null) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(top).getNextStartedActivityForResult()) != null) started.add(r);
        shadowOf(top).clearNextStartedActivities();
      }
      Collections.reverse(started);
      for (ShadowActivity.IntentForResult r : started) {
        changed = true;
        bringUp(r.intent, r.requestCode);
      }
      Intent i;
      while ((i = shadowOf(app).getNextStartedActivity()) != null) {
        changed = true;
        bringUp(i, -1);
      }
      while ((i = shadowOf(app).getNextStartedService()) != null) {
        changed = true;
        startService(i);
      }
      List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
      for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
        Intent b = broadcasts.get(broadcastsSeen);
        String said = speechOf(b);
        System.out.println(said != null ? "SPEAK: " + said : "BROADCAST: " + describe(b));
      }
      changed |= popFinished();
      if (!changed) return;
    }
  }

  /** Waits (in real time) for background work, letting the main looper run meanwhile. */
  public void waitFor(java.util.function.BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      settle();
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        return;
      }
    }
    settle();
  }

  /** A key name (DPAD_DOWN, ENTER, BACK, MENU, ...) pressed and released on the top activity. */
  public void key(String name) {
    int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
    Activity a = top();
    if (a == null || code == KeyEvent.KEYCODE_UNKNOWN) return;
    // A user's press: a pause since the last action, then about 100 ms between down and up.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    long now = SystemClock.uptimeMillis();
    KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
    Dialog d = ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing()) {
      // A showing dialog's window has the keys; the system's back tracking ends in onBackPressed.
      d.dispatchKeyEvent(down);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      boolean used = d.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
      if (!used && code == KeyEvent.KEYCODE_BACK && d.isShowing()) d.onBackPressed();
    } else {
      a.dispatchKeyEvent(down);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      a.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    }
    settle();
  }

  /** Sends a gesture id the way TouchGestureHandler dispatches it to the top screen's listeners. */
  public void gesture(int id) {
    Activity a = top();
    if (a == null) return;
    Object handler = findTouchHandler(topWindow(a).getDecorView());
    if (handler == null) return;
    try {
      Method m = handler.getClass().getDeclaredMethod("dispatchGesture", int.class, MotionEvent.class);
      m.setAccessible(true);
      long now = SystemClock.uptimeMillis();
      MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
      Field tracker = handler.getClass().getDeclaredField("gestureTracker");
      tracker.setAccessible(true);
      Object t = tracker.get(handler);
      t.getClass().getMethod("addEvent", MotionEvent.class).invoke(t, up);
      m.invoke(handler, id, up);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    settle();
  }

  /** Text put into the focused edit field of the top window, as an input method commits it. */
  public void type(String text) {
    Activity a = top();
    View focus = a == null ? null : topWindow(a).getDecorView().findFocus();
    if (focus instanceof EditText) {
      focus.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }
    settle();
  }

  /** A showing dialog's window, else the activity's. */
  private static Window topWindow(Activity a) {
    Dialog d = ShadowDialog.getLatestDialog();
    return d != null && d.isShowing() ? d.getWindow() : a.getWindow();
  }

  private static Object findTouchHandler(View v) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = g.getChildCount() - 1; i >= 0; i--) {
        Object h = findTouchHandler(g.getChildAt(i));
        if (h != null) return h;
      }
    }
    try {
      Field info = View.class.getDeclaredField("mListenerInfo");
      info.setAccessible(true);
      Object li = info.get(v);
      if (li == null) return null;
      Field touch = li.getClass().getDeclaredField("mOnTouchListener");
      touch.setAccessible(true);
      Object l = touch.get(li);
      return l != null && l.getClass().getSimpleName().equals("TouchGestureHandler") ? l : null;
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }

  private boolean isOurs(Intent i) {
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    if (i.getComponent() != null) return pkg.equals(i.getComponent().getPackageName());
    return i.getPackage() == null || pkg.equals(i.getPackage());
  }

  private void bringUp(Intent intent, int requestCode) {
    Application app = RuntimeEnvironment.getApplication();
    ResolveInfo ri = isOurs(intent) ? app.getPackageManager().resolveActivity(intent, 0) : null;
    if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
      System.out.println("START (other app): " + describe(intent));
      return;
    }
    System.out.println("START: " + ri.activityInfo.name + extras(intent));
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
      Activity prev = top();
      // The previous activity is paused and stopped before the new one is created, unlike Android,
      // which stops it only after the new one has resumed.
      if (prev != null) stack.peekLast().pause().stop();
      Intent explicit = new Intent(intent).setComponent(new ComponentName(app, cls));
      // Every start makes a new instance on top of the stack; launch modes and flags such as
      // FLAG_ACTIVITY_CLEAR_TOP are not honoured as they are on Android.
      ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, explicit);
      stack.addLast(c);
      requestCodes.put(c.get(), requestCode);
      c.setup();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean popFinished() {
    boolean changed = false;
    while (!stack.isEmpty() && stack.peekLast().get().isFinishing()) {
      changed = true;
      ActivityController<? extends Activity> done = stack.removeLast();
      Activity a = done.get();
      System.out.println("FINISH: " + a.getClass().getName() + " result " + shadowOf(a).getResultCode()
          + extras(shadowOf(a).getResultIntent()));
      // The finished activity is destroyed before the one below it restarts, unlike Android, which
      // resumes that one first.
      done.pause().stop().destroy();
      Integer rc = requestCodes.remove(a);
      if (!stack.isEmpty()) {
        ActivityController<? extends Activity> prev = stack.peekLast();
        // The result arrives before onRestart and onStart; Android delivers it after them, just
        // before onResume.
        if (rc != null && rc >= 0) {
          shadowOf(prev.get()).callOnActivityResult(rc, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        prev.restart().resume();
      }
    }
    return changed;
  }

  @SuppressWarnings("unchecked")
  private void startService(Intent intent) {
    Application app = RuntimeEnvironment.getApplication();
    String said = speechOf(intent);
    if (said != null) {
      System.out.println("SPEAK: " + said);
      return;
    }
    ResolveInfo ri = isOurs(intent) ? app.getPackageManager().resolveService(intent, 0) : null;
    if (ri == null || ri.serviceInfo == null || !app.getPackageName().equals(ri.serviceInfo.packageName)) {
      System.out.println("SERVICE (other app): " + describe(intent));
      return;
    }
    System.out.println("SERVICE: " + ri.serviceInfo.name + extras(intent));
    try {
      Class<? extends Service> cls = (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
      ServiceController<? extends Service> c = services.get(cls);
      if (c == null) {
        c = Robolectric.buildService(cls, intent).create();
        services.put(cls, c);
      }
      // The start id is the number of distinct services so far, so repeated starts of one service
      // get the same id, unlike Android, which gives each start a new, increasing id.
      c.withIntent(intent).startCommand(0, services.size());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Text that an intent to the screen reader asks it to speak, or null. */
  private static String speechOf(Intent i) {
    if (i == null || !READER.equals(i.getPackage()) && !"com.elvator.phoneapp.SpeakServiceForApp".equals(i.getAction())) {
      return null;
    }
    for (String key : new String[] {"speakNow", "speakNowToEnd", "speakNowWithExplanation"}) {
      String s = i.getStringExtra(key);
      if (s != null) {
        SpeakServiceStandIn.SPOKEN.add(s);
        return s;
      }
    }
    return null;
  }

  static String describe(Intent i) {
    StringBuilder sb = new StringBuilder();
    if (i.getAction() != null) sb.append(i.getAction());
    if (i.getData() != null) sb.append(' ').append(i.getData());
    if (i.getType() != null) sb.append(" type=").append(i.getType());
    if (i.getPackage() != null) sb.append(" pkg=").append(i.getPackage());
    if (i.getComponent() != null) sb.append(" cmp=").append(i.getComponent().flattenToShortString());
    return sb.append(extras(i)).toString();
  }

  static String extras(Intent i) {
    Bundle b = i == null ? null : i.getExtras();
    if (b == null || b.isEmpty()) return "";
    StringBuilder sb = new StringBuilder(" {");
    for (String k : b.keySet()) sb.append(k).append('=').append(b.get(k)).append(", ");
    sb.setLength(sb.length() - 2);
    return sb.append('}').toString();
  }

  /** The start's input loop: one action a line (key name, gesture id, TYPE text or WAIT ms), then the app runs. */
  public void run(java.io.BufferedReader in) throws java.io.IOException {
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      if (line.startsWith("TYPE ")) {
        type(line.substring(5));
      } else if (line.matches("-?\\d+")) {
        gesture(Integer.parseInt(line));
      } else if (line.startsWith("WAIT")) {
        waitFor(() -> false, line.length() > 4 ? Long.parseLong(line.substring(4).trim()) : 1000);
      } else {
        key(line);
      }
      if (stack.isEmpty()) {
        System.out.println("(no activity left)");
        return;
      }
    }
  }
}
