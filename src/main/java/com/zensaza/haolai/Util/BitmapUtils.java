/*
 * Converts bitmaps to and from Base64 text, writes JPEG or raw image bytes to files named by the
 * current time under the app's external "cashbus" directory, and loads a raw resource into an
 * ImageView with a lighter decode. The methods are static and independent of one another. Each
 * save method returns the written file's absolute path, or null when its input is null, the
 * directory cannot be created, or writing fails.
 */
package com.zensaza.haolai.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory and encodes the bytes with the
	 * package's Base64 helper. Returns null for a null bitmap or after an IOException. Closing a
	 * ByteArrayOutputStream a second time in finally has no effect.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encode(bitmapBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * BitmapFactory returns null when the decoded bytes are not an image it can read.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}



	/**
	 * 保存图片
	 *
	 * @return path: 图片保存的地址
	 */
	public static String saveBitmap(Context mContext, Bitmap bitmaptosave, int quailty) {
		//generate path
		String fileName = System.currentTimeMillis() + "";
		String path = null;
		//compress
		if (bitmaptosave != null) {
			File existDir = mContext.getExternalFilesDir("cashbus");
			if (!existDir.exists()) {
				if (!existDir.mkdirs()) {
					return null;
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(existDir + "/" + fileName);
				boolean success = bitmaptosave.compress(Bitmap.CompressFormat.JPEG, quailty, fos);
				// The path is set only when compress reports success, so a failed encode returns
				// null even though the file may already exist.
				if (success) {
					path = existDir.getAbsolutePath() + "/" + fileName;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * 保存 没有压缩过的图片
	 *
	 * @return path: 图片保存的地址
	 */
	public static String saveBitmapNoCompress(Context mContext, byte[] data) {
		String fileName = System.currentTimeMillis() + "";
		String path = null;

		if (data != null) {
			File exitDir = mContext.getExternalFilesDir("cashbus");
			if (!exitDir.exists()) {
				if (!exitDir.mkdirs()) {
					return null;
				}
			}

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(exitDir + "/" + fileName);
				fos.write(data, 0, data.length);
				fos.flush();
				// This line is reached only after write and flush succeed; any exception leaves
				// the path null.
				path = exitDir.getAbsolutePath() + "/" + fileName;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * 内存过大，回收内存
	 */
	public static void readBitmap(ImageView iv, int resId) {
		// RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB
		// rather than 4 MB. The purgeable and shareable flags are deprecated hints that newer
		// platforms ignore.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		InputStream is = iv.getContext().getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the stream cannot be decoded, the ImageView loads the resource itself.
		if (bm != null) {
			iv.setImageBitmap(bm);
		} else {
			iv.setImageResource(resId);
		}
	}

}
