/*
 * Handles finished downloads and installs the APKs among them. start queues a download id;
 * onHandleIntent looks the row up in the downloads provider, skips it unless its status is 200 and
 * its file exists, starts a scan of the file and passes .apk files to handleApk with the row's
 * auto_install mode. handleApk reads the package name and label from the APK, then installs
 * through a system-operation service, the platform installer or an accessibility-driven task,
 * depending on mode and device. Static fields keep a deferred APK of this app and the packages
 * awaiting configuration until no auto-install downloads remain.
 */
package com.elvator.market;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.elvator.common.AppUtil;
import com.elvator.common.SpeakManager;
import com.elvator.providers.Downloads;
import com.elvator.providers.downloads.ScanningProgress;
import com.elvator.tools.tasks.Conditions;
import com.elvator.tools.tasks.IndependentTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class InstallService extends IntentService {
    /**
     * Fixed map from package name to label; only packages listed here are collected for automatic
     * configuration.
     */
    static final HashMap<String, String> appLabels = new HashMap<String, String>();
    /**
     * Packages installed in mode 1 through the accessibility task, mapped to their labels; sent to
     * the confirm screen and reset once no auto-install rows are left.
     */
    private static HashMap<String, String> autoConfigPackages = new HashMap<String, String>();
    /**
     * This app's own APK, held back during auto install or update so it is installed after every
     * other queued download.
     */
    private static File pendingFile;
    static {
        appLabels.put("com.elvator.inputmethod", "星辰输入法");
        appLabels.put("com.elvator.desktop", "星辰桌面");
        appLabels.put("com.elvator.phonepackage", "星辰通讯");
        appLabels.put("com.elvator.lockscreen", "星辰锁屏");
        appLabels.put("com.elvator.dmvoice", "星辰语音");
        appLabels.put("com.elvator.clock", "星辰时钟");
    }
	
	/**
	 * Never assigned in this class; while null, both the accessibility install path and the
	 * configuration dialog are skipped.
	 */
	public static IndependentTask installTask;
	
	public InstallService() {
		super("InstallService");
	}
	
	/**
	 * Reads the package name and label from an APK file without installing it, using the hidden
	 * PackageParser and AssetManager through reflection. It first tries the constructor that takes
	 * a path together with the four-argument parsePackage, and falls back to the no-argument
	 * constructor with parsePackage(File, int). Any exception, or a null package or application
	 * info, gives null.
	 */
	private ApkInfo parseApk(File apkFile) {
        try {
        	Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
        	Constructor<?> constructor = null;
        	Object packageParser = null;
        	Method method = null;
            Object[] params = null;
            try {
            	// 带路径参数的构造
            	constructor = packageParserClass.getConstructor(new Class[] {String.class});
            	params = new Object[] { apkFile.getPath() };
            	packageParser = constructor.newInstance(params);
            	
            	DisplayMetrics metrics = new DisplayMetrics();
            	metrics.setToDefaults();
            	
            	method = packageParserClass.getDeclaredMethod("parsePackage", new Class[] {File.class, String.class, DisplayMetrics.class, int.class});
            	params = new Object[] { apkFile, apkFile.getPath(), metrics, 0 };
            } catch (NoSuchMethodException e) {
            	//ignore
            }
            
            // constructor is still null here only when the path-taking constructor does not exist.
            if (constructor == null) {
            	// 无参构造
                constructor = packageParserClass.getConstructor();
                packageParser = constructor.newInstance();
                method = packageParserClass.getDeclaredMethod("parsePackage", new Class[]{File.class, int.class});
                params = new Object[] {apkFile, 0};
            }
            
            Object packageObj = method.invoke(packageParser, params);

            if (packageObj == null) {
                return null;
            }
            
            Field appInfoField = packageObj.getClass().getDeclaredField("applicationInfo");
            if (appInfoField.get(packageObj) == null) {
                return null;
            }
            ApplicationInfo info = (ApplicationInfo) appInfoField.get(packageObj);
            // A separate AssetManager pointed at the APK lets its own resources be read, so a
            // label given as a resource id resolves from the APK rather than from this app.
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Object assetMag = assetMagCls.newInstance();
            Method assetMagPathMethod = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] {String.class});
            assetMagPathMethod.invoke(assetMag, new Object[] {apkFile.getPath()});
            Constructor<?> assetRescCons = Resources.class.getConstructor(new Class[]{assetMag.getClass(),getResources().getDisplayMetrics().getClass(),getResources().getConfiguration().getClass()});

            Resources res = (Resources) assetRescCons.newInstance(new Object[]{assetMag,getResources().getDisplayMetrics(),getResources().getConfiguration()});
            String appName = null;
            PackageManager pm = getPackageManager();
            if (info != null) {
                // A nonzero labelRes is read from the APK's resources; otherwise loadLabel is
                // used, and an empty result falls back to the file name.
                if (info.labelRes != 0) {
                    appName = res.getText(info.labelRes).toString();
                } else {
                    appName = info.loadLabel(pm).toString();
                    if (TextUtils.isEmpty(appName)) {
                        appName = apkFile.getName();
                    }
                }
            } else {
                return null;
            }
            ApkInfo apkInfo = new ApkInfo();
            apkInfo.packageName = info.packageName;
            apkInfo.appName = appName;
            return apkInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * Installs the deferred copy of this app, if one was saved, as auto_install mode 1 with no
	 * download id.
	 */
	private void installPending() {
        if (pendingFile != null) {
            handleApk(-1, pendingFile, 1);
        }
    }
	
	/**
	 * Mode 3 sends the APK to the system-operation service; modes 1 and 2 use that service on
	 * option devices and the platform installer plus the accessibility task elsewhere; mode 4 only
	 * opens the platform installer; other values do nothing after parsing. downloadId -1 skips the
	 * provider update and the deferral check.
	 */
	private void handleApk(long downloadId, final File apk, int autoInstall) {
        //自动安装apk
        final ApkInfo apkInfo = parseApk(apk);
        
        if (downloadId != -1) {
            ContentValues values = new ContentValues();
            // Clears auto_install on the row so onHandleIntent no longer counts this download as
            // pending.
            values.put("auto_install", 0);
            getContentResolver().update(Downloads.CONTENT_URI, 
                    values, "_id=?", 
                    new String[]{String.valueOf(downloadId)});

             //下载完成自动安装和自动更新，如果下载的是本应用，先不安装，缓存下来，等其他程序处理完之后安装
            if ((autoInstall == 3 || autoInstall == 2) && apkInfo != null && TextUtils.equals(getPackageName(), apkInfo.packageName)) {
                // Returns before any install; onHandleIntent installs this file later through
                // installPending once no other auto-install rows remain.
                pendingFile = apk;
                return;
            }
        }
        if (apkInfo == null) {
            SpeakManager.getInstance().queueSpeak(apk.getName() + "解析失败，无法安装");
            return;
        }
        if (autoInstall == 3) {
            sendInstallRequest(apk);
        } else if (autoInstall == 2 || autoInstall == 1) {
            if (AppUtil.isDmOptionDevice()) {
                SpeakManager.getInstance().queueSpeak("开始自动安装");
                // Stays 0 if the version lookup fails, which routes to the platform installer
                // below.
                int dmOptionVersionCode = 0;
                try {
                    dmOptionVersionCode = getPackageManager().getPackageInfo(
                            "com.elvator.dmoption", 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The install request goes out only from version 1113; first a receiver is
                // registered that speaks success and unregisters itself when a package-added or
                // -changed broadcast names the new package.
                if (dmOptionVersionCode >= 1113) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
                    filter.addDataScheme("package");
                    registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {                                    
                        	// contains rather than equals, because the data string has a
                        	// "package:" scheme before the name.
                        	if (intent.getDataString() != null && intent.getDataString().contains(apkInfo.packageName)) {
	                            SpeakManager.getInstance().queueSpeak(apkInfo.appName + "安装成功");
	                            context.unregisterReceiver(this);
                        	}
                        }
                    }, filter);
                    
                    sendInstallRequest(apk);
                } else {
                    AppUtil.installApk(this, apk);
                }
            } else {
                AppUtil.installApk(this, apk);
                if (installTask != null && Conditions.isAccessibilityServiceEnabled(this)) {
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // The task runs only with the screen on, no keyguard and the last recorded
                    // foreground package not the lock screen; otherwise only the platform
                    // installer is left open.
                    boolean screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    boolean screenOn = powerManager.isScreenOn();
                    String lastScreenPackageName = SpeakManager.getInstance().queryStringOption("com.elvator.phoneapp.lastscreen.packagename");
                    boolean lockScreenVisible = TextUtils.equals("com.elvator.lockscreen", lastScreenPackageName);
                    if (!screenLocked && screenOn && !lockScreenVisible) {
                        SpeakManager.getInstance().queueSpeak("开始自动安装，请勿触摸屏幕");
                        try {
								Thread.sleep(500); //停了500ms之后开始
						} catch (InterruptedException e) {
								e.printStackTrace();
						}
                        installTask.setLoopId(0);
                        installTask.execute(SpeakManager.getInstance());
                        try {
                            // Checks the outcome by looking the package up; any exception, such as
                            // NameNotFoundException, is spoken as a failed install.
                            getPackageManager().getPackageInfo(apkInfo.packageName, 0);
                            // Only mode 1 installs of packages listed in appLabels are queued for
                            // the configuration dialog.
                            if (autoInstall == 1 && appLabels.containsKey(apkInfo.packageName))
                                autoConfigPackages.put(apkInfo.packageName, appLabels.get(apkInfo.packageName));
                            SpeakManager.getInstance().queueSpeak(apkInfo.appName + "安装成功");
                        } catch (Exception e) {
                            SpeakManager.getInstance().queueSpeak(apkInfo.appName + "安装失败");
                        }
                    }
                }
            }
        } else if (autoInstall == 4) {
            AppUtil.installApk(this, apk);
        }
    }
	
	/**
	 * IntentService runs each queued download id in turn on its worker thread.
	 */
	public static void start(Context context, long downloadId) {
        Intent intent = new Intent(context, InstallService.class);
        intent.putExtra("extra_download_id", downloadId);
        context.startService(intent);
    }

    /**
     * Hands the absolute path to the external system-operation service; startService returns
     * without waiting for the install.
     */
    private void sendInstallRequest(final File apk) {
        Intent intent = new Intent("com.android.broadcast.SYSTEM_OPERATION");
        intent.setPackage("com.elvator.dmoption");
        intent.putExtra("so", "installApp");
        intent.putExtra("path", apk.getAbsolutePath());
        startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long downloadId = intent.getLongExtra("extra_download_id", -1);
        Cursor cursor = getContentResolver().query(
                Downloads.ALL_DOWNLOADS_CONTENT_URI, null,
                "_id=?",
                new String[]{String.valueOf(downloadId)}, null);
        if (cursor != null) {
            try {
            	if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    //不是成功状态，直接返回
                    if (status != 200) {
                        return;
                    }
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    int autoInstall = cursor.getInt(cursor.getColumnIndex("auto_install"));
                    File file = new File(path);
                    if (file.exists()) {
                        // Every existing successful download gets this scan, of any file type,
                        // before the APK check.
                        Intent i = new Intent(this, ScanningProgress.class);
                        i.putExtra("path", file.getAbsolutePath());
                        startService(i);
                    } else {
                        // 不存在不做处理
                        return;
                    }
                    String fileName = file.getName();
                    // The extension is the lowercased text after the last dot; with no dot
                    // lastIndexOf gives -1, so the whole name is used, e.g. "Game.APK" gives "apk"
                    // and "readme" gives "readme".
                    String ext = fileName.subSequence(fileName.lastIndexOf(".") + 1,
                            fileName.length()).toString().toLowerCase(Locale.ENGLISH);
                    if (ext.equals("apk")) {
                        handleApk(downloadId, file, autoInstall);
                    } else {
                        // 不是apk不做处理
                        return;
                    }

                    //如果安装完了，把待安装缓存的安装包加入安装列表
                    Cursor pendingCursor = getContentResolver().query(
                            Downloads.CONTENT_URI, null,
                            "deleted=? AND (auto_install=? OR auto_install=? OR auto_install=?)",
                            new String[]{"0", "1", "2", "3"}, null);
                    // True only when no undeleted row has auto_install 1, 2 or 3; handleApk has
                    // just cleared this download's flag, so the last download of a batch reaches
                    // the final step.
                    boolean performInstall = pendingCursor.getCount() == 0;
                    pendingCursor.close();
                    if (performInstall) {
                    	// 如果自动化不可用，找到之前存的包名，进行相关配置
                    	if (!AppUtil.isDmOptionDevice()) {
                            // Offered only on non-option devices with the task set and packages
                            // collected; the confirm screen then receives the deferred file path
                            // instead of installing it here.
                            if (installTask != null && !autoConfigPackages.isEmpty()) {
                                // 设置不为空，并且设置版本支持的时候才显示对话框
                                int settingsVersion = -1;
                                try {
                                    PackageInfo pkgInfo = getPackageManager().getPackageInfo("com.elvator.settings", 0);
                                    settingsVersion = pkgInfo.versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    // ignore
                                }
                                // Settings versions above 3241 get the confirm screen; a missing
                                // settings package leaves -1 and the deferred file is installed
                                // directly.
                                if (settingsVersion > 3241) {
                                    AutoConfigurationConfirmActivity.start(this, JSON.toJSONString(autoConfigPackages), pendingFile);
                                } else {
                                    installPending();
                                }
                            } else {
                                installPending();
                            }
                        } else {
                        	installPending();
                        }
                        // Both statics are reset whichever branch ran, so the next batch starts
                        // empty.
                        pendingFile = null;
                        autoConfigPackages = new HashMap<String, String>();
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }
}
