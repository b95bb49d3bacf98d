package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PhotoBonkUtil {

	/**
	 * Decodes the image file at path, sampled down by the largest power of two that still keeps
	 * its longer side at least maxSize. Returns null when the file is missing or not an image.
	 */
	public static Bitmap imageFilePathToBitmap(Context context, String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (maxSize > 0 && longer / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
