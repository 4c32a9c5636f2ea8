package com.welmebex.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileMatcher {

	/**
	 * The paths of the files under the folder, at any depth, whose names match the regex.
	 */
	public List<String> getFileMatchingList(String path, String regex) throws IOException {
		try (Stream<Path> walk = Files.walk(Paths.get(path))) {
			return walk.filter(Files::isRegularFile).filter(p -> p.getFileName().toString().matches(regex))
					.map(Path::toString).collect(Collectors.toList());
		}
	}
}
