package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import android.graphics.Bitmap;

/** A fish swimming from left to right; it starts and comes back just outside the left edge. */
public class ToRight extends ToLeft {

	public ToRight(Bitmap frame, Bitmap frame2, int canvasHeight, int canvasWidth, int size) {
		super(frame, frame2, canvasHeight, canvasWidth, size);
		dx = -dx;
		comeBack();
	}
}
