/*
 * Static helpers for whole-file byte reads and writes, file copies and zip extraction. Each method
 * reports failure by returning null or false after printing the stack trace, not by throwing, and
 * closes the streams it opens. The unzip overloads chain from path to stream: unzip(zipPath) picks
 * the archive's folder, unzip(zipPath, dstPath) opens the file, and unzip(InputStream, dstPath)
 * writes each entry under dstPath. Before writing, isInsideDir() checks by canonical path that the
 * entry stays inside dstPath.
 */
package brasaria.android.configure;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件处理工具类
 * 
 *
 */
public class Brasaria_FileUtils {
	public static byte[] read(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		try {
			return read(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sizes the buffer from available() and fills it with a single read. Closing the wrapper also
	 * closes the caller's stream. An IOException from available() leaves the result null.
	 */
	public static byte[] read(InputStream is) {
		if (is == null) {
			return null;
		}
		byte[] buffer = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(is);
			buffer = new byte[in.available()];
			in.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}

	/**
	 * Creates missing parent folders first and overwrites any existing file. A null or empty array
	 * returns false without touching the disk.
	 */
	public static boolean write(String filePath, byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}
		File parentFile = (new File(filePath)).getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}

		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(filePath));
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Deletes an existing dst, then copies src in 1024-byte chunks. Returns false when src is null
	 * or missing, when dst is null, or when any IO step fails.
	 */
	public static boolean copyFile(File src, File dst) {
		if (src == null || !src.exists() || dst == null) {
			return false;
		}
		if (dst.exists()) {
			dst.delete();
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			dst.createNewFile();
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] data = new byte[1024];
			int len;
			while ((len = in.read(data, 0, data.length)) > 0) {
				out.write(data, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean zip(String inPath, String outPath) {
		return false;
	}

	/**
	 * Extracts into the archive's own folder, for example /data/a/b.zip into /data/a. A bare name
	 * such as b.zip has no parent, so the call returns false.
	 */
	public static boolean unzip(String zipPath) {
		if (TextUtils.isEmpty(zipPath)) {
			return false;
		}
		return unzip(zipPath, (new File(zipPath)).getParent());
	}

	public static boolean unzip(String zipPath, String dstPath) {
		if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(dstPath)) {
			return false;
		}
		// If the file can't be opened, in stays null and the stream overload returns false.
		FileInputStream in = null;
		try {
			in = new FileInputStream(zipPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return unzip(in, dstPath);
	}

	/**
	 * Returns true only after every entry is written. An entry path outside dstDir, a folder that
	 * can't be made, or a file that already exists makes it return false at once, and entries
	 * written earlier stay on disk.
	 */
	public static boolean unzip(InputStream in, String dstPath) {
		if (in == null || TextUtils.isEmpty(dstPath)) {
			return false;
		}
		File dstDir = new File(dstPath);
		if (!dstDir.exists() && !dstDir.mkdirs()) {
			return false;
		}
    	ZipInputStream zin = null;
    	FileOutputStream out = null;
    	try {
    		zin = new ZipInputStream(in);
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                	String dirstr = dstDir.getPath() + File.separator + entry.getName();
                	File dirf = new File(dirstr);
                	// Canonical paths resolve .. segments, so an entry such as ../x whose target
                	// lies outside dstDir stops extraction.
                	if (!isInsideDir(dstDir, dirf)) {
                		return false;
                	}
                	if(!dirf.exists()) {
                        if (!dirf.mkdirs()) {
                        	return false;
                        }
                	}
                    continue;
                }
                String filePath = dstDir.getPath() + File.separator + entry.getName();
                if (!isInsideDir(dstDir, new File(filePath))) {
                	return false;
                }
                // The entry's parent folder, e.g. dstDir/res for res/img.png.
                String dirStr = new File(filePath).getParent();
                
                File dir = new File(dirStr);
                if (!isInsideDir(dstDir, dir)) {
                	return false;
                }
                if(!dir.exists()){
                	if (!dir.mkdirs()) {
                    	return false;
                	}
                }
                File file = new File(filePath);
                if (file != null && !file.createNewFile()) {
                	return false;
                }
				out = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int len;
				// zin.read returns -1 at the end of the current entry, not at the end of the
				// archive, so this loop copies exactly one file.
				while ((len = zin.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// 关闭单个文件失败时继续解压后续条目
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the last entry's stream if the loop left early. A stream already closed
			// inside the loop is closed again, which has no effect.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            if (zin != null) {
                try {
                	zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
    	return false;
	}

	/**
	 * Appends a trailing separator before the prefix test, so a sibling such as /out2 does not
	 * count as inside /out, while the directory itself does. getCanonicalPath may throw
	 * IOException, which the caller's catch turns into false.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
}
