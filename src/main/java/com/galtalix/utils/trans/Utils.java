/*
 * Sends one text to the translation endpoint as a form POST and returns the raw response body as
 * the translation, or null on any failure. The call blocks on network I/O, so it must run off the
 * main thread.
 */
package com.galtalix.utils.trans;

import com.galtalix.activity.AcxApp;
import com.galtalix.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the translation service (setting "galtalix.trans", default the server's /trans).
 */
public class Utils {

	/**
	 * 翻译：POST q/from/to（UTF-8），返回译文，失败返回null
	 */
	public static String upLoad(String text, String from, String to) {
		HttpURLConnection conn = null;
		try {
			String address = System.getProperty("galtalix.trans", AcxApp.getServerUrl() + "/trans");
			// URLEncoder uses form encoding, so text "a b" with from chi and to jpn becomes
			// q=a+b&from=chi&to=jpn.
			String body = "q=" + URLEncoder.encode(text, "UTF-8") + "&from=" + URLEncoder.encode(from, "UTF-8")
					+ "&to=" + URLEncoder.encode(to, "UTF-8");
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.w("trans failed, http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogUtils.w("trans failed: " + e);
			return null;
		} finally {
			// Runs on success, on the null return and on exceptions alike, so the connection is
			// always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
