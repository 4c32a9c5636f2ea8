package com.welmebex.utils;

import com.welmebex.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Zips the files under dir, at any depth, with entry names relative to dir. The archive may lie
	 * inside dir and is left out of itself.
	 */
	public void zipDirectory(File dir, String zipPath) {
		Path base = dir.toPath();
		File zipFile = new File(zipPath).getAbsoluteFile();
		try (Stream<Path> walk = Files.walk(base)) {
			List<Path> files = walk.filter(Files::isRegularFile)
					.filter(p -> !p.toFile().getAbsoluteFile().equals(zipFile)).collect(Collectors.toList());
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
				for (Path file : files)
					addEntry(zip, base.relativize(file).toString(), file);
			}
		} catch (IOException ex) {
			Logger.printError("Unable to zip " + dir + ": " + ex.getMessage());
		}
	}

	/**
	 * Writes zipName in the run folder with the one file, its entry named by the path as given, so
	 * that it unzips to that same relative path.
	 */
	public static void zipSingleFile(File file, String zipName) throws IOException {
		String zipPath = Constants.getCurrentRunDirectory() + File.separator + zipName;
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
			addEntry(zip, file.getPath(), file.toPath());
		}
	}

	private static void addEntry(ZipOutputStream zip, String name, Path file) throws IOException {
		zip.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
		Files.copy(file, zip);
		zip.closeEntry();
	}
}
