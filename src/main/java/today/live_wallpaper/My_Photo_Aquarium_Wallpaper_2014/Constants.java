package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

public class Constants {
	/** The photo layout drawn by drawBackground, 0 to 7. */
	public static int posval = 0;
	/** The overlay drawable stretched over the photos. */
	public static int overlayId = R.drawable.bg_1;
}
