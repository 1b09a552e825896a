package galtevio.playcrab.bridge;

import java.nio.charset.StandardCharsets;

import brasaria.android.configure.Brasaria_FileUtils;

/**
 * Text files, on Brasaria_FileUtils.
 */
public class FileUtils {

	/**
	 * The file's text, or "" when it can't be read.
	 */
	public static String readFile(String path) {
		byte[] data = Brasaria_FileUtils.read(path);
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	public static boolean writeFile(String path, String content) {
		return Brasaria_FileUtils.write(path, content.getBytes(StandardCharsets.UTF_8));
	}
}
