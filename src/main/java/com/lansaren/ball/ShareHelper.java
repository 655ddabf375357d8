/*
 * Shares text with an image through the system chooser. The launcher icon is written to a fixed
 * file under Download. That file is turned into a Uri and sent with the text in an ACTION_SEND
 * intent. setContext must be called before share, since both steps use the stored context.
 */
package com.lansaren.ball;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lansaren.ballzcpp.R;

import java.io.File;

public class ShareHelper {
	private final static String TAG = "ShareHelper";
	private static Context sContext ;

	public static void setContext(Context context){
		sContext = context;
	}

	public static void share(String content){
		// Fixed path, so each share writes to the same file.
		String path = Environment.getExternalStorageDirectory() + "/Download/test111.png";
		String title = "title";
		Log.d(TAG,  "share content = "+content+", title = "
				+ title + " path = " + path);
		File file = BitmapUtil.Drawable2File(sContext,R.mipmap.ic_launcher, path);
		// When BitmapUtil returns no file, share does nothing beyond the log line.
		if (file != null) {
			Uri imageUri = BitmapUtil.File2Uri(file);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_TEXT,content);
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			sContext.startActivity(Intent.createChooser(shareIntent, title));
		}
	}

}
