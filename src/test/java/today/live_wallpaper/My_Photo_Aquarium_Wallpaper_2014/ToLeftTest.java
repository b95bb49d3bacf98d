/*
 * Unit tests of the movement in ToLeft, ToRight and ToUp on a 300 x 400 canvas with a blank 60 x
 * 30 bitmap at size 0, so it is not scaled. They check that each mover comes back to its exact
 * starting coordinate after leaving, that move sets a bubble's sideways drift, and that a touched
 * fish darts away until it wraps around untouched.
 */
package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How fish (ToLeft, ToRight) and bubbles (ToUp) move, leave the canvas and come back. */
@RunWith(RobolectricTestRunner.class)
public class ToLeftTest {
	private static final int HEIGHT = 400;
	private static final int WIDTH = 300;
	private final Bitmap fish = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);

	@Test
	public void fishAndBubblesComeBackAtTheirStartAfterLeavingTheCanvas() {
		ToLeft left = new ToLeft(fish, fish, HEIGHT, WIDTH, 0);
		ToLeft right = new ToRight(fish, fish, HEIGHT, WIDTH, 0);
		ToUp bubble = new ToUp(fish, HEIGHT, WIDTH, 0);
		// A step is at most 5 px, so the last place before coming back lies within 5 px of leaving.
		assertTrue(lastBeforeComingBack(left::handleMoving, left::getX) + 60 < 6);
		assertTrue(lastBeforeComingBack(right::handleMoving, right::getX) > WIDTH - 6);
		assertTrue(lastBeforeComingBack(() -> bubble.handleMoving(2), bubble::getY) + 30 < 6);
	}

	/**
	 * Steps until the position equals its first value again, which comeBack makes exact (x =
	 * canvasWidth for left fish, y = canvasHeight for bubbles), then returns the value before
	 * that. 300 steps is enough: a left fish at the slowest speed 2 needs (300 + 60) / 2 = 180
	 * steps, and a bubble (400 + 30) / 2 = 215.
	 */
	private static float lastBeforeComingBack(Runnable step, Supplier<Float> position) {
		float start = position.get();
		float last = start;
		for (int i = 0; i < 300; i++) {
			step.run();
			if (position.get() == start) {
				return last;
			}
			last = position.get();
		}
		throw new AssertionError("never came back");
	}

	@Test
	public void bubbleDriftsLeftRightOrStraightUpByMove() {
		for (int move = 0; move < 3; move++) {
			ToUp bubble = new ToUp(fish, HEIGHT, WIDTH, 0);
			float x = bubble.getX();
			float y = bubble.getY();
			bubble.handleMoving(move);
			// Expected x change is -1 for move 0, +1 for move 1 and 0 for move 2, which stands for
			// any other value.
			assertEquals(new float[] {-1, 1, 0}[move], bubble.getX() - x, 0);
			assertTrue(bubble.getY() < y);
		}
	}

	@Test
	public void touchedFishDartsAwayAndComesBackUntouched() {
		ToLeft left = new ToLeft(fish, fish, HEIGHT, WIDTH, 0);
		// 40 steps of 2 to 5 px move the fish from 300 to between 100 and 220, still on the
		// canvas.
		for (int i = 0; i < 40; i++) {
			left.handleMoving();
		}
		left.setTouched(true);
		float x = left.getX();
		while (left.isTouched()) {
			// The touch is level with the fish's centre (y + 15 for a 30 px tall bitmap), so the
			// push away is purely rightward at speed times 3.
			left.handleTouched(0, left.getY() + 15);
			assertTrue(left.getX() > x || !left.isTouched());
			x = left.getX();
		}
		// Wrapping clears touched and calls comeBack. dx is still negative, so x is set back to
		// the right edge, 300.
		assertEquals(WIDTH, left.getX(), 0);
	}
}
