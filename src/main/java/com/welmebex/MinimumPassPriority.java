package com.welmebex;

import com.welmebex.utils.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Judges a PMD scan by the priorities of its violations; priority 1 is the most severe.
 */
public class MinimumPassPriority {

	/**
	 * True (PASS) when no violation of the scan's CSV report under volumeMapPath has a priority at
	 * or below minimumPassPriority.
	 */
	public static boolean pmdRunOKNOK(int minimumPassPriority, String volumeMapPath) throws IOException {
		Path report;
		try (Stream<Path> walk = Files.walk(Paths.get(volumeMapPath))) {
			report = walk.filter(p -> p.getFileName().toString().contains("scan"))
					.filter(p -> p.toString().endsWith(".csv")).findFirst()
					.orElseThrow(() -> new IOException("no PMD scan csv report under " + volumeMapPath));
		}
		List<String> lines = Files.readAllLines(report, StandardCharsets.UTF_8);
		if (lines.isEmpty())
			return true;
		int priorityColumn = splitCsvLine(lines.get(0)).indexOf("Priority");
		if (priorityColumn < 0)
			throw new IOException("no Priority column in " + report);
		for (String line : lines.subList(1, lines.size())) {
			List<String> cells = splitCsvLine(line);
			if (line.trim().isEmpty() || cells.size() <= priorityColumn)
				continue;
			int priority = Integer.parseInt(cells.get(priorityColumn));
			if (priority <= minimumPassPriority) {
				Logger.printDebug("violation of priority " + priority + ": " + line);
				return false;
			}
		}
		return true;
	}

	// cells are separated by commas outside quotes; the quotes around a cell are dropped
	private static List<String> splitCsvLine(String line) {
		List<String> cells = new ArrayList<>();
		for (String cell : line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1))
			cells.add(cell.trim().replaceAll("^\"|\"$", ""));
		return cells;
	}
}
