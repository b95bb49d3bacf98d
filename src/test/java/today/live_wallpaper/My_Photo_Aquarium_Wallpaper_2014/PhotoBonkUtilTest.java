/*
 * Checks imageFilePathToBitmap against a real PNG in a temporary folder, a path that does not
 * exist and a file that holds plain text.
 */
package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBonkUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void samplesALargePhotoDownAndGivesNullForAMissingFileOrNoImage() throws Exception {
		File photo = folder.newFile("large.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			// A blank 1000x500 image; only its size matters.
			Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File text = folder.newFile("text.png");
		Files.write(text.toPath(), "not an image".getBytes());

		// 1000 / 4 = 250 still covers 200; 1000 / 8 would not.
		Bitmap sampled = PhotoBonkUtil.imageFilePathToBitmap(RuntimeEnvironment.getApplication(), photo.getPath(), 200);
		// Both sides shrink by inSampleSize 4, so 1000 x 500 becomes 250 x 125.
		assertEquals(250, sampled.getWidth());
		assertEquals(125, sampled.getHeight());
		// The bounds-only decode gives no positive size for both missing and non-image files, so
		// both return null.
		assertNull(PhotoBonkUtil.imageFilePathToBitmap(RuntimeEnvironment.getApplication(), folder.getRoot() + "/missing.png", 200));
		assertNull(PhotoBonkUtil.imageFilePathToBitmap(RuntimeEnvironment.getApplication(), text.getPath(), 200));
	}
}
