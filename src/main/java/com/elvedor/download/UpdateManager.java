/*
 * Compares the server version code in Parameter.banben_id with the installed versionCode and asks
 * the user when the server's is higher. Accepting opens a progress dialog and starts a worker
 * thread that streams Parameter.banben_url into app-specific external storage. The worker reports
 * progress and the outcome through a main-looper Handler, because widgets may only be touched on
 * the UI thread. The cancel button sets a volatile flag that the download loop reads; the loop
 * then stops and installation is skipped. On success the dialog closes and the package installer
 * is launched with the saved file.
 */
package com.elvedor.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvedor.mybike.R;
import com.elvedor.service.Parameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 软件更新：比较版本号，下载新版 apk 并安装
public class UpdateManager {
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private File apkFile;
	/**
	 * volatile so the worker thread sees a cancel written by the UI thread at its next loop check.
	 */
	private volatile boolean cancelUpdate = false;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread created
	 * this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public boolean checkUpdate() {
		// parseInt throws on a non-numeric value. With the initial "0" no dialog appears, since
		// the installed code is at least 0.
		if (Integer.parseInt(Parameter.banben_id) > getVersionCode()) {
			showNoticeDialog();
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 when the lookup fails, which makes any positive server code look newer.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		// The dialog is built and shown before the thread starts, so mProgress and mDownloadDialog
		// are set before the worker posts to them.
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	// 工作线程：下载 apk，进度交给主线程
	private void downloadApk() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Parameter.banben_url).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			apkFile = new File(mContext.getExternalFilesDir(null), "mybike.apk");
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0, n;
			// Stops on cancel, at end of stream (-1) or on a zero-length read.
			while (!cancelUpdate && (n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				// Long arithmetic keeps count*100 from overflowing int for files over about 21 MB.
				// For example, 2,048 of 8,192 bytes gives 25.
				final int progress = (int) (count * 100L / length);
				// One post per chunk; each Runnable captures its own final copy of progress.
				mHandler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			// After a cancel, the partial file stays and nothing more is shown; the cancel button
			// has already dismissed the dialog.
			if (!cancelUpdate)
				mHandler.post(new Runnable() {
					public void run() {
						mDownloadDialog.dismiss();
						installApk();
					}
				});
		} catch (IOException e) {
			e.printStackTrace();
			// On an I/O error the dialog is closed and a toast shown, both from the UI thread.
			mHandler.post(new Runnable() {
				public void run() {
					mDownloadDialog.dismiss();
					Toast.makeText(mContext, R.string.soft_download, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a Context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
