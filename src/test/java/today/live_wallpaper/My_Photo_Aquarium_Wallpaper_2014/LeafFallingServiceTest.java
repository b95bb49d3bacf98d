/*
 * Drives LeafFallingService under Robolectric with real native graphics and checks what it draws
 * by exact pixel colour. Each test writes settings, either through the default SharedPreferences
 * or by installing a settings file. It then calls start, which creates the service and its engine
 * and shows the engine on a WIDTH x HEIGHT surface through WallpaperHost. The test advances the
 * wallpaper with run and reads surface.bitmap. Settings that must be read at creation are
 * committed before start; the rest are changed while it runs. stop tears everything down after
 * each test and resets the Constants statics that some tests change.
 */
package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014.WallpaperHost.run;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/** One test for each thing the wallpaper does, run through the service as WallpaperHost starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeafFallingServiceTest {
	private static final int WIDTH = 320;
	private static final int HEIGHT = 470;
	// The placeholder art's colours: fish kinds 1 and 2 (both frames), bubbles 1 to 3, the overlay.
	private static final int[] FISH_1 = {Color.rgb(220, 30, 30), Color.rgb(237, 142, 142)};
	private static final int[] FISH_2 = {Color.rgb(240, 140, 0), Color.rgb(247, 197, 127)};
	/**
	 * Ten colours in pairs, one pair per fish kind, so shows(FISH_1_TO_5) is true when any of
	 * these kinds is on screen.
	 */
	private static final int[] FISH_1_TO_5 = {FISH_1[0], FISH_1[1], FISH_2[0], FISH_2[1], Color.rgb(230, 210, 0),
			Color.rgb(242, 232, 127), Color.rgb(30, 170, 50), Color.rgb(142, 212, 152), Color.rgb(0, 170, 190),
			Color.rgb(127, 212, 222)};
	private static final int BUBBLE_1 = Color.rgb(150, 220, 255);
	private static final int BUBBLE_3 = Color.rgb(120, 255, 170);
	private static final int[] BUBBLES = {BUBBLE_1, Color.WHITE, BUBBLE_3};
	private static final int OVERLAY = Color.rgb(120, 70, 30);

	/**
	 * Holds the photo and settings files that the layout test writes; JUnit deletes them after
	 * each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServiceController<LeafFallingService> service;
	private WallpaperService.Engine engine;
	private WallpaperHost.Surface surface;

	/** Read only when first asked for, so that WallpaperHost.installPrefs can come first. */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The order matters: the service must be created before onCreateEngine, and show gives the
	 * engine its surface so frames can be posted.
	 */
	private void start() throws Exception {
		service = Robolectric.buildService(LeafFallingService.class).create();
		engine = service.get().onCreateEngine();
		surface = WallpaperHost.show(engine, WIDTH, HEIGHT);
	}

	/**
	 * The null check lets a test call stop itself, as the bubble test does midway, or tear down
	 * and null engine itself, as the last test does, without a second destroy here.
	 */
	@After
	public void stop() {
		if (engine != null) {
			engine.onSurfaceDestroyed(surface);
			engine.onDestroy();
			service.destroy();
			engine = null;
		}
		// Constants.posval and overlayId are static and outlive the engine, so the layout and
		// overlay tests would otherwise leave layout 7 or another overlay for the next test.
		Constants.posval = 0;
		Constants.overlayId = R.drawable.bg_1;
	}

	/** The smallest rectangle holding every pixel of the frame in one of the colours. */
	private Rect box(int... colours) {
		// The Rect starts empty, and union with an empty Rect takes the other one whole. So pixels
		// matching at (5,7) and (9,12) give (5,7)-(10,13). Only exact colour matches count, so
		// blended edge pixels are left out.
		Rect box = new Rect();
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int pixel = surface.bitmap.getPixel(x, y);
				for (int colour : colours) {
					if (pixel == colour) {
						box.union(new Rect(x, y, x + 1, y + 1));
					}
				}
			}
		}
		return box;
	}

	private boolean shows(int... colours) {
		return !box(colours).isEmpty();
	}

	@Test
	public void framesFollowFishspeedAndShowOverlayFishAndBubbles() throws Exception {
		prefs().edit().putInt("fishspeed", 30).commit();
		start();
		// Frames posted while the surface was being shown are not counted.
		int before = surface.posted;
		run(1000);
		// With fishspeed 30 the test expects about one frame per 20 units passed to run, 50 over
		// 1000, allowing one frame either way for where the timing falls.
		assertEquals(50, surface.posted - before, 1);
		assertTrue(shows(OVERLAY));
		assertTrue(shows(FISH_1_TO_5));
		assertTrue(shows(BUBBLES));

		// A frame the surface is not ready for is skipped, and the loop goes on.
		surface.ready = false;
		run(100);
		surface.ready = true;
		// Re-read after ready returns, so only frames posted after that count.
		before = surface.posted;
		run(100);
		assertTrue(surface.posted > before);
	}

	@Test
	public void fishDirectionOneShowsOnlyTheRightSwimmingKind() throws Exception {
		prefs().edit().putStringSet("selectedleft", new HashSet<>(Arrays.asList("Fish1")))
				.putStringSet("selectedright", new HashSet<>(Arrays.asList("Fish2"))).putString("fish_direction", "1")
				.commit();
		start();
		run(1000);
		assertTrue(shows(FISH_2));
		assertFalse(shows(FISH_1));
	}

	@Test
	public void bubbleSettingsBeforeStartPickPictureAndSizeOrSwitchThemOff() throws Exception {
		// Committed before start. bubble_selection 2 must show only the third bubble picture, and
		// bubblesize 10 must make it at least 40 px wide.
		prefs().edit().putString("bubble_selection", "2").putInt("bubblesize", 10).putInt("bubblenumber", 1).commit();
		start();
		run(1000);
		assertTrue(box(BUBBLE_3).width() >= 40);
		assertFalse(shows(BUBBLE_1));
		stop();

		// clear drops the earlier bubble settings, so every setting but bubble_onoff is back at
		// its default.
		prefs().edit().clear().putBoolean("bubble_onoff", false).commit();
		start();
		run(1000);
		assertFalse(shows(BUBBLES));
	}

	@Test
	public void touchMovesAFishOffItsPathOnlyWhileTouchfishAllows() throws Exception {
		prefs().edit().putString("fish_direction", "0").putStringSet("selectedleft", new HashSet<>(Arrays.asList("Fish1")))
				.putInt("fishnumber", 1).putBoolean("touchfish", false).commit();
		start();
		run(1000);
		Rect fish = box(FISH_1);
		touchNear(fish);
		run(100);
		// With touch off, a left-swimming fish keeps its height, so its top row cannot change.
		assertEquals(fish.top, box(FISH_1).top);

		// Turning touchfish on while the wallpaper runs must take effect at the next touch,
		// without a restart.
		prefs().edit().putBoolean("touchfish", true).commit();
		fish = box(FISH_1);
		touchNear(fish);
		run(100);
		assertTrue(Math.abs(box(FISH_1).top - fish.top) >= 10);
	}

	/** Touches 30 px above or below the fish, on the side with more room, so it darts into that room. */
	private void touchNear(Rect fish) {
		// A fish centred at y 100 (under 235) is touched at y 70. The direction away from the
		// touch then points mostly downward, into the larger space below.
		WallpaperHost.touch(engine, fish.centerX() + 10, fish.centerY() + (fish.centerY() < HEIGHT / 2 ? -30 : 30));
	}

	@Test
	public void aPhotoShowsInItsLayoutPlaceAndAMissingOneLeavesItBlack() throws Exception {
		File photo = folder.newFile("photo.png");
		Bitmap magenta = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		magenta.eraseColor(Color.MAGENTA);
		try (OutputStream out = new FileOutputStream(photo)) {
			magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File settings = folder.newFile("settings.xml");
		// Zero fish and bubbles leave nothing drawn over the photos, so the sampled pixels show
		// only photo or black.
		Files.write(settings.toPath(), ("<map><string name=\"bgImagePref\">" + photo + "</string>"
				+ "<string name=\"bgImagePref1\">" + folder.getRoot() + "/missing.png</string>"
				+ "<int name=\"fishnumber\" value=\"0\" /><int name=\"bubblenumber\" value=\"0\" /></map>").getBytes());
		WallpaperHost.installPrefs(settings);
		// Set before start so the engine draws layout 7 from the first frame.
		Constants.posval = 7;
		start();
		run(100);
		// Layout 7 on 320x470: the first photo fills (70,158)-(156,253), the second (156,121)-(243,217).
		assertEquals(Color.MAGENTA, surface.bitmap.getPixel(113, 205));
		assertEquals(Color.BLACK, surface.bitmap.getPixel(200, 170));
		// A photo that cannot be loaded must not stop the draw loop.
		int posted = surface.posted;
		run(100);
		assertTrue(surface.posted > posted);
	}

	@Test
	public void settingsChangedWhileRunningTakeEffectAtOnce() throws Exception {
		start();
		run(1000);
		assertTrue(shows(BUBBLES));
		prefs().edit().putBoolean("bubble_onoff", false).commit();
		run(100);
		assertFalse(shows(BUBBLES));
		assertTrue(shows(FISH_1_TO_5));
	}

	@Test
	public void showingOrAPreferenceClickReloadsTheOverlay() throws Exception {
		prefs().edit().putInt("fishnumber", 0).putInt("bubblenumber", 0).commit();
		start();
		run(100);
		// Without fish or bubbles the centre shows only the background, black under the bg_1
		// overlay.
		assertEquals(Color.BLACK, surface.bitmap.getPixel(WIDTH / 2, HEIGHT / 2));

		// Changing overlayId alone does not redraw; becoming visible reloads it. The overlay is
		// stretched over the canvas, so the centre takes the new drawable's colour.
		Constants.overlayId = R.drawable.fish_left_1;
		engine.onVisibilityChanged(true);
		run(100);
		assertEquals(FISH_1[0], surface.bitmap.getPixel(WIDTH / 2, HEIGHT / 2));

		Constants.overlayId = R.drawable.waterbubble_1;
		click("clock_color");
		run(100);
		assertEquals(BUBBLE_1, surface.bitmap.getPixel(WIDTH / 2, HEIGHT / 2));

		Constants.overlayId = R.drawable.bg_1;
		click("back_ground");
		run(100);
		assertEquals(Color.BLACK, surface.bitmap.getPixel(WIDTH / 2, HEIGHT / 2));
	}

	private void click(String key) {
		// A bare Preference carrying only the key. The cast needs the engine itself to implement
		// OnPreferenceClickListener.
		Preference preference = new Preference(RuntimeEnvironment.getApplication());
		preference.setKey(key);
		((Preference.OnPreferenceClickListener) engine).onPreferenceClick(preference);
	}

	@Test
	public void destroyingTheSurfaceStopsTheLoopTillItIsCreatedAgainAndTheEngineItsListener() throws Exception {
		start();
		run(100);
		// Reads the SharedPreferences implementation's private listener map by reflection to check
		// that the engine registered itself. This depends on that field's name.
		Field field = prefs().getClass().getDeclaredField("mListeners");
		field.setAccessible(true);
		Map<?, ?> listeners = (Map<?, ?>) field.get(prefs());
		assertTrue(listeners.containsKey(engine));

		engine.onSurfaceDestroyed(surface);
		int posted = surface.posted;
		run(500);
		assertEquals(posted, surface.posted);

		// A new surface, as after turning the device: fish and bubbles come back.
		surface.bitmap.eraseColor(Color.BLACK);
		engine.onSurfaceCreated(surface);
		engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		run(1000);
		assertTrue(shows(FISH_1_TO_5));
		assertTrue(shows(BUBBLES));
		// Torn down here, not in stop, so the test can check that onDestroy removes the listener.
		// Nulling engine then makes stop skip a second destroy.
		engine.onSurfaceDestroyed(surface);
		engine.onDestroy();
		assertFalse(listeners.containsKey(engine));
		service.destroy();
		engine = null;
	}
}
