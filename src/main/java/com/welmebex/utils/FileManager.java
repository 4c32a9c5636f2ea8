package com.welmebex.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class FileManager {

	/**
	 * Makes the folder and its parents when absent; what it already holds stays.
	 */
	public static void createAnEmptyFolder(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Writes the text as UTF-8, replacing the file.
	 */
	public static void createFile(String path, String content)
			throws FileNotFoundException, UnsupportedEncodingException {
		PrintWriter writer = new PrintWriter(path, "UTF-8");
		writer.print(content);
		writer.close();
	}

	public static void deleteFileIfExists(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	public static boolean doesFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Example: "certs/my.pem" gives "my.pem".
	 */
	public static String getFileNameFromPath(String path) {
		return new File(path).getName();
	}
}
