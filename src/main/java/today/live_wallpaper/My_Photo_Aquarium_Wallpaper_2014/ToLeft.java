package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A fish swimming from right to left. It also holds the movement that ToRight and ToUp share:
 * each step adds (dx, dy), and once wholly off the canvas it comes back where it started.
 */
public class ToLeft {
	private static final int FRAME_STEPS = 5;
	private static final int TOUCHED_SPEEDUP = 3;
	protected final Random rand = new Random();
	protected final Bitmap frame;
	private final Bitmap frame2;
	protected final int canvasHeight;
	protected final int canvasWidth;
	protected final float speed;
	protected float dx;
	protected float dy;
	protected float x;
	protected float y;
	private int steps;
	private boolean touched;

	/** size 0 keeps the bitmaps' own size; each step above it adds a tenth. */
	public ToLeft(Bitmap frame, Bitmap frame2, int canvasHeight, int canvasWidth, int size) {
		this.frame = scaled(frame, size);
		this.frame2 = frame2 == frame ? this.frame : scaled(frame2, size);
		this.canvasHeight = canvasHeight;
		this.canvasWidth = canvasWidth;
		speed = 2 + rand.nextInt(4);
		dx = -speed;
		comeBack();
	}

	private static Bitmap scaled(Bitmap b, int size) {
		if (size == 0) {
			return b;
		}
		float s = 1 + size / 10f;
		return Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true);
	}

	/** Puts it just outside the edge it swims in from, at a new random height. */
	protected void comeBack() {
		x = dx < 0 ? canvasWidth : -frame.getWidth();
		y = rand.nextInt(Math.max(1, canvasHeight - frame.getHeight()));
	}

	private boolean isOutside() {
		return x > canvasWidth || x + frame.getWidth() < 0 || y > canvasHeight || y + frame.getHeight() < 0;
	}

	private void step(float stepX, float stepY) {
		x += stepX;
		y += stepY;
		steps++;
		if (isOutside()) {
			touched = false;
			comeBack();
		}
	}

	public void handleMoving() {
		step(dx, dy);
	}

	/** Darts straight away from the touch point, faster than it swims. */
	public void handleTouched(float touchX, float touchY) {
		float awayX = x + frame.getWidth() / 2f - touchX;
		float awayY = y + frame.getHeight() / 2f - touchY;
		float length = Math.max(1, (float) Math.hypot(awayX, awayY));
		step(awayX / length * speed * TOUCHED_SPEEDUP, awayY / length * speed * TOUCHED_SPEEDUP);
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(getBitmap(), x, y, paint);
	}

	public Bitmap getBitmap() {
		return (steps / FRAME_STEPS) % 2 == 0 ? frame : frame2;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}
}
