/*
 * Full-screen guide screen that shows the app name, app version and activity name taken from
 * intent extras. It speaks the guide text through SpeakManager and closes when the speech callback
 * runs. It records activityVersion under activityId in the default shared preferences. A guide
 * that is not forced also closes on any touch, and speech stops whenever the screen pauses. The
 * static pending map is shared by all instances, and each instance removes its own activityId
 * entry when destroyed.
 */
package com.elvator.common.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvator.common.AppUtil;
import com.elvator.common.LayoutIds;
import com.elvator.common.SpeakManager;
import com.elvator.common.ViewIds;

import java.util.HashMap;

public class CommonGuideActivity extends Activity
{
    /**
     * Static, so entries outlive a single screen; keyed by activityId and cleared for that id in
     * onDestroy.
     */
    static final HashMap<String, Object> pending = new HashMap<String, Object>();
    private boolean forced;
    String activityId;
    int activityVersion;
    boolean firstTime;
    private String guide;

    @Override
    public void finish()
    {
        super.finish();
        // Replaces the closing animation with a fade-out and no entering animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(LayoutIds.commonGuide);

        TextView view_appname = (TextView) findViewById(ViewIds.appName);
        TextView view_appver = (TextView) findViewById(ViewIds.appVersion);
        TextView view_actname = (TextView) findViewById(ViewIds.activityName);

        Intent i = getIntent();
        view_appname.setText(i.getStringExtra("paramAppName"));
        view_appver.setText(i.getStringExtra("paramAppVer"));
        view_actname.setText(i.getStringExtra("paramActName"));
        forced = i.getBooleanExtra("paramIsForced", false);
        // When the extras are absent, firstTime defaults to true and activityVersion to -1.
        firstTime = i.getBooleanExtra("paramIsForFirTime", true);
        activityId = i.getStringExtra("paramActIden");
        activityVersion = i.getIntExtra("paramActVer", -1);
        guide = i.getStringExtra("paramGuide");
    }

    @Override
    protected void onDestroy()
    {
        pending.remove(activityId);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Stopping speech on pause keeps the guide from talking after the screen is left.
        SpeakManager.getInstance().stopSpeak();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A guide that is not forced is marked as seen as soon as it resumes, so leaving early
        // still counts. A forced guide is only recorded inside the completion callback below.
        if (!forced && firstTime) {
            defaultSharedPreferences.edit().putInt(activityId, activityVersion).commit();
        }
        SpeakManager.getInstance().speakAndRunOnDone(this.guide, new Runnable() {
            @Override
            public final void run() {
                // Each resume posts a new callback, so the same version can be written more than
                // once; putInt simply overwrites it.
                if (CommonGuideActivity.this.firstTime) {
                	defaultSharedPreferences.edit().putInt(CommonGuideActivity.this.activityId, CommonGuideActivity.this.activityVersion).commit();
                	CommonGuideActivity.pending.get(CommonGuideActivity.this.activityId);
                }
                CommonGuideActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch event is consumed, and a guide that is not forced closes on the first one,
        // including a down.
        if (!forced)
        {
            finish();
        }
        return true;
    }
}
