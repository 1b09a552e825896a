package brasaria.android.opservice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import brasaria.tools.android.logs.Logs;

/**
 * The last way Brasaria_OpService_Update_Image finds a file for a picked image, after its
 * MediaStore lookups found no path: a file Uri gives its own path; a content Uri (a document or
 * a provider that keeps no file path) is copied into the app's cache under its display name, so
 * the picture can be read and uploaded as a file.
 */
public class Brasaria_GetImagePath {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		try {
			File file = new File(context.getCacheDir(), getDisplayName(context, uri));
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			Logs.e("info", "Brasaria_GetImagePath e =" + e);
			return null;
		}
	}

	/** The name the provider gives the picture, or its Uri's last segment. */
	private static String getDisplayName(Context context, Uri uri) {
		String name = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		return name.replace('/', '_').replace(':', '_');
	}
}
