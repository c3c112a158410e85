/*
 * Fetches a URL with 5-second connect and read timeouts and decodes the body into a Bitmap. The
 * stream stays open in a field until closeInputStream() is called. Any exception returns null, and
 * so does a body that BitmapFactory cannot decode.
 */
package com.elvedor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载网络图片
public class DownloadImage {
	private InputStream is;

	public Bitmap startDownload(Context context, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Clears the field after closing, so a second call does nothing; errors on close are ignored.
	 */
	public void closeInputStream() {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
			is = null;
		}
	}
}
