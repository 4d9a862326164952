/*
 * Runs one download on a background thread and records its outcome in the download's
 * content-provider row. When the row asks for it, it first resolves the real file URL through a
 * market request. It then sends GETs, resuming with a Range header when a partial file can be
 * reused, and streams the body to a local stream or a remote file handle, writing progress to the
 * row. run() loops until the transfer completes: RetryDownload starts another pass and StopRequest
 * ends the loop with its status. Afterwards it checks mirror downloads, closes output, deletes
 * failed files, updates or deletes the row and announces the result.
 */
package com.elvator.providers.downloads;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cundong.utils.PatchUtils;
import com.elvator.common.AppUtil;
import com.elvator.common.SpeakManager;
import com.elvator.common.apk.ApkInfo;
import com.elvator.common.apk.Md5;
import com.elvator.device.StorageUtil;
import com.elvator.ipc.FileOperation;
import com.elvator.ipc.SystemOperation;
import com.elvator.market.InstallService;
import com.elvator.market.MarketUtils;
import com.elvator.providers.Downloads;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.HttpRequest;
import com.elvator.tools.tasks.GetTaskDescRequest;
import com.elvator.tools.tasks.MarketApkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One instance drives one DownloadInfo; every per-attempt value lives in a DownloadState created
 * inside run(), so the fields here hold only the collaborators and the last error text.
 */
public final class DownloadThread extends Thread {
    /**
     * Used for system services, for the content resolver that holds the download row, and for the
     * MediaStore fallbacks when opening files.
     */
    private Context context;

    /**
     * Read and written throughout: checkControlState reads pauseFlag under its monitor, and run()
     * and the resolvers write uri, md5, targetBytes, isPost and totalBytes into it.
     */
    private DownloadInfo downloadInfo;
    /**
     * Source of timestamps for progress throttling and the lastmod column; also passed to
     * Helpers.isNetworkReady.
     */
    private Clock clock;
    /**
     * Set only on failure paths in run(); it becomes the first line of the failure report sent
     * when a completed download ends with a non-200 status.
     */
    private String errorMessage;

    public DownloadThread(Context context, Clock clock, DownloadInfo di) {
        this.context = context;
        this.clock = clock;
        this.downloadInfo = di;
    }

    /**
     * Executes the download, holding a wakelock for the duration of the run() method.
     */
    @SneakyThrows
    @SuppressLint("Wakelock")
    @Override
    public final void run() {

        // Background priority applies to this thread only and keeps the transfer below foreground
        // work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Holds the mutable per-run values (url, filename, output handle or stream, retry flags)
        // that the helper methods read and update.
        DownloadState state = new DownloadState(downloadInfo);

        PowerManager.WakeLock wakeLock = null;

        // Starting outcome; it is replaced by 200 on success or by the status tied to the caught
        // exception, and the finally block reads it to decide cleanup and announcements.
        int finalStatus = 491;
        // When set, the finally block deletes the download row instead of updating it; it is set
        // after too many size-error retries or a failed integrity check.
        boolean bDeleteDB = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "DownloadManager");
            // A partial wake lock keeps the CPU running while the screen is off; the outer finally
            // releases it whatever the outcome.
            wakeLock.acquire();

