/*
 * Downloads one URL into saveDirectory/fileName on its own thread and reports to an optional
 * Handler: what 2 carries progress in tens of percent, what 1 signals success with a message, and
 * what 3 carries an error text. run loops over connection attempts. It follows up to three
 * redirects and resumes with a Range request after a read timeout, as long as the last attempt
 * received new bytes. Otherwise it ends after one pass. Progress is computed only when a 200
 * response gave a positive length.
 */
package com.elvator.common;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

//文件下载类
public final class FileDownloader extends Thread
{
	private String url;
	private String saveDirectory;
	private String fileName;
	private boolean success = false;
	final int progressSteps = 10;
	/**
	 * -1 means unknown; progress is posted only once bytesPerStep is positive.
	 */
	private int totalBytes = -1;
	private int bytesPerStep = -1;
	private int currentStep = -1;
	private long downloadedBytes = 0;
	
	private Handler handler = null;

	public FileDownloader(String fileURL, String directory, String name, Handler handler)
	{
		this.url = fileURL;
		this.saveDirectory = directory;
		this.fileName = name;
		this.handler = handler;
	}

	/**
	 * arg2 is always -1; nothing is sent when no handler was given.
	 */
	private void postProgress(int what, int arg1, Object obj) {
		if (handler != null)
			handler.obtainMessage(what, arg1, -1, obj).sendToTarget();
	}

	public final void run()
	{
		BufferedInputStream buffReader = null;
		BufferedOutputStream buffWriter = null;
		byte[] buffer = new byte[8192];
		// Starts at -1, so the first timeout always retries, even with 0 bytes received; two
		// timeouts with no new bytes in between end the download.
		long lastBytes = -1;
		int redirectCount = 0;
		boolean retrying = false;
		while (true) {
			try {
				URL u = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				if(conn==null)
				{
					success = true;
					return;
				}
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setUseCaches(false);
				if (retrying)
					conn.setRequestProperty("Range", String.format("bytes=%d-", downloadedBytes));
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					// Up to 3 redirects are followed to their Location.
					if ((code == HttpURLConnection.HTTP_MOVED_PERM
							|| code == HttpURLConnection.HTTP_MOVED_TEMP
							|| code == HttpURLConnection.HTTP_SEE_OTHER
							|| code == 307)
							&& redirectCount < 3) {
						redirectCount++;
						url = new URL(u, conn.getHeaderField("Location")).toString();
						conn.disconnect();
						continue;// 重定向
					} else
						postProgress(3, -1, "Error Code: " + code);
				} else {
					File myDirectory = new File(saveDirectory);
					if (!myDirectory.exists()) {
						myDirectory.mkdirs();
					}
					// Only a 200 response sets the total, so after a 206 resume the progress stays
					// relative to the whole file.
					if (code == HttpURLConnection.HTTP_OK)
						totalBytes = conn.getContentLength();
					int fileSize = -1;
					if (totalBytes > 0) {
						fileSize = totalBytes;
					}
					if (fileSize > 0) {
						// For example, 1,000,000 bytes gives 100,000 bytes per step.
						bytesPerStep = fileSize / progressSteps;
					}
					int readBytes = 0;
					buffReader = new BufferedInputStream(conn.getInputStream(), buffer.length);
					// A 206 keeps appending through the writer left open by the timed-out attempt;
					// a 200 reopens the file and truncates it.
					if (buffWriter == null || code == HttpURLConnection.HTTP_OK)
						buffWriter = new BufferedOutputStream(new FileOutputStream(new File(saveDirectory, fileName)));
					while ((readBytes = buffReader.read(buffer)) != -1) {
						downloadedBytes += readBytes;
						buffWriter.write(buffer, 0, readBytes);
						if (bytesPerStep > 0) {
							// With 100,000 bytes per step, 250,000 bytes downloaded gives step 2,
							// which is posted as 20.
							int step = (int) downloadedBytes / bytesPerStep;
							if (currentStep != step) {
								currentStep = step;
								postProgress(2, currentStep * 10, null);
							}
						}
					}
					buffReader.close();
					buffWriter.close();
					success = true;
					postProgress(1, success ? 1 : 0, "Success to download file as "+ saveDirectory + "/" + fileName);
				}
				conn.disconnect();
			} catch (MalformedURLException e) {// URL路径错误
				success = false;
				postProgress(3, -1, e.getMessage());
			} catch (SocketTimeoutException e) {//读取数据超时
				if (downloadedBytes > lastBytes) {//数据在有效的下载，则重试
					lastBytes = downloadedBytes;
					retrying = true;
					continue;
				}
				success = false;
				postProgress(3, -1, e.getMessage());
			} catch (Exception e) {
				success = false;
				postProgress(3, -1, e.getMessage());
			}
			// Every path that ends here lets go of the file and the body (closing twice does no harm).
			try {
				if (buffReader != null)
					buffReader.close();
				if (buffWriter != null)
					buffWriter.close();
			} catch (IOException e) {
			}
			// Reached after success, any error, or a non-redirect status; only redirects and
			// productive timeouts go round the loop again.
			return;
		}
	}
}
