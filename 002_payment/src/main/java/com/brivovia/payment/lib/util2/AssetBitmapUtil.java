/*
 * Loads an asset image as a Drawable. Names ending in ".9.png" become NinePatchDrawable using the
 * bitmap's own chunk; any failure is printed and yields null.
 */
package com.brivovia.payment.lib.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

public class AssetBitmapUtil {
	
	public static Drawable loadAssetDrawable(Context context, String name) {
		Drawable ret = null;
		try {
			
			InputStream in = context.getAssets().open(name);
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			if (name.endsWith(".9.png")) {
				byte[] chunk = bm.getNinePatchChunk();
				// Padding is an empty Rect and no source name is given, so only the chunk's
				// stretch data shapes the drawable.
				ret = new NinePatchDrawable(bm, chunk, new Rect(), null);
			}
			else {
				ret = new BitmapDrawable(bm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