            HttpClient httpClient = HttpClientProvider.getClient();
            // Counts RetryDownload exceptions flagged by isApkSizeError; after ten such retries
            // the next one sets bDeleteDB and the loop ends with 491.
            int updateTimes = 0;
            boolean finished = false;
            // Each pass sends one request; a RetryDownload leaves finished false and starts
            // another pass with whatever state.url now holds.
            while (!finished) {
                if (state.needsResolve) {
                    // An '&tid=' marker selects the task resolver, which posts to the part of the
                    // URL before the marker; without it the whole URL is posted to, with the first
                    // post parameter's value as the package name. Both resolvers store the
                    // resolved uri, md5 and target size in the row.
                    int tidIndex = state.url.indexOf("&tid=");
                    String resolveUrl;
                    if (tidIndex == -1) {
                        resolveUrl = requestPackageUrl(downloadInfo.getPostParams().get(0).getValue(), state.url);
                    } else {
                        resolveUrl = requestDownloadUrl(state.url.substring(0, tidIndex));
                    }
                    // Either resolver returns null on a non-200 reply, a false success flag or any
                    // exception, so the status then depends on network state and failure count
                    // through getRetryStatusCode.
                    if (resolveUrl == null) {
                        throw new StopRequest(getRetryStatusCode(state),
                                "couldn't resolve the download url");
                    }
                    state.url = resolveUrl;
                    // Cleared only after a successful resolve, so later passes such as redirects
                    // reuse the resolved URL instead of asking again.
                    state.needsResolve = false;
                }
                // Requests to that one file host are upgraded from http to https on every pass,
                // including URLs that came from a resolver or a redirect.
                state.url = state.url.replace("http://files.example", "https://files.example");
                // A fresh GET is built for each pass; the inner finally aborts it so its
                // connection is released whether the pass succeeds or throws.
                HttpUriRequest request = new HttpGet(state.url);

                try {
                    // Collects what this pass knows about the transfer: bytes already on disk,
                    // expected length, etag and whether a Range request is being made.
                    RequestParams params = new RequestParams();
                    // resume from an existing partial file if possible
                    if ((!TextUtils.isEmpty(state.filename)) && new File(state.filename).exists()) {
                        File f = new File(state.filename);
                        SystemOperation system = DownloadService.getSystemOperation();
                        FileOperation file = DownloadService.getFileOperation();
                        long fileLength = f.length();
                        // A zero-length partial file has nothing to resume, so it is removed
                        // locally and, when available, through the system service; a new file name
                        // is then generated from the response.
                        if (fileLength == 0) {
                            f.delete();
                            if (system != null) {
                                try {
                                    system.deleteFile(state.filename);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            state.filename = null;
                        } else if (downloadInfo.etag != null || downloadInfo.allowUnknownSize) {
                            // Resuming needs a stored etag or permission for unknown size. In
                            // remote-write mode the file is reopened through FileOperation first,
                            // then SystemOperation. In local mode any open stream is closed and
                            // the file is reopened in append mode, so new bytes follow the old
                            // ones.
                            if (DownloadService.isRemoteWriteEnabled()) {
                                try {
                                    if (file != null) {
                                        state.fileHandle = file.openFile(state.filename, true);
                                    } else if (system != null) {
                                        state.fileHandle = system.openFile(state.filename, true);
                                    }

                                } catch (RemoteException e) {
                                    throw new StopRequest(492,
                                            "while opening destination for resuming: "
                                                    + e.toString(), e);
                                }
                            } else {
                                try {
                                    closeOutputFile(state);
                                    state.outputStream = openOutputStream(context, new File(state.filename));
                                } catch (IOException exc) {
                                    throw new StopRequest(492,
                                            "while opening destination for resuming: "
                                                    + exc.toString(), exc);
                                }
                            }

                            // The existing file length becomes the starting offset, which
                            // addRequestHeaders turns into an open-ended range; for example, a
                            // 1048576-byte partial file asks for 'bytes=1048576-'.
                            params.bytesRead = (int) fileLength;
                            // A known total from the row is kept as the expected length so
                            // handleEndOfStream can compare it with bytesRead at the end.
                            if (downloadInfo.totalBytes != -1) {
                                params.contentLength = Long.toString(downloadInfo.totalBytes);
                            }
                            params.etag = downloadInfo.etag;
                            params.resuming = true;
                        } else {
                            // Without an etag or unknown-size permission the partial file is
                            // deleted and the download stops with 489, the same status used for
                            // other non-resumable cases.
                            f.delete();
                            if (system != null) {
                                try {
                                    system.deleteFile(state.filename);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            throw new StopRequest(489,
                                    "Trying to resume a download that can't be resumed");
                        }
                    }

                    // For destination 0 the output is kept closed between writes:
                    // writeDataToDestination reopens the stream for each chunk and closes it right
                    // after writing.
                    if (downloadInfo.destination == 0) {
                        closeOutputFile(state);
                    }
                    addRequestHeaders(params, request);

                    // check immediately before sending the request to avoid using an invalid connection
                    checkConnectivity();
                    // Network errors here become a retry or network-wait status, while a malformed
                    // request becomes 495 without retry.
                    HttpResponse response = executeRequest(state, httpClient, request);
                    // Reads are 4096 bytes at most; the same figure is the byte gap that must be
                    // exceeded between progress updates in transferData.
                    byte[] data = new byte[4096];

                    int statusCode = response.getStatusLine().getStatusCode();
                    // A 503 is retried only while fewer than five failures are recorded; from the
                    // fifth on, it falls through to the generic status check below.
                    if (statusCode == 503 && downloadInfo.numFailed < 5) {
                        if (LogConfig.debug) {
                            AppUtil
                                    .log("Util_", "got HTTP response code 503");
                        }
                        state.retry = true;
                        Header retryAfterHeader = response.getFirstHeader("Retry-After");
                        if (retryAfterHeader != null) {
                            if (LogConfig.debug) {
                                AppUtil.log("Util_",
                                        "Retry-After :" + retryAfterHeader.getValue());
                            }
                            try {
                                // Retry-After seconds are clamped to 30..86400, given 0..30
                                // seconds of random jitter and turned into milliseconds. For
                                // example, 10 becomes 30, plus jitter 12 gives 42, stored as
                                // 42000. A negative value becomes 0 with no jitter or scaling, and
                                // an unparsable value leaves retryAfter unchanged.
                                state.retryAfter = Integer.parseInt(retryAfterHeader.getValue());
                                if (state.retryAfter < 0) {
                                    state.retryAfter = 0;
                                } else {
                                    if (state.retryAfter < 30) {
                                        state.retryAfter = 30;
                                    } else if (state.retryAfter > 86400) {
                                        state.retryAfter = 86400;
                                    }
                                    state.retryAfter += Helpers.random.nextInt(31);
                                    state.retryAfter *= 1000;
                                }
                            } catch (NumberFormatException ex) {
                                // ignored
                            }
                        }
                        // The 503 path always stops with 194 and state.retry set, whether or not
                        // Retry-After was usable.
                        throw new StopRequest(194,
                                "got 503 Service Unavailable, will retry later");
                    } else if (statusCode == 301 || statusCode == 302 || statusCode == 303
                            || statusCode == 307) {
                        // When the row carries an md5 the redirect is not followed;
                        // RetryDownload(true) sends control back to the loop, whose catch counts
                        // such retries through updateTimes.
                        if (!SupportUtils.isEmpty(downloadInfo.md5)) {
                            throw new RetryDownload(true);
                        }
                        if (LogConfig.debug) {
                            AppUtil
                                    .log("Util_", "got HTTP redirect " + statusCode);
                        }
                        // At most five redirects are followed in one run; the sixth stops with
                        // 497.
                        if (state.redirectCount >= 5) {
                            throw new StopRequest(497,
                                    "too many redirects");
                        }
                        Header header = response.getFirstHeader("Location");
                        // A redirect without a Location header is not followed; it reaches the
                        // status check below, which maps 3xx codes to 493.
                        if (header != null) {
                            if (LogConfig.debug) {
                                AppUtil
                                        .log("Util_", "Location :" + header.getValue());
                            }

                            String newUri;
                            try {
                                // The Location value is resolved against the download's original
                                // uri, so a relative value such as '/b/file' keeps the original
                                // scheme and host.
                                newUri = new URI(downloadInfo.uri).resolve(new URI(header.getValue()))
                                        .toString();
                            } catch (URISyntaxException ex) {
                                if (LogConfig.verbose) {
                                    Log.d("DownloadManager", "Couldn't resolve redirect URI "
                                            + header.getValue() + " for " + downloadInfo.uri);
                                }
                                throw new StopRequest(495,
                                        "Couldn't resolve redirect URI");
                            }
                            ++state.redirectCount;
                            state.url = newUri;
                            // Only 301 and 303 targets are saved as redirectUri, which the finally
                            // block writes to the row's uri column; 302 and 307 targets are used
                            // for this run only.
                            if (statusCode == 301 || statusCode == 303) {
                                // remember the new URI for future requests
                                state.redirectUri = newUri;
                            }
                            throw new RetryDownload();
                        }
                    }

                    // A resumed GET must answer 206 (partial content); posts and fresh downloads
                    // must answer 200.
                    int expectResponse;
                    // only expect a partial content response when resuming a non-post download
                    if (params.resuming && !downloadInfo.isPost) {
                        expectResponse = HttpStatus.SC_PARTIAL_CONTENT;
                    } else {
                        expectResponse = HttpStatus.SC_OK;
                    }
                    if (statusCode != expectResponse) {
                        int status = statusCode;
                        // Codes recognised by Downloads.isStatusError pass through unchanged, so a
                        // 404 or 410 reaches the spoken messages in the finally block. Other 3xx
                        // codes become 493, and a 200 to a resume request means the Range was
                        // ignored, giving 489. Anything else becomes 494.
                        if (Downloads.isStatusError(statusCode)) {
                            status = statusCode;
                        } else if (statusCode >= 300 && statusCode < 400) {
                            status = 493;
                        } else if (params.resuming && statusCode == 200) {
                            // a full response to a range request means the partial file can't be resumed
                            status = 489;
                        } else {
                            status = 494;
                        }
                        throw new StopRequest(status, "http error " + statusCode);
                    }

                    if (LogConfig.verbose) {
                        AppUtil.log("Util_",
                                "received response for " + downloadInfo.uri);
                    }

                    // Response metadata is read only for a fresh download; a resume keeps the
                    // values already saved in the row.
                    if (!params.resuming) {
                        Header header;
                        header = response.getFirstHeader("Content-Disposition");
                        if (header != null) {
                            params.contentDisposition = header.getValue();
                        }
                        header = response.getFirstHeader("Content-Location");
                        if (header != null) {
                            params.contentLocation = header.getValue();
                        }
                        // A MIME type already on the state is kept; only a missing one is taken
                        // from Content-Type, stripped of parameters and lower-cased.
                        if (state.mimeType == null) {
                            header = response.getFirstHeader("Content-Type");
                            if (header != null) {
                                state.mimeType = normalizeMimeType(header.getValue());
                            }
                        }
                        header = response.getFirstHeader("ETag");
                        if (header != null) {
                            params.etag = header.getValue();
                        }

                        String transferEncoding = null;
                        header = response.getFirstHeader("Transfer-Encoding");
                        if (header != null) {
                            transferEncoding = header.getValue();
                        }

                        // Content-Length is ignored whenever any Transfer-Encoding header is
                        // present. When used, it also sets downloadInfo.totalBytes, and a
                        // non-numeric value throws NumberFormatException, which run() turns into
                        // 491 with a spoken notice.
                        if (transferEncoding == null) {
                            header = response.getFirstHeader("Content-Length");
                            if (header != null) {
                                params.contentLength = header.getValue();
                                downloadInfo.totalBytes = Long.parseLong(params.contentLength);
                            }
                        } else if (LogConfig.debug) {
                            AppUtil
                                    .log("Util_",
                                            "ignoring content-length because of xfer-encoding");
                        }
                        if (LogConfig.debug) {
                            AppUtil
                                    .log("Util_",
                                            "Content-Disposition: " + params.contentDisposition);
                            AppUtil
                                    .log("Util_",
                                            "Content-Length: " + params.contentLength);
                            AppUtil
                                    .log("Util_",
                                            "Content-Location: " + params.contentLocation);
                            AppUtil
                                    .log("Util_", "Content-Type: " + state.mimeType);
                            AppUtil.log("Util_", "ETag: " + params.etag);
                            AppUtil
                                    .log("Util_",
                                            "Transfer-Encoding: " + transferEncoding);
                        }
                        // Size counts as unknown only when there is no Content-Length and no
                        // chunked encoding. For example, no Content-Length plus
                        // 'Transfer-Encoding: gzip' is unknown, while 'chunked' is not.
                        boolean noSizeInfo = params.contentLength == null
                                && (transferEncoding == null || !transferEncoding
                                .equalsIgnoreCase("chunked"));
                        if (!downloadInfo.allowUnknownSize && noSizeInfo) {
                            throw new StopRequest(495,
                                    "can't know size of download, giving up");
                        }

                        try {
                            // The save path is built from the URI, hint, response headers, MIME
                            // type, destination, extra data and package name, with 0 passed as the
                            // length when it is unknown; generation errors carry their own status
                            // and message.
                            state.filename = Helpers.generateSaveFile(context, downloadInfo.uri,
                                    downloadInfo.hint, params.contentDisposition, params.contentLocation,
                                    state.mimeType, downloadInfo.destination,
                                    params.contentLength != null ? Long.parseLong(params.contentLength) : 0L,
                                    downloadInfo.extra,
                                    downloadInfo.packageName);
                        } catch (Helpers.GenerateSaveFileError exc) {
                            throw new StopRequest(exc.mStatus, exc.mMessage);
                        }

                        // The new file is opened in the same mode the writes will use: a remote
                        // handle from FileOperation or SystemOperation, or a local append stream.
                        if (DownloadService.isRemoteWriteEnabled()) {
                            SystemOperation system = DownloadService.getSystemOperation();
                            FileOperation file = DownloadService.getFileOperation();
                            boolean openFailed = false;
                            try {
                                if (file != null) {
                                    state.fileHandle = file.openFile(state.filename, true);
                                } else if (system != null) {
                                    state.fileHandle = system.openFile(state.filename, true);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                openFailed = true;
                            }

                            if (openFailed) {
                                throw new StopRequest(492,
                                        "while opening remote destination file", new Exception());
                            }
                        } else {
                            try {
                                state.outputStream = openOutputStream(context, new File(state.filename));
                            } catch (IOException exc) {
                                throw new StopRequest(492,
                                        "while opening destination file: " + exc.toString(),
                                        exc);
                            }
                            if (LogConfig.verbose) {
                                AppUtil.log("Util_",
                                        "writing " + downloadInfo.uri + " to " + state.filename);
                            }
                        }

                        // The chosen file, etag, MIME type and total size are written to the row
                        // before any data flows, so the row describes the partial file while the
                        // transfer runs.
                        ContentValues values = new ContentValues();
                        values.put("_data", state.filename);
                        if (params.etag != null) {
                            values.put("etag", params.etag);
                        }
                        if (state.mimeType != null) {
                            values.put("mimetype", state.mimeType);
                        }
                        values.put("total_bytes", downloadInfo.totalBytes);
                        context.getContentResolver().update(downloadInfo.getDownloadUri(), values,
                                null, null);
                        // Connectivity is checked again after file setup, just before the body is
                        // streamed.
                        checkConnectivity();
                    }

                    // Streams the body until end of stream; any stop inside raises StopRequest and
                    // leaves the loop, so finished is set only after a complete transfer.
                    transferData(state, params, data, getResponseStream(state, response));
                    finished = true;
                } catch (RetryDownload retry) {
                    // Only size-error retries are counted; a redirect retry just loops with the
                    // new URL.
                    if (retry.isApkSizeError()) {
                        if (updateTimes < 10) {
                            updateTimes++;
                        } else {
                            bDeleteDB = true;
                        }
                    }
                } finally {
                    // Abort runs after every pass, success included, releasing the connection held
                    // for this request.
                    request.abort();
                }
                // Checked after the finally, so the request is already aborted; the resulting 491
                // follows the normal StopRequest path and the row is later deleted.
                if (bDeleteDB) {
                    throw new StopRequest(491,
                            "the length of the Apk file is not correct");
                }
            }

            // flush the downloaded file to disk
            FileOutputStream fout = null;
            // The file is reopened in append mode only to sync its descriptor to storage; sync and
            // close problems are logged and do not change the success status.
            try {
                fout = new FileOutputStream(state.filename, true);
                fout.getFD().sync();
            } catch (FileNotFoundException ex) {
                Log.w("DownloadManager", "file " + state.filename + " not found: " + ex);
            } catch (SyncFailedException ex) {
                Log.w("DownloadManager", "file " + state.filename + " sync failed: " + ex);
            } catch (IOException ex) {
                Log.w("DownloadManager", "IOException trying to sync " + state.filename + ": " + ex);
            } catch (RuntimeException ex) {
                Log.w("DownloadManager", "exception while syncing file: ", ex);
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException ex) {
                        Log.w("DownloadManager", "IOException while closing synced file: ", ex);
                    } catch (RuntimeException ex) {
                        Log.w("DownloadManager", "exception while closing file: ", ex);
                    }
                }
            }
            // Reached only when the loop finished and no exception escaped the steps above.
            finalStatus = 200;
        } catch (StopRequest error) {
            // The StopRequest status becomes the final status, and its message is kept for the
            // failure report.
            errorMessage = "Aborting request for download " + error.getMessage();
            finalStatus = error.mFinalStatus;
        } catch (SecurityException securityException) {
            // A SecurityException is reported to the user with a spoken storage notice and ends as
            // 491.
            errorMessage = "Exception: " + securityException;
            SpeakManager.getInstance().queueSpeak("您的手机不允许本应用写外置存储卡,请使用内置存储卡下载!");
            finalStatus = 491;
        } catch (NumberFormatException numberFormatException) {
            errorMessage = "Exception: " + numberFormatException;
            SpeakManager.getInstance().queueSpeak("获取文件长度错误!");
            finalStatus = 491;
        } catch (Throwable throwable) {
            // Any other throwable also ends as 491, with its text kept for the failure report.
            errorMessage = "Exception: " + throwable;
            finalStatus = 491;
        } finally {
            // Released at the start of cleanup, before the verification and reporting work below.
            if (wakeLock != null) {
                wakeLock.release();
            }
            if (finalStatus == 200) {

                // Post-processing for a successful transfer reads the package name and the 'vc'
                // version from the post parameters; vc is the installed versionCode a resolver
                // recorded when it chose a delta file.
                String packageName = null;
                int patchVS = -1;

                List<BasicNameValuePair> infoList = downloadInfo.getPostParams();
                // A mirror download is one whose resolver supplied both a positive target size and
                // an md5; only these get the patch and integrity checks.
                boolean mirror = downloadInfo.targetBytes > 0
                        && !SupportUtils.isEmpty(downloadInfo.md5);

                if (!SupportUtils.isEmpty(infoList)) {
                    for (BasicNameValuePair pair : infoList) {
                        String key = pair.getName();
                        String value = pair.getValue();
                        if (key.equals("package_name")) {
                            packageName = value;
                        } else if (key.equals("vc")) {
                            patchVS = Integer.valueOf(value);
                        }
                    }
                }

                if (mirror) {
                    // A delta is applied only when the installed app's versionCode equals the
                    // recorded vc. The installed apk is the base and the downloaded file the
                    // patch, and the result is written to the cache and copied over the downloaded
                    // file. A nonzero patch result or any error leaves the downloaded file as it
                    // was, and the checks below decide.
                    PackageInfo pi = MarketUtils.getInstalledPackage(packageName);
                    if (pi != null && pi.versionCode == patchVS) {
                        File patchedApk = new File(context.getCacheDir(), packageName + ".apk");
                        try {
                            if (PatchUtils.patch(pi.applicationInfo.sourceDir, patchedApk.getAbsolutePath(),
                                    state.filename) == 0) {
                                copyFile(patchedApk.getAbsolutePath(), state.filename);
                                patchedApk.delete();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // Size and md5 are measured on the final file, after any patching.
                    long totalBytes = new File(state.filename).length();
                    String finalMD5 = Md5.computeMd5(state.filename);

                    // 目标大小和实际大小差512字节及以内，md5相同，都可以认定下载成功
                    if (Math.abs(downloadInfo.targetBytes - totalBytes) > 512
                            || !downloadInfo.md5.equals(finalMD5)) {
                        // For example, a target of 10000 bytes and 10400 on disk differ by 400,
                        // within the 512-byte allowance, so only an md5 mismatch fails; 10600 on
                        // disk fails on size alone. A failure here deletes the row as well as the
                        // file.
                        finalStatus = 491;
                        bDeleteDB = true;
                        errorMessage = MessageFormat.format(
                                "检测到下载文件大小或md5异常： targetBytes = {0}, totalBytes={1}; targetMD5={2}, finalMD5={3}",
                                downloadInfo.targetBytes, totalBytes, downloadInfo.md5, finalMD5);
                    }

                    // The apk's own package name must match the one the download was requested
                    // for; it is checked only after size and md5 pass.
                    if (finalStatus == 200
                            && !SupportUtils.isEmpty(packageName)) {
                        ApkInfo packageFile = ApkInfo.parse(downloadInfo.getContext(), state.filename);
                        String finalPackageName = packageFile.getPackageName();
                        if (!packageName.equals(finalPackageName)) {
                            finalStatus = 491;
                            bDeleteDB = true;
                            errorMessage = MessageFormat.format("检测到下载apk文件包名异常： targetPackageName = {0}, finalPackageName={1};",
                                    packageName, finalPackageName);
                        }
                    }

                } else {
                    // 非镜像下载得到的apk文件（浏览器下载除外）视为异常
                    String ext = state.filename;
                    // The extension is the text from the last dot, so '/sdcard/a.apk' gives
                    // '.apk'. A dot at position 0 yields an empty extension, which is not an apk.
                    int lastIndex = ext.lastIndexOf(".");
                    ext = lastIndex > 0 ? ext.substring(lastIndex).trim() : "";
                    boolean isApkExt = lastIndex != -1 && ".apk".equalsIgnoreCase(ext);

                    // Outside the mirror path, a file with an apk extension is treated as a
                    // failure with its row deleted, unless the download belongs to the one package
                    // name excepted here.
                    if (isApkExt
                            && !"com.elvator.browser".equals(downloadInfo.packageName)) {

                        finalStatus = 491;
                        bDeleteDB = true;
                        errorMessage = MessageFormat.format("检测到文件异常： {0}", state.filename);

                    }
                }

                // The install task description is fetched once and kept in a static field of
                // InstallService; later successful downloads reuse it while it is non-null.
                if (finalStatus == 200
                        && InstallService.installTask == null) {
                    // 获取安装包描述
                    InstallService.installTask = new GetTaskDescRequest(context).getInstallTask();
                }

            }
            // Runs on every outcome, so a remote handle or local stream opened during the transfer
            // is closed before the file is deleted or reported.
            closeOutputFile(state);

            // 下载未成功时删除文件
            if (state.filename != null && Downloads.isStatusError(finalStatus)) {
                // Error statuses delete the file and clear the name, so the row update below
                // stores a null _data; statuses that Downloads.isStatusError does not count as
                // errors keep the file.
                new File(state.filename).delete();
                state.filename = null;
            }

            // update the status
            boolean retry = state.retry;
            // Values are copied from the state after the verification steps above, so the row
            // reflects the final outcome.
            int retryAfter = state.retryAfter;
            boolean gotData = state.hasData;
            String filename = state.filename;
            String newUri = state.redirectUri;
            String newMimeType = state.mimeType;

            ContentValues values = new ContentValues();
            values.put("status", finalStatus);
            values.put("_data", filename);
            if (newUri != null) {
                values.put("uri", newUri);
            }
            values.put("mimetype", newMimeType);
            values.put("lastmod", clock.now());
            // The retry delay in milliseconds computed from Retry-After is stored in the 'method'
            // column.
            values.put("method", retryAfter);
            // Failure count is reset to 0 when no retry is requested and set to 1 when this run
            // received data; otherwise it is incremented. getRetryStatusCode stops retrying once
            // the count reaches 5.
            if (!retry) {
                values.put("numfailed", 0);
            } else if (gotData) {
                values.put("numfailed", 1);
            } else {
                values.put("numfailed", downloadInfo.numFailed + 1);
            }

            // A row marked for deletion is removed outright; otherwise status, file name, uri,
            // MIME type, timestamp, retry delay and failure count are written back.
            if (bDeleteDB) {
                context.getContentResolver().delete(downloadInfo.getDownloadUri(), null, null);
            } else {
                context.getContentResolver().update(downloadInfo.getDownloadUri(), values, null, null);
            }

            // announce the result and report failures
            if (Downloads.isStatusCompleted(finalStatus)) {

                // Spoken messages and the completion intent are produced only for completed
                // statuses. A 404 gets the server-busy message only for the market package, and a
                // download whose status is 490 stays silent on failure.
                if (finalStatus == 200) {
                    SpeakManager.getInstance().queueSpeak(downloadInfo.title + "下载完成。");
                } else if (finalStatus == HttpStatus.SC_GONE) {
                    SpeakManager.getInstance().queueSpeak(downloadInfo.title + "下载链接失效");
                } else if (finalStatus == HttpStatus.SC_NOT_FOUND
                        && "com.elvator.market".equals(downloadInfo.packageName)) {
                    SpeakManager.getInstance().queueSpeak("服务器忙,请稍后再尝试下载");
                } else if (downloadInfo.status != 490) {
                    SpeakManager.getInstance().queueSpeak(downloadInfo.title + "下载失败");
                }

                // Failures are posted to a stats endpoint with the error text, URI, destination,
                // status and byte counts plus device details. 10-second timeouts bound the wait,
                // and any error is ignored.
                if (finalStatus != 200) {
                    final StringBuilder infoBuilder = new StringBuilder();
                    infoBuilder.append(errorMessage).append("\n");
                    infoBuilder.append("URI:").append(downloadInfo.uri).append("--");
                    infoBuilder.append("DESTINAT:").append(downloadInfo.destination).append("--");
                    infoBuilder.append("STATUS:").append(downloadInfo.status).append("--");
                    infoBuilder.append("TOTAL:").append(downloadInfo.totalBytes).append("--");
                    infoBuilder.append("CURRENT:").append(downloadInfo.currentBytes).append("--");
                    try {
                        TelephonyManager tm = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        HttpRequest request = HttpRequest
                                .create("http://stats.example/api/stat.do");
                        request.setReadTimeout(10000);
                        request.setConnectTimeout(10000);
                        request.addParam("imei", tm.getDeviceId());
                        request.addParam("device", AppUtil.getDeviceInfo());
                        request.addParam("action", "DMMarketDownloadFailV1");
                        request.addParam("name", context.getPackageName());
                        request.addParam("data", infoBuilder.toString());
                        request.addParam("api", String.valueOf(Build.VERSION.SDK_INT));
                        request.execute();
                    } catch (Throwable e) {
                    }
                }

                // Sent after the row has been updated or deleted.
                downloadInfo.sendCompletionIntent();
            }

            // Cleared on every outcome as the final step of run().
            downloadInfo.running = false;
        }
    }

    @SneakyThrows
    private InputStream getResponseStream(DownloadState state, HttpResponse response) {
        try {
            return response.getEntity().getContent();
        } catch (IOException ex) {
            throw new StopRequest(getRetryStatusCode(state),
                    "while getting entity: " + ex.toString(), ex);
        }
    }

    /**
     * Opens file for appending and creates missing parent directories. If mkdirs fails on API 11
     * and above, it inserts the parent path and a temp.jpg entry through MediaStore, then deletes
     * the latter. If opening throws, it replaces any MediaStore Files row for the path and opens
     * the new row's URI in 'wa' mode; below API 11 the failure becomes an IOException.
     */
    @SuppressLint("NewApi")
    public static OutputStream openOutputStream(Context context, File file) throws IOException {
        // An existing directory at the path is rejected before any creation attempt.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File exists and is a directory.");
            }
        }

        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent.exists()) {
                    parent.isDirectory();
                } else {
                    if (!parent.mkdirs()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            Uri filesUri = MediaStore.Files.getContentUri("external");
                            ContentResolver contentResolver = context.getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, parent.getAbsolutePath());
                            Uri insertedUri = contentResolver.insert(filesUri, values);
                            ContentValues mkvalues = new ContentValues();
                            mkvalues.put(MediaStore.MediaColumns.DATA, parent.getAbsolutePath() + "/temp.jpg");
                            insertedUri = contentResolver.insert(imageContentUri, mkvalues);
                            contentResolver.delete(insertedUri, null, null);
                            parent.exists();
                        }
                    }
                }
            }
            // Append mode lets a resumed download continue after the bytes already on disk.
            return new FileOutputStream(file, true);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Uri filesUri = MediaStore.Files.getContentUri("external");
                ContentResolver contentResolver = context.getContentResolver();
                // Any existing Files row for this path is removed first so the insert below
                // creates a fresh entry; a null insert result means no stream can be obtained.
                contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]
                        {file.getAbsolutePath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                Uri uri = contentResolver.insert(filesUri, values);
                if (uri == null) {
                    throw new IOException("Internal error.");
                }
                OutputStream outputStream = contentResolver.openOutputStream(uri, "wa");

                return outputStream;
            }
            throw new IOException("Internal error.");
        }
    }

    /**
     * Target collection for the temp.jpg insert in openOutputStream.
     */
    private static final Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Runs the request. An IllegalArgumentException, such as one from a malformed URL, stops with
     * 495 at once, while an IOException is treated as transient through getRetryStatusCode.
     */
    @SneakyThrows
    private HttpResponse executeRequest(DownloadState state, HttpClient httpClient, HttpUriRequest request) {
        HttpResponse response;
        try {
            response = httpClient.execute(request);
        } catch (IllegalArgumentException ex) {
            throw new StopRequest(495,
                    "while trying to execute request: " + ex.toString(), ex);
        } catch (IOException ex) {
            throw new StopRequest(getRetryStatusCode(state),
                    "while trying to execute request: " + ex.toString(), ex);
        }
        return response;
    }

    /**
     * Chooses the status for a transient failure: 195 when Helpers.isNetworkReady reports no
     * network, 194 with state.retry set while numFailed is below 5, and 495 once five failures are
     * recorded. state.retry feeds the numfailed update in run().
     */
    private int getRetryStatusCode(DownloadState state) {
        int finalStatus;
        if (!Helpers.isNetworkReady(clock)) {
            finalStatus = 195;
        } else if (downloadInfo.numFailed < 5) {
            finalStatus = 194;
            state.retry = true;
        } else {
            Log.w("DownloadManager", "reached max retries for " + downloadInfo.id);
            finalStatus = 495;
        }
        return finalStatus;
    }

    /**
     * Stops the download unless checkCanUseNetwork returns 1. Results 3 and 4, the size limits,
     * become 196 and also call notifyPauseDueToSize, with true for the hard limit and false for
     * the recommended one. All other results become 195 with a message naming the cause.
     */
    @SneakyThrows
    private void checkConnectivity() {
        int networkUsable = downloadInfo.checkCanUseNetwork();
        if (networkUsable != 1) {
            int status;
            switch (networkUsable) {
                case 3:
                case 4:
                    status = 196;
                    break;

                default:
                    status = 195;
                    break;
            }
            String message = "";

            switch (networkUsable) {
                case 4:
                    downloadInfo.notifyPauseDueToSize(false);
                    message = "download size exceeds recommended limit for mobile network";
                    break;
                case 3:
                    downloadInfo.notifyPauseDueToSize(true);
                    message = "download size exceeds limit for mobile network";
                    break;
                case 5:
                    message = "download cannot use the current network connection because it is roaming";
                    break;
                case 2:
                    message = "no network connection available";
                    break;
                case 6:
                    message = "download was requested to not use the current network type";
                    break;
                default:
                    message = "unknown error with network connectivity";
                    break;
            }
            throw new StopRequest(status, message);
        }
    }

    /**
     * Records the installed versionCode as a 'vc' post parameter, both in memory and as a
     * post_param row under the download URI, so the success path in run() can match it against the
     * installed app before patching.
     */
    private void insertVersionParam(int appVersion) {
        List<BasicNameValuePair> infoList = downloadInfo.getPostParams();
        infoList.add(new BasicNameValuePair("vc", String.valueOf(appVersion)));

        ContentValues values = new ContentValues();
        values.put("post_param_vc", "vc:" + appVersion);
        Uri uri = Uri.withAppendedPath(downloadInfo.getDownloadUri(), "post_param");
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Stores resolver results in the row and in downloadInfo: a non-null uri, a non-null md5 and a
     * positive target size. isPost is always cleared, so the following GET and any resume expect
     * 206 rather than 200.
     */
    private void updateRedirectInfo(String uri, String md5, long targetBytes) {
        ContentValues values = new ContentValues();

        if (uri != null) {
            values.put("uri", uri);
            downloadInfo.uri = uri;
        }

        values.put("is_post", false);
        downloadInfo.isPost = false;

        if (md5 != null) {
            values.put("md5", md5);
            downloadInfo.md5 = md5;
        }

        if (targetBytes > 0) {
            values.put("target_bytes", targetBytes);
            downloadInfo.targetBytes = targetBytes;
        }

        context.getContentResolver().update(downloadInfo.getDownloadUri(), values, null, null);
    }

    /**
     * Posts form parameters to the task URL and reads a JSON reply with 'success'. On success it
     * uses 'path', or 'deltaPath' when present (recording vc), and saves uri, md5 and size. It
     * returns null on a non-200 reply, a false success or any exception, and always closes the
     * client.
     */
    private String requestDownloadUrl(String urlDownload) {
        final String userAgent = "downloader";
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);
        HttpPost httpPost = new HttpPost(urlDownload);
        String finalUrl = null;

        boolean success = true;
        try {
            List<BasicNameValuePair> infoList = downloadInfo.getPostParams();
            int patchVS = 0;

            // With more than two parameters only tid and id are sent, plus vc when package_name is
            // installed. For example, tid, id and package_name installed at versionCode 12 become
            // tid, id and vc=12; an uninstalled package adds no vc.
            if (infoList.size() > 2) {
                List<BasicNameValuePair> newInfoList = new ArrayList<BasicNameValuePair>();
                for (BasicNameValuePair pair : infoList) {
                    String key = pair.getName();
                    if (key.equals("tid") || key.equals("id")) {
                        newInfoList.add(pair);
                    }

                    if (key.equals("package_name")) {
                        PackageInfo pi = MarketUtils.getInstalledPackage(pair.getValue());
                        if (pi != null) {
                            patchVS = pi.versionCode;
                            newInfoList.add(new BasicNameValuePair("vc", String.valueOf(patchVS)));
                        }
                    }
                }
                httpPost.setEntity(new UrlEncodedFormEntity(newInfoList));
            } else {
                httpPost.setEntity(new UrlEncodedFormEntity(infoList));
            }

            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            String body = EntityUtils.toString(response.getEntity());
            JSONObject result = JSON.parseObject(body);

            success = result.getBoolean("success");
            if (success) {

                long fileSize = 0;
                String md5 = null;

                if (result.containsKey("fileSize")) {
                    fileSize = result.getLong("fileSize");
                }

                if (result.containsKey("fileMD5")) {
                    md5 = result.getString("fileMD5");
                }

                finalUrl = result.getString("path");

                if (result.containsKey("deltaPath")) {
                    finalUrl = result.getString("deltaPath");
                    // patchVS is still 0 when the package was not installed or the filtering
                    // branch was skipped, and that 0 is what gets recorded.
                    insertVersionParam(patchVS);
                }

                updateRedirectInfo(finalUrl, md5, fileSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            httpClient.close();
        }

        return finalUrl;
    }

    /**
     * Posts from=desktop, the package name and, when installed, its versionCode as vc. A reply
     * without 'success' is read as MarketApkInfo, and the URL becomes the mirror plus the
     * URL-encoded delta path (recording vc) or the file path. A reply with success=true gives
     * 'path'. Other outcomes return null, and the connection manager is always shut down.
     */
    private String requestPackageUrl(String packageName, String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("from", "desktop"));
        nameValuePairs.add(new BasicNameValuePair("package", packageName));

        int patchVS = 0;

        PackageInfo pi = MarketUtils.getInstalledPackage(packageName);
        if (pi != null) {
            patchVS = pi.versionCode;
            nameValuePairs.add(new BasicNameValuePair("vc", String.valueOf(patchVS)));
        }

        boolean success = false;

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            String body = EntityUtils.toString(response.getEntity());
            JSONObject obj = JSON.parseObject(body);
            boolean hasSuccess = obj.containsKey("success");
            if (!hasSuccess) {
                // 服务器可能会返回增量文件下载地址
                MarketApkInfo info = JSON.parseObject(body, MarketApkInfo.class);
                String urlDownload = info.getMirror();

                String deltaPath = info.getDeltaPath();

                if (!SupportUtils.isEmpty(deltaPath)) {
                    // Only the delta path is URL-encoded and the mirror prefix is appended as
                    // given; a space in the delta path becomes '+'.
                    deltaPath = URLEncoder.encode(deltaPath, "utf-8");
                    urlDownload = info.getMirror() + deltaPath;
                    insertVersionParam(patchVS);
                } else {
                    urlDownload = info.getMirror() + info.getFilePath();
                }

                updateRedirectInfo(urlDownload, info.getFileMD5(), info.getSize());
                return urlDownload;
            } else {
                success = obj.getBoolean("success");
            }
            if (success) {

                long fileSize = 0;
                String md5 = null;

                if (obj.containsKey("fileSize")) {
                    fileSize = obj.getLong("fileSize");
                }

                if (obj.containsKey("fileMD5")) {
                    md5 = obj.getString("fileMD5");
                }

                String path = obj.getString("path");
                updateRedirectInfo(path, md5, fileSize);
                return path;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }

    /**
     * Transfer as much data as possible from the HTTP response to the
     * destination file.
     *
     * @param data   buffer to use to read data
     * @param entity stream of the response body
     */
    private void transferData(DownloadState state, RequestParams params, byte[] data,
                              InputStream entity) throws StopRequest {
        // Each chunk is written before the count grows, so bytesRead only counts bytes that
        // reached the destination. Progress is saved only when more than 4096 bytes and more than
        // 1500 ms have passed since the last save; for example, 8192 bytes at 2000 ms after a save
        // at 0 bytes and 0 ms writes 8192. checkControlState after each chunk lets pause or cancel
        // stop the loop.
        for (; ; ) {
            int bytesRead = readResponseData(state, params, data, entity);
            if (bytesRead == -1) { // success, end of stream already reached
                handleEndOfStream(state, params);
                return;
            }
            // hasData tells run() that this attempt made progress, which sets numfailed to 1
            // instead of incrementing it.
            state.hasData = true;

            writeDataToDestination(state, data, bytesRead);
            params.bytesRead += bytesRead;

            long now = clock.now();
            if (params.bytesRead - params.lastProgressBytes > 4096
                    && now - params.lastProgressTime > 1500L) {
                ContentValues values = new ContentValues();
                values.put("current_bytes", params.bytesRead);
                context.getContentResolver().update(downloadInfo.getDownloadUri(), values, null, null);
                params.lastProgressBytes = params.bytesRead;
                params.lastProgressTime = now;
            }
            if (LogConfig.debug) {
                AppUtil
                        .log("Util_",
                                "downloaded " + params.bytesRead + " for " + downloadInfo.uri);
            }
            checkControlState();
        }
    }

    /**
     * Called after the end of the response stream to record the final size and
     * check that the whole content was received.
     */
    private void handleEndOfStream(DownloadState state, RequestParams params) throws StopRequest {

        // With no expected length, the received count becomes the total. If a length was expected
        // and differs, the download stops: with 489 when it cannot be resumed, otherwise with a
        // transient status. For example, Content-Length 5000 with 4000 bytes received, no etag and
        // unknown size not allowed gives 489.
        ContentValues values = new ContentValues();
        values.put("current_bytes", params.bytesRead);
        if (params.contentLength == null) {
            values.put("total_bytes", params.bytesRead);
        }
        context.getContentResolver().update(downloadInfo.getDownloadUri(), values, null, null);
        boolean lengthMismatched = (params.contentLength != null) && (params.bytesRead != Integer.parseInt(params.contentLength));
        if (lengthMismatched) {
            if (cannotResumeDownload(params)) {
                throw new StopRequest(489,
                        "mismatched content length");
            } else {
                throw new StopRequest(getRetryStatusCode(state),
                        "closed socket before end of file");
            }
        }
    }

    /**
     * A download cannot be resumed once bytes were received, unknown size is not allowed and no
     * etag is known; with zero bytes read it counts as resumable.
     */
    private boolean cannotResumeDownload(RequestParams params) {
        return params.bytesRead > 0 && !downloadInfo.allowUnknownSize && params.etag == null;
    }

    /**
     * Read some data from the HTTP response.
     *
     * @param data         buffer to read into
     * @param entityStream stream of the response body
     * @return the number of bytes actually read or -1 if the end of the stream
     * has been reached
     */
    private int readResponseData(DownloadState state, RequestParams params, byte[] data,
                                 InputStream entityStream) throws StopRequest {
        // On a read error the bytes received so far are saved as current_bytes before stopping;
        // the same resumable test used at end of stream then picks 489 or a transient status.
        try {
            return entityStream.read(data);
        } catch (IOException ex) {
            ContentValues values = new ContentValues();
            values.put("current_bytes", params.bytesRead);
            context.getContentResolver().update(downloadInfo.getDownloadUri(), values, null, null);
            boolean cannotResume = cannotResumeDownload(params);
            if (cannotResume) {
                throw new StopRequest(489,
                        "while reading response: " + ex.toString() + ", can't resume interrupted "
                                + "download with no ETag", ex);
            } else {
                throw new StopRequest(getRetryStatusCode(state),
                        "while reading response: " + ex.toString(), ex);
            }
        }
    }

    /**
     * Write a data buffer to the destination file.
     *
     * @param data      buffer to write
     * @param bytesRead number of bytes to write from the buffer
     */
    private void writeDataToDestination(DownloadState state, byte[] data, int bytesRead)
            throws StopRequest {
        // innerException starts as a plain Exception so the stack trace and status message below
        // have something to show when a remote write fails without a RemoteException.
        boolean failed = false;
        Exception innerException = new Exception();
        SystemOperation systemAPI = DownloadService.getSystemOperation();
        FileOperation fileAPI = DownloadService.getFileOperation();
        if (DownloadService.isRemoteWriteEnabled()) {
            try {
                // Remote mode opens the handle lazily when none is held (a handle of 0 or less); a
                // write counts as failed unless the service reports exactly bytesRead bytes
                // written.
                if (state.fileHandle <= 0) {
                    if (fileAPI != null) {
                        state.fileHandle = fileAPI.openFile(state.filename, true);
                    } else if (systemAPI != null) {
                        state.fileHandle = systemAPI.openFile(state.filename, true);
                    }
                }
                if (state.fileHandle > 0) {
                    boolean writeResult = false;
                    if (fileAPI != null) {
                        writeResult = fileAPI.writeFile(state.fileHandle, data, 0, bytesRead) == bytesRead;
                    } else if (systemAPI != null) {
                        writeResult = systemAPI.writeFile(state.fileHandle, data, 0, bytesRead) == bytesRead;
                    }

                    if (writeResult) {
                        failed = false;
                    } else {
                        failed = true;
                    }
                } else {
                    failed = true;
                }
            } catch (RemoteException exc) {
                failed = true;
                innerException = exc;
            }
        } else {
            try {
                // Local mode reopens the stream when it is closed, which happens after every write
                // for destination 0 because closeOutputFile runs right after writing.
                if (state.outputStream == null) {
                    state.outputStream = openOutputStream(context, new File(state.filename));
                }
                state.outputStream.write(data, 0, bytesRead);
                if (downloadInfo.destination == 0) {
                    closeOutputFile(state);
                }
            } catch (IOException ex) {
                failed = true;
                innerException = ex;

            }
        }

        // Failures are classified in order: no external storage gives 499, free space below this
        // chunk's size gives 498, and anything else gives 492; each also queues a spoken notice.
        if (failed) {
            innerException.printStackTrace();
            if (!StorageUtil.hasExternalStorage(context)) {
                SpeakManager.getInstance().queueSpeak("存储卡未准备好，请检查储存卡状态!");
                throw new StopRequest(499,
                        "external media not mounted while writing destination file");

            }
            if (Helpers.getAvailableBytes(Helpers.getFilesystemRoot(context, state.filename)) < bytesRead) {
                SpeakManager.getInstance().queueSpeak("存储卡空间不足,请释放部分空间后再重新尝试下载任务");
                throw new StopRequest(498,
                        "insufficient space while writing destination file", innerException);

            }
            SpeakManager.getInstance().queueSpeak("写文件出错，请检查下载路径!");
            throw new StopRequest(492, "while writing destination file: " + innerException.toString(), innerException);
        }
    }

    /**
     * Closes whichever output is open: a positive remote handle through FileOperation or
     * SystemOperation, then a local stream. The handle is reset to -1 only when the close call
     * returns, and a RemoteException leaves it set.
     */
    private static void closeOutputFile(DownloadState state) {
        if (state.fileHandle > 0) {
            SystemOperation system = DownloadService.getSystemOperation();
            FileOperation file = DownloadService.getFileOperation();
            try {
                if (file != null) {
                    file.closeFile(state.fileHandle);
                } else if (system != null) {
                    system.closeFile(state.fileHandle);
                }
                state.fileHandle = -1;
            } catch (RemoteException e) {

            }
        }
        try {
            if (state.outputStream != null) {
                state.outputStream.close();
                state.outputStream = null;
            }
        } catch (IOException ex) {
            if (LogConfig.verbose) {
                AppUtil
                        .log("Util_",
                                "exception when closing the file after download : " + ex);
            }
        }
    }

    /**
     * Copies srFile over dtFile with FileChannel.transferTo and reports success when the
     * transferred count equals the source size. Otherwise, when remote writes are enabled, it
     * writes the source through a remote handle in 100 KiB blocks. Streams and channels are closed
     * in the finally block, and errors are printed, not thrown.
     */
    @SneakyThrows
    static private boolean copyFile(String srFile, String dtFile) {
        boolean flag = false;
        FileInputStream fin = null;
        FileChannel infc = null;
        FileOutputStream out = null;
        FileChannel outfc = null;
        try {
            boolean copied = false;
            try {
                fin = new FileInputStream(srFile);
                out = new FileOutputStream(dtFile);
                // 得到对应的文件通道

                infc = fin.getChannel();

                outfc = out.getChannel();

                // 将输入通道的内容复制到输出通道当中

                long totalSize = infc.size();
                long countSize = infc.transferTo(0, infc.size(), outfc);
                copied = totalSize == countSize;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (copied) {
                flag = true;
            } else {
                // 直接复制失败时尝试通过远程服务写入
                SystemOperation systemObject = DownloadService.getSystemOperation();
                FileOperation fileObject = DownloadService.getFileOperation();
                if (DownloadService.isRemoteWriteEnabled()) {
                    int nHandle = -1;
                    if (fileObject != null) {
                        nHandle = fileObject.openFile(dtFile, false);
                    } else if (systemObject != null) {
                        nHandle = systemObject.openFile(dtFile, false);
                    }
                    if (nHandle > 0) {
                        byte[] buffer = new byte[100 * 1024];
                        int len = 0;
                        while ((len = fin.read(buffer)) > 0) {
                            if (fileObject != null) {
                                fileObject.writeFile(nHandle, buffer, 0, len);
                            } else if (systemObject != null) {
                                systemObject.writeFile(nHandle, buffer, 0, len);
                            }
                        }

                        if (fileObject != null) {
                            fileObject.closeFile(nHandle);
                        } else if (systemObject != null) {
                            systemObject.closeFile(nHandle);
                        }
                    }
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (infc != null) {
                try {
                    infc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outfc != null) {
                try {
                    outfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * Trims, lower-cases with the English locale and drops parameters after ';', so ' Text/HTML;
     * charset=UTF-8' becomes 'text/html'. A null input comes back as null through the caught
     * NullPointerException.
     */
    static String normalizeMimeType(String type) {
        String newType;
        try {
            newType = type.trim().toLowerCase(Locale.ENGLISH);
            int semicolonIndex = newType.indexOf(';');
            if (semicolonIndex != -1) {
                newType = newType.substring(0, semicolonIndex);
            }
        } catch (NullPointerException npe) {
            newType = null;
        }
        return newType;
    }

    /**
     * Check if the download has been asked to stop.
     */
    private void checkControlState() throws StopRequest {
        // pauseFlag is read while holding the downloadInfo monitor, and a value of 1 stops with
        // 193. Cancellation shows as status 490 and stops with 490, which run() does not announce
        // as a failure.
        synchronized (downloadInfo) {
            if (downloadInfo.pauseFlag == 1) {
                throw new StopRequest(193, "download paused by owner");
            }
        }
        if (downloadInfo.status == 490) {
            throw new StopRequest(490, "download canceled");
        }
    }

    /**
     * Adds the download's own headers first. For a resume it then adds If-Match with the stored
     * etag, when known, and an open-ended Range from the bytes already on disk, so the server
     * sends only the remainder.
     */
    private void addRequestHeaders(RequestParams params, HttpUriRequest request) {
        for (Pair<String, String> header : downloadInfo.getHeaders()) {
            request.addHeader(header.first, header.second);
        }

        if (params.resuming) {
            if (params.etag != null) {
                request.addHeader("If-Match", params.etag);
            }

            request.addHeader("Range", "bytes=" + params.bytesRead + "-");
        }
    }

}
