package com.elvator.tools.tasks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvator.common.AppUtil;
import com.elvator.common.SpeakManager;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.dialog.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AppDownloadAndInstallTask extends AsyncTask<Void, Void, Boolean> implements ResultListener {

    private String mDownloadUrl;
    private final GetTaskDescRequest getTaskDescRequest;
    final String packageName;
    final String appName;
    private final File localFile;
    final Activity context;
    private static AppDownloadAndInstallTask INSTANCE;
    IndependentTask installTask;
    static final HashMap<String, String> AUTOCONFIGPACKAGES = new HashMap<>();

    static {
        AUTOCONFIGPACKAGES.put("com.elvator.inputmethod", "示例输入法");
        AUTOCONFIGPACKAGES.put("com.elvator.desktop", "示例桌面");
        AUTOCONFIGPACKAGES.put("com.elvator.phonepackage", "示例通讯");
        AUTOCONFIGPACKAGES.put("com.elvator.lockscreen", "示例锁屏");
        AUTOCONFIGPACKAGES.put("com.elvator.dmvoice", "示例语音");
        AUTOCONFIGPACKAGES.put("com.elvator.clock", "示例时钟");
        AUTOCONFIGPACKAGES.put("com.elvator.market", "示例市场");
    }

    /**
     * 构造函数
     *
     * @param activity    运行所在的环境
     * @param packageName 软件包名
     * @param appName     软件名称
     */
    public AppDownloadAndInstallTask(Activity activity, String packageName,
                                     String appName) {
        this.packageName = packageName;
        this.appName = appName;
        localFile = new File(Environment.getExternalStorageDirectory(), "/下载/"
                + appName + ".apk");
        context = activity;
        getTaskDescRequest = new GetTaskDescRequest(context);
    }

    /**
     * 运行的入口函数。
     *
     * @param activity    运行所在的环境
     * @param packageName 软件包名
     * @param appName     软件名称
     * @return 启动动成功
     */
    @SuppressLint("NewApi")
    public static boolean execute(Activity activity, String packageName, String appName) {
        if (INSTANCE != null && INSTANCE.getStatus() != Status.FINISHED) {
            SpeakManager.getInstance().queueSpeak(INSTANCE.appName + "下载中，请稍后！");
            return false;
        } else {
            SpeakManager.getInstance().queueSpeak("开始下载");
            INSTANCE = new AppDownloadAndInstallTask(activity, packageName,
                    appName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                INSTANCE.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                INSTANCE.execute();
            }
            return true;
        }
    }

    /**
     * 安装下载完成的app。
     */
    @SuppressLint("NewApi")
    private void install() {
        if (AppUtil.isDmOptionDevice()) {
            int versionCode = 0;
            try {
                versionCode = context.getPackageManager()
                        .getPackageInfo("com.elvator.dmoption", 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (versionCode >= 1113) {
                SpeakManager.getInstance().queueSpeak("开始自动安装");
                Intent i = new Intent(
                        "com.android.broadcast.SYSTEM_OPERATION");
                i.setPackage("com.elvator.dmoption");
                i.putExtra("so", "installApp");
                i.putExtra("path", localFile.getAbsolutePath());
                context.startService(i);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
                filter.addDataScheme("package");
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getDataString() != null
                                && intent.getDataString().contains(packageName)) {
                            SpeakManager.getInstance().queueSpeak("安装成功");
                            context.unregisterReceiver(this);
                        }
                    }
                }, filter);
            } else {
                AppUtil.installApk(context, localFile);
            }
        } else {
            AppUtil.installApk(context, localFile);
            if (installTask != null
                    && Conditions.isAccessibilityServiceEnabled(context)) {
                boolean locked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
                boolean screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                String lastPackage = SpeakManager.getInstance().queryStringOption("com.elvator.phoneapp.lastscreen.packagename");
                if (!locked && screenOn && !TextUtils.equals("com.elvator.lockscreen", lastPackage)) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            SpeakManager.getInstance().queueSpeak("开始自动安装，请勿触摸屏幕");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            installTask.setLoopId(0);
                            return installTask.execute(SpeakManager.getInstance());
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            SpeakManager.getInstance().speakThen(aBoolean ? "安装成功" : "安装失败，请手动安装", new Runnable() {
                                @Override
                                public void run() {
                                    if (AUTOCONFIGPACKAGES.containsKey(packageName)) {
                                        int code = -1;
                                        try {
                                            code = context.getPackageManager().getPackageInfo("com.elvator.phoneapp", 0).versionCode;
                                        } catch (PackageManager.NameNotFoundException e) {
                                        }
                                        if (code >= 4278)
                                            ConfirmDialog.showConfirm(context, "您刚安装了" + appName + "，请先配置权限，否则会影响正常使用，右滑开始自动化配置", AppDownloadAndInstallTask.this);
                                    }
                                }
                            });
                        }
                    }.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        }
    }

    public static boolean isAppDownloading() {
        return !(INSTANCE == null || INSTANCE.getStatus() == Status.FINISHED);
    }

    /**
     * 从服务器获得指定软件的下载路径。
     */
    private String requestDownloadUrl() {
        int counter = 3;
        while (counter > 0) {
            if (!TextUtils.isEmpty(mDownloadUrl))
                break;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost request = new HttpPost(
                        "http://www.vendor.example:8080/MarketSite/getfullurl.do");
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("from", "desktop"));
                params.add(new BasicNameValuePair("package", packageName));
                request.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpClient.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String resultString = EntityUtils.toString(response.getEntity());
                    JSONObject result = JSONObject.parseObject(resultString);
                    String relativePath = result.getString("filePath");
                    String serverBase = result.getString("mirror");
                    if (relativePath != null && relativePath.length() > 0) {
                        mDownloadUrl = serverBase
                                + URLEncoder.encode(relativePath, "utf-8");
                        break;
                    } else {
                        Thread.sleep(3000);
                        counter--;
                    }
                } else {
                    Thread.sleep(3000);
                    counter--;
                }
            } catch (Exception e) {
                e.printStackTrace();
                counter--;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return mDownloadUrl;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String url = requestDownloadUrl();
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            result = downloadApk(url);
        }
        if (result) {
            installTask = getTaskDescRequest.getInstallTask();
        }
        return result;
    }

    /**
     * 从制定地址下载，并保存在指定位置。
     *
     * @param url 指定下载地址
     */
    private boolean downloadApk(String url) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection urlConnection;
        byte[] buf = new byte[8192];
        if (localFile.exists()) {
            localFile.delete();
        }
        int retry = 5;
        while (retry > 0) {
            urlConnection = null;
            input = null;
            output = null;
            try {
                URL mUrl = new URL(url);
                urlConnection = (HttpURLConnection) mUrl.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Range", String.format("bytes=%d-", localFile.length()));
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (!localFile.getParentFile().exists()) {
                        localFile.getParentFile().mkdirs();
                    }
                    input = urlConnection.getInputStream();
                    output = new FileOutputStream(localFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
                    int count;
                    while ((count = input.read(buf)) > 0) {
                        output.write(buf, 0, count);
                    }
                    output.flush();
                    return true;
                } else {
                    Thread.sleep(2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } finally {
                retry--;
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        SpeakManager.getInstance().queueSpeak(appName + (result ? "下载成功" : "下载失败！"));
        if (result) {
            install();
        } else if (localFile.exists()) {
            localFile.delete();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            ComponentName componentName = new ComponentName("com.elvator.phoneapp", "com.elvator.settings.SystemSettingActivity");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("LaunchMode", 7);
            intent.putExtra("LaunchParams", appName);
            context.startActivity(intent);
        }
    }
}
