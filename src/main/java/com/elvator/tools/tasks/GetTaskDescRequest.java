package com.elvator.tools.tasks;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.common.AppUtil;
import com.elvator.tools.tasks.GetTaskDescResponse.ResultObjec;
import com.elvator.tools.tasks.GetTaskDescResponse.ResultTasksList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class GetTaskDescRequest implements IPhoneCheckRequest {

    public interface IGetTaskDescRequestListener {
        void onResult(GetTaskDescResponse response);
    }

    private final File localFile;
    private final File versionFile;
    private final TaskDescCommParam mParam;

    public GetTaskDescRequest(Context context) {
        localFile = new File(Environment.getExternalStorageDirectory(), "elvator/autocheckconfiguration.dat");
        versionFile = new File(Environment.getExternalStorageDirectory(), "elvator/autocheckconfiguration.ver");
        mParam = TaskDescCommParam.newInstance(context);
    }

    private String getHttpResponse(HttpRequestBase httpRequestBase) {
        String resultString = null;
        DefaultHttpClient client = new DefaultHttpClient(new BasicHttpParams());
        try {
            HttpResponse response = client.execute(httpRequestBase);
            resultString = EntityUtils.toString(response.getEntity());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return resultString;
    }

    private List<IndependentTask> getInstallTasks() {
        GetTaskDescResponse response = doInBackground();
        if (response != null && response.getCode() == 200) {
            String resultString = response.getObject();
            if (!TextUtils.isEmpty(resultString)) {
                ResultObjec resultObject = JSON.parseObject(resultString, ResultObjec.class);
                resultString = resultObject.getInstallerTasks();
                ResultTasksList installerList = JSON.parseObject(resultString, ResultTasksList.class);
                return installerList.getTasks();
            }
        }
        return null;
    }

    private int getLastVersionCode() {
        int lastVc = -1;
        String resultString = getHttpResponse(getVersionRequest());
        if (!TextUtils.isEmpty(resultString)) {
            JSONObject serverJson = JSON.parseObject(resultString);
            lastVc = serverJson.getIntValue("result");
            if (localFile.exists())
                localFile.setLastModified(System.currentTimeMillis());
        }
        return lastVc;
    }

    public GetTaskDescResponse doInBackground() {
        int localVc = -1;
        if (versionFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(versionFile));
                String versionLine = reader.readLine();
                reader.close();
                localVc = Integer.valueOf(versionLine);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int lastVc = -1;
        long lastModified = localFile.lastModified();
        boolean needRefresh = true;
        if (localFile.exists()) {
            if (System.currentTimeMillis() > lastModified) {
                long delta = System.currentTimeMillis() - lastModified;
                if (delta < 24 * 60 * 60 * 1000L) {
                    needRefresh = false;
                    lastVc = localVc;
                }
            }
            if (needRefresh) {
                lastVc = getLastVersionCode();
            }
            if (localVc >= lastVc) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(localFile));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    return JSON.parseObject(builder.toString(), GetTaskDescResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (lastVc <= 0 || localVc >= lastVc) {
            lastVc = getLastVersionCode();
        }
        String resultString = getHttpResponse(getDataRequest());
        GetTaskDescResponse response;
        String err = "网络异常！";
        if (!TextUtils.isEmpty(resultString)) {
            response = JSON.parseObject(resultString, GetTaskDescResponse.class);
            if (response != null) {
                try {
                    if (!localFile.getParentFile().exists())
                        localFile.getParentFile().mkdirs();
                    FileWriter fileWriter = new FileWriter(localFile);
                    fileWriter.append(resultString);
                    fileWriter.flush();
                    fileWriter.close();
                    FileWriter verWriter = new FileWriter(versionFile);
                    verWriter.append(String.valueOf(Math.max(lastVc, localVc)));
                    verWriter.flush();
                    verWriter.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return response;
            } else {
                err = "JSON解析出错";
            }
        }
        response = new GetTaskDescResponse();
        response.setCode(1500);
        response.setResult(err);
        return response;
    }

    public List<IndependentTask> getAllTasks() {
        GetTaskDescResponse response = doInBackground();
        if (response.getCode() != 200) {
            return null;
        }
        String resultString = response.getObject();
        if (TextUtils.isEmpty(resultString))
            return null;
        List<IndependentTask> result = new ArrayList<>();
        ResultObjec resultObject = JSON.parseObject(resultString, ResultObjec.class);
        resultString = resultObject.getInstallerTasks();
        ResultTasksList installerList = JSON.parseObject(resultString, ResultTasksList.class);
        List<IndependentTask> installerTasks = installerList.getTasks();
        resultString = resultObject.getSettingTasks();
        ResultTasksList settingList = JSON.parseObject(resultString, ResultTasksList.class);
        List<IndependentTask> settingTasks = settingList.getTasks();
        resultString = resultObject.getSystemManagerTasks();
        ResultTasksList systemManagerList = JSON.parseObject(resultString, ResultTasksList.class);
        List<IndependentTask> systemManagerTasks = systemManagerList.getTasks();
        result.addAll(installerTasks);
        result.addAll(settingTasks);
        result.addAll(systemManagerTasks);
        return result;
    }

    @Override
    public HttpRequestBase getDataRequest() {
        HttpPost httpPost = new HttpPost(IPhoneCheckRequest.URL_GET_TASK_DESC);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("manufacture", mParam.getManufacture()));
        pairs.add(new BasicNameValuePair("product", mParam.getProduct()));
        pairs.add(new BasicNameValuePair("installerVC", String.valueOf(mParam.getInstallerVersion())));
        pairs.add(new BasicNameValuePair("settingVC", String.valueOf(mParam.getSettingsVersion())));
        pairs.add(new BasicNameValuePair("systemManagerVC", String.valueOf(mParam.getSystemManagerVersion())));
        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs, "UTF-8");
            httpPost.setEntity(formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }

    @Override
    public HttpRequestBase getVersionRequest() {
        return new HttpGet(URL_GET_VERSION);
    }

    public IndependentTask getInstallTask() {
        IndependentTask specificTask = null;
        try {
            String romName = AppUtil.getDeviceInfo();
            if (romName.startsWith("Xiaomi") || romName.startsWith("HUAWEI") || romName.startsWith("OPPO")) {
                List<IndependentTask> tasks = getInstallTasks();
                if (tasks != null) {
                    for (IndependentTask t : tasks) {
                        if (t.getLoopId() == 4) {
                            specificTask = JSON.parseObject(JSON.toJSONString(t), IndependentTask.class);
                            specificTask.getTaskItems().remove(0);
                            break;
                        }
                    }
                    if (specificTask == null) {
                        specificTask = JSON.parseObject(JSON.toJSONString(tasks.get(0)), IndependentTask.class);
                        specificTask.getTaskItems().remove(0);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return specificTask;
    }
}
