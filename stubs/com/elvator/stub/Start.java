/*
 * The start (not part of the product): runs the app on Robolectric with the stand-ins. It launches the
 * manifest's launcher activity, or the activity named by -Dactivity=<class> with string extras from
 * -Dextras=key=value,key:int=5,key:bool=true (strings unless typed), then reads user actions from standard input (see Phone.run).
 */
package com.elvator.stub;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PhoneRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  public static void main(String[] args) {
    Result r = JUnitCore.runClasses(Start.class);
    r.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    Phone.install();
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent intent;
    String activity = System.getProperty("activity", "");
    if (activity.isEmpty()) {
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
      PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
      List<String> launchers = new ArrayList<>();
      pm.queryIntentActivities(main, 0).forEach(r -> launchers.add(r.activityInfo.name));
      for (ActivityInfo a : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
        if (launchers.contains(a.name)) {
          main.setClassName(pkg, a.name); // the first launcher in the manifest's order
          break;
        }
      }
      intent = main;
    } else {
      intent = new Intent().setClassName(pkg, activity.startsWith(".") ? "com.elvator" + activity : activity);
    }
    for (String kv : System.getProperty("extras", "").split(",")) {
      int eq = kv.indexOf('=');
      if (eq <= 0) continue;
      String key = kv.substring(0, eq), value = kv.substring(eq + 1);
      if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
      else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
      else intent.putExtra(key, value);
    }
    Phone phone = new Phone();
    phone.launch(intent);
    phone.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
  }
}
