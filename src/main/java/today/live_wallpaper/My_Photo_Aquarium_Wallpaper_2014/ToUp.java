package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import android.graphics.Bitmap;

/** A bubble rising from just below the bottom at a random x; once off the canvas it starts again there. */
public class ToUp extends ToLeft {

	public ToUp(Bitmap bubble, int canvasHeight, int canvasWidth, int size) {
		super(bubble, bubble, canvasHeight, canvasWidth, size);
		dy = -speed;
		dx = 0;
	}

	@Override
	protected void comeBack() {
		x = rand.nextInt(Math.max(1, canvasWidth - frame.getWidth()));
		y = canvasHeight;
	}

	/** move is the bubble_direction setting: 0 drifts left, 1 drifts right, else straight up. */
	public void handleMoving(int move) {
		x += move == 0 ? -1 : move == 1 ? 1 : 0;
		handleMoving();
	}
}
