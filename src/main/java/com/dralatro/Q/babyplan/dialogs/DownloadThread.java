/*
 * Background thread that downloads the package named in the owner's updateInfo to external storage
 * and reports progress through the owner's handler and notification. It first checks free space,
 * and when that check fails it sends status 5 with code 7 instead of downloading. Each 1 KB chunk
 * is written to the file. The loop ends at end of stream or once the owner sets downloadStopped. A
 * finished download cancels the notification, dismisses the updating dialog and posts message 1,
 * and any exception posts status 5 with code 6. The finally block closes both streams and
 * disconnects.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.os.Environment;
import android.os.Message;

import com.dralatro.Q.babyplan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread
{
	final UpdateChecker owner;
	DownloadThread(UpdateChecker updateChecker) {
		owner=updateChecker;
	}

    @Override
    public void run() {
        super.run();
        InputStream inputStream = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        
		// checkStorage turns the space test on; distSpaceMb is 10 MB unless changed on the owner.
		if(owner.checkStorage&&!owner.hasEnoughSpace(owner.distSpaceMb)){
			owner.sendStatus(5, 7);
		}
		else{
			try
			{
				String sdcardPath = Environment.getExternalStorageDirectory()
						.toString();

				// downloadDir is stored on the owner so that installApk and deleteApkFile later
				// resolve the same folder.
				owner.downloadDir = sdcardPath + owner.relativeDir;
				URL url;
				url = new URL(
						(String) owner.updateInfo
								.get("loadUrl"));

				conn = (HttpURLConnection) url
						.openConnection();

				conn.setReadTimeout(30000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charser",
						"GBK,utf-8;q=0.7,*;q=0.3");

				int totalSize = conn.getContentLength();
				inputStream = conn.getInputStream();
				File path = new File(owner.downloadDir);
				if (!path.exists())
				{
					path.mkdirs();
				}
				File file = new File(owner.downloadDir,
						(String) owner.updateInfo.get("name"));
				fos = new FileOutputStream(file);
				byte[] byteArray = new byte[1024];

				owner.downloadStopped = false;
				owner.discardDownload = false; // Reset to false default
				int reachedSize = 0;
				int percent = -1;

				int readSize = 0;
				while (true)
				{
					readSize = inputStream.read(byteArray);

					reachedSize += readSize;
					// Progress is a whole percent, e.g. 512000 of 2048000 bytes gives 25.
					owner.progress = (int) (((float) reachedSize / totalSize) * 100);
					
					// Only a change in percent refreshes the notification and posts message 0, so
					// the UI updates about once per percent rather than once per chunk.
					if (owner.progress != percent)
					{
						owner.createNotification();
						owner.updateNotification();
						Message msg = new Message();
						msg.what = 0;
						owner.handler.sendMessage(msg);
						percent = owner.progress;
					}
					if (readSize <= 0)
					{
						// 下载完成，通知UI界面，提示用户点击确认安装   判断是否是强制更新，不是强制更新，给出提示
						owner.notificationManager
								.cancel(R.id.downLoadIcon);
						owner.updatingDialog.dismiss();
						Message msg = new Message();
						msg.what = 1;
						owner.handler.sendMessage(msg);

						// Download completed, jump out loop directly
						owner.downloadStopped = true;
						break;
					}
					fos.write(byteArray, 0, readSize);
					// Stop when the download was cancelled
					if (owner.downloadStopped)
					{
						break;
					}
				}
				fos.close();
				inputStream.close();
				if (owner.discardDownload)
					owner.deleteApkFile((String) owner.updateInfo
							.get("name"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				owner.sendStatus(5, 6);
			}
			finally
			{
				try { if (fos != null) fos.close(); } catch (IOException ignored) {}
				try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) {}
				if (conn != null) conn.disconnect();
			}
		}
    }
}
