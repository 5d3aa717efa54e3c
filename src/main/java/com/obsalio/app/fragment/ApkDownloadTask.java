/*
 * Streams the APK from a URL into a file in 1 KB chunks on a worker thread and reports to
 * ApkDownloadFragment through its handler. It sends message 1 after each read with the fragment's
 * progress updated, message 2 when the stream ends, and message 3 carrying the exception on a
 * failure. The file stream, input stream and connection are closed in the finally block, whichever
 * way the loop ends.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadTask implements Runnable {
	private final String dirPath;
	private final String filePath;
	final ApkDownloadFragment fragment;
	private final String downloadUrl;

	ApkDownloadTask(ApkDownloadFragment fragment, String url, String path, String file) {
		this.fragment = fragment;
		this.downloadUrl = url;
		this.dirPath = path;
		this.filePath = file;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 连接
			conn.connect();
			// 读取流
			int length = conn.getContentLength();
			is = conn.getInputStream();

			// The directory is created only after the connection has opened and the response
			// stream is available.
			File f = new File(dirPath);
			// 判断目录是否存在，不存在就创建
			if (!f.exists()) {
				f.mkdirs();
			}
			// 保存下载文件
			File file = new File(filePath);
			fos = new FileOutputStream(file);
			int count = 0;
			byte[] buffer = new byte[1024];
			while (true) {
				// Progress is count divided by the content length, times 100; with a length of
				// 2048 and 1024 bytes read so far it comes to 50.
				int len = is.read(buffer);
				count += len;
				// 获取当前下载量
				fragment.progress = (int) (((float) count / length) * 100);
				// 更新UI
				fragment.handler.sendEmptyMessage(1);
				// End of stream posts message 2, which makes the handler close the dialog and
				// install the file.
				if (len <= 0) {
					// 下载完成
					// 发送安装信息
					fragment.handler.sendEmptyMessage(2);
					break;
				}
				fos.write(buffer, 0, len);
				// Cancellation is checked only after a chunk is written, so the loop exits without
				// sending message 2 and no install follows.
				if (fragment.cancelled) {
					break;
				}
			}
		} catch (Exception e) {
			// 下载失败，通知UI
			Message msg = fragment.handler.obtainMessage();
			msg.obj = e;
			msg.what = 3;
			fragment.handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}


}
