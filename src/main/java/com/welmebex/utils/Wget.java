package com.welmebex.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Saves the body of a GET call to a file. Failures are returned as text, never thrown.
 */
public class Wget {

	public static String wGet(String toPath, String url) {
		return wGet(toPath, url, null);
	}

	/**
	 * Returns "Success" once the body is saved; a host, when given, is sent as the Host header.
	 */
	public static String wGet(String toPath, String url, String host) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (host != null)
				connection.setRequestProperty("host", host);
			int statusCode = connection.getResponseCode();
			if (statusCode != 200)
				return "Failed: HTTP error code " + statusCode + " for " + url;
			try (InputStream in = connection.getInputStream()) {
				Files.copy(in, Paths.get(toPath), StandardCopyOption.REPLACE_EXISTING);
			}
			connection.disconnect();
			return "Success";
		} catch (Exception ex) {
			Logger.printDebug("Download of " + url + " failed: " + ex);
			return "Failed: " + ex;
		}
	}
}
