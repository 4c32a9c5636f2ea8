/*
 * Builds a multipart/form-data POST by hand over one HttpURLConnection: the constructor sets the
 * headers and opens the request body, addFilePart streams each file as a part behind the boundary,
 * and finish writes the closing boundary, sends, and reads the answer. Calls must come in that
 * order, with finish only once, since it closes the stream and disconnects.
 */
package com.welmebex.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: open it, add the file parts, then finish to send it.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";
	/**
	 * Made per instance from the clock; it must not occur inside any file sent, or the body would
	 * be split there.
	 */
	private final String boundary = "===" + System.currentTimeMillis() + "===";
	private final String charset;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this(requestURL, charset, null);
	}

	/**
	 * A host, when given, is sent as the Host header.
	 */
	public MultipartUtility(String requestURL, String charset, String host) throws IOException {
		this.charset = charset;
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setDoOutput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (host != null)
			httpConn.setRequestProperty("host", host);
		// Fetching the output stream connects, so every header is set above it; HttpURLConnection
		// refuses request properties once connected.
		outputStream = httpConn.getOutputStream();
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		write("--" + boundary + LINE_FEED + "Content-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
				+ "Content-Type: application/octet-stream" + LINE_FEED + LINE_FEED);
		Files.copy(uploadFile.toPath(), outputStream);
		write(LINE_FEED);
	}

	/**
	 * Sends the request and returns the lines of the answer; a status other than 200 throws.
	 */
	public List<String> finish() throws IOException {
		// The closing delimiter is the boundary with a trailing "--", as the multipart format
		// requires.
		write("--" + boundary + "--" + LINE_FEED);
		outputStream.close();
		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException("Server returned non-OK status: " + status);
		List<String> response = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset))) {
			String line;
			while ((line = reader.readLine()) != null)
				response.add(line);
		}
		httpConn.disconnect();
		return response;
	}

	private void write(String text) throws IOException {
		outputStream.write(text.getBytes(charset));
	}
}
