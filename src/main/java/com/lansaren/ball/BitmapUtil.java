package com.lansaren.ball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	private final static String TAG = "BitmapUtil";

	/**
	 * Writes the drawable resId as a PNG file at path, creating its folder. Returns the file, or
	 * null when the drawable is no bitmap or the file cannot be written.
	 */
	public static File Drawable2File(Context context, int resId, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Drawable2File error, path = " + path, e);
			return null;
		}
	}

	public static Uri File2Uri(File file) {
		return Uri.fromFile(file);
	}
}
