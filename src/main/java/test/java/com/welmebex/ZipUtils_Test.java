/*
 * Checks the entry names of zips written by ZipUtils, read back through ZipFile and sorted so that
 * the order inside the archive does not matter.
 */
package test.java.com.welmebex;

import com.welmebex.utils.ZipUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.Assert;
import org.junit.Test;

public class ZipUtils_Test {

	private static List<String> entries(String zip) throws Exception {
		try (ZipFile file = new ZipFile(zip)) {
			return Collections.list(file.entries()).stream().map(e -> e.getName()).sorted()
					.collect(Collectors.toList());
		}
	}

	@Test
	public void a_folder_zips_into_itself_with_relative_names() throws Exception {
		Path dir = Files.createTempDirectory("zip");
		WelmeBexRun.write(dir, "a.json", "{}");
		WelmeBexRun.write(dir, "sub/b.json", "{}");
		String zip = dir.resolve("t.zip").toString();
		new ZipUtils().zipDirectory(dir.toFile(), zip);
		// The second call runs with t.zip already inside the folder being zipped; the expected
		// list has no t.zip, so the archive must not contain itself.
		new ZipUtils().zipDirectory(dir.toFile(), zip);
		Assert.assertEquals(java.util.Arrays.asList("a.json", "sub/b.json"), entries(zip));
	}

	@Test
	public void a_single_file_keeps_the_path_it_was_named_by() throws Exception {
		String zipName = "zip-utils-test.zip";
		try {
			// The path is relative to the working directory, and the single entry is expected to
			// keep its test_data/ prefix.
			ZipUtils.zipSingleFile(new File("test_data/universal.properties"), zipName);
			Assert.assertEquals(Collections.singletonList("test_data/universal.properties"), entries(zipName));
		} finally {
			Files.deleteIfExists(new File(zipName).toPath());
		}
	}
}
