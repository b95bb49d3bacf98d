package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does what Android does for a live wallpaper, with Robolectric as the device. It
 * puts the -Dprefs settings file in place, starts LeafFallingService, gives its engine a surface
 * of -Dsize=WxH, shows it for -Dseconds, touches -Dtouch=x,y halfway, saves the last frame to
 * -Dout and then destroys the surface, the engine and the service. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost {

	/** The surface Android hands the engine: each lockCanvas draws on one bitmap, none while not ready. */
	static class Surface extends BaseSurfaceHolder {
		final Bitmap bitmap;
		int posted;
		boolean ready = true;

		Surface(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			setSurfaceFrameSize(width, height);
		}

		@Override
		public Canvas lockCanvas() {
			return ready ? new Canvas(bitmap) : null;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public void onUpdateSurface() {
		}

		@Override
		public void onRelayoutContainer() {
		}

		@Override
		public boolean onAllowLockCanvas() {
			return true;
		}
	}

	/** Writes an Android shared-preferences XML file as the app's default settings. */
	static void installPrefs(File prefs) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(context.getDataDir(), "shared_prefs");
		dir.mkdirs();
		Files.copy(prefs.toPath(), new File(dir, PreferenceManager.getDefaultSharedPreferencesName(context) + ".xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** Gives the engine a surface and creates and shows it, as Android does. */
	static Surface show(WallpaperService.Engine engine, int width, int height) throws ReflectiveOperationException {
		Surface surface = new Surface(width, height);
		Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
		holder.setAccessible(true);
		holder.set(engine, surface);
		engine.onCreate(surface);
		engine.onSurfaceCreated(surface);
		engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return surface;
	}

	static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void touch(WallpaperService.Engine engine, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void start() throws Exception {
		String prefs = System.getProperty("prefs");
		if (prefs != null) {
			installPrefs(new File(prefs));
		}
		DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		String[] size = System.getProperty("size", display.widthPixels + "x" + display.heightPixels).split("x");
		long millis = (long) (Double.parseDouble(System.getProperty("seconds", "3")) * 1000);
		String touch = System.getProperty("touch");
		File out = new File(System.getProperty("out", "target/wallpaper.png"));

		ServiceController<LeafFallingService> service = Robolectric.buildService(LeafFallingService.class).create();
		WallpaperService.Engine engine = service.get().onCreateEngine();
		Surface surface = show(engine, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		run(millis / 2);
		if (touch != null) {
			String[] point = touch.split(",");
			touch(engine, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
		}
		run(millis - millis / 2);
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream stream = new FileOutputStream(out)) {
			surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("frames drawn: " + surface.posted + "; last frame saved to " + out.getAbsolutePath());
		engine.onSurfaceDestroyed(surface);
		engine.onDestroy();
		service.destroy();
	}
}
