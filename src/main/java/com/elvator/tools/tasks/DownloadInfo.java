package com.elvator.tools.tasks;

import android.app.Activity;

public class DownloadInfo {

    public final Activity mActivity;

    public final int mLoopId;

    // 下载的路径
    public String mDownloadUrl;

    public String mDownloadFileName;

    // 本地文件路径
    public String mFilePath;

    // 安装包文件MD5
    public String mFileMD5;

    // 安装包文件大小
    public long mFileSize;

    public String mPkgName;

    public DownloadInfo(Activity activity, int loopId) {
        mActivity = activity;
        mLoopId = loopId;
    }
}
