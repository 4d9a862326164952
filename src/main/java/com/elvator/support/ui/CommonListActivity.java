/*
 * Hosts a stack of ListLevel screens on top of ListTouchFormActivity. enterLevel wraps a level in
 * a ListLevelItem and pushes it, while goBack and the back key pop levels until the first, where
 * the activity closes. On creation it decides once whether gestures are enabled, binds to the
 * phone app's speak service unless SupportUtils reports its TTS present, and routes gesture id 4
 * to the current level. Activity results are passed to every level on the stack. The bound service
 * reference is static, so all instances share it.
 */
package com.elvator.support.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.AppUtil;
import com.elvator.common.ListConfig;
import com.elvator.common.SpeakManager;
import com.elvator.common.GestureSettings;
import com.elvator.common.gesture.GestureInfo;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.TouchGestureHandler;
import com.elvator.common.view.CommonListGestureDefiner;
import com.elvator.ipc2.SpeakService;
import com.elvator.ipc2.SpeakServiceStub;
import com.elvator.support.SupportUtils;

public class CommonListActivity extends ListTouchFormActivity {
  /**
   * Set from the binder on connect and cleared on disconnect; being static, it holds whichever
   * connection happened last across instances.
   */
  public static SpeakService speakService = null;
  ServiceConnection speakConnection = new ServiceConnection() {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      CommonListActivity.speakService = SpeakServiceStub.asInterface(service);
      SpeakManager.getInstance().bindService(CommonListActivity.speakService, CommonListActivity.this, speakConnection);
      onServiceBound();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
      speakService = null;
      // Hands the now-null reference to SpeakManager through the same call used on connect.
      SpeakManager.getInstance().bindService(speakService, CommonListActivity.this, speakConnection);
    }
  };

  public static void onServiceBound() {
  }

  public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
    setData(this, null, listener);
  }

  public final void enterLevel(ListLevel level) {
    super.notifyNewLevelEnter(this, new ListLevelItem(level));
  }

  /**
   * mCurrentLevel is one-based here: level 1 is the first entry, so backing out of it closes the
   * activity instead of popping a level.
   */
  public final void goBack() {
    if (mCurrentLevel == 1) {
      finish();
    } else {
      super.notifyBackToPreviousLevel(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every level on the stack gets the result, not only the visible one, so a ListLevel.onResult
    // may also see results for requests made by other levels.
    for (ListConfig level : mLevelList) {
      if (level instanceof ListLevelItem) {
        ((ListLevelItem)level).forwardActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    ListConfig level = null;
    if (mCurrentLevel > 0) {
      level = mLevelList.get(mCurrentLevel - 1);
    }
    if (mCurrentLevel == 1) {
      super.onBackPressed();
    } else {
      notifyBackToPreviousLevel(this);
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Runs only while GestureSettings has not been created yet; the package lookup then decides
    // whether gestures are enabled.
    if (!GestureSettings.isInstantiated()) {
      final PackageManager pm = getPackageManager();
      boolean phoneAppInstalled = true;
      try {
        PackageInfo packageInfo = pm.getPackageInfo("com.elvator.phoneapp", PackageManager.GET_META_DATA);
        packageInfo.packageName = packageInfo.packageName;
      } catch (PackageManager.NameNotFoundException ex) {
        phoneAppInstalled = false;
      }
      // Gestures are handled here only when the phone app is not installed
      GestureSettings.getInstance().setEnabled(!phoneAppInstalled);
    }

    super.onCreate(savedInstanceState);
    AppUtil.initActivity(this);
    AppUtil.init(this);
    SpeakManager.getInstance().initAccessibility(this);

    // Binds only when isIgTtsPresent is false; otherwise mEnterString is cleared instead.
    if (!SupportUtils.isIgTtsPresent()) {
      Intent intent = new Intent();
      intent.setAction("com.elvator.phoneapp.SpeakServiceForApp");
      intent.setPackage("com.elvator.phoneapp");
      bindService(intent, speakConnection, BIND_AUTO_CREATE);
    } else {
      mEnterString = null;
    }
    if (mListView != null) {
      mListView.addGesture(4, new GestureListener() {
        @Override
        public void onGesture(MotionEvent event, GestureInfo info) {
          // Reads the top of the stack, so this assumes at least one level has been entered.
          ListConfig level = mLevelList.get(mCurrentLevel - 1);
          if (level != null && (level instanceof ListLevelItem)) {
            ((ListLevelItem)level).onTouchGesture();
          }
        }
      });
    }

    final View oldLayout = findViewById(com.elvator.support.ViewIds.gestureLayout);
    if (oldLayout != null && mListView != null) {
      TouchGestureHandler handler = new TouchGestureHandler(this, oldLayout);
      CommonListGestureDefiner listener = new CommonListGestureDefiner(mListView);
      listener.setGestureHandler(handler);
    }
  }

  @Override
  protected void onDestroy() {
    // Uses the same test as onCreate, so unbinding only follows the bind made there.
    if (!SupportUtils.isIgTtsPresent()) {
      unbindService(speakConnection);
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
      ListConfig level = mLevelList.get(mCurrentLevel - 1);
    }
    return super.onKeyDown(keyCode, event);
  }
}
