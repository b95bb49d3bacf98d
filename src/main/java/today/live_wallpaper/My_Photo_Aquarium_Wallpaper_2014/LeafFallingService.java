/*
 * Animates a live wallpaper of fish swimming left and right and bubbles rising, drawn over up to
 * two user photos and a full-screen overlay image. The engine decodes every sprite bitmap in
 * onCreate, copies its settings from the default shared preferences and keeps them current through
 * a change listener. onSurfaceCreated records the canvas size in static fields, loads the photos
 * and posts the first DRAW_MSG. Each handled DRAW_MSG runs drawPaper, which spawns sprites into
 * three lists, draws background, overlay, fish and bubbles, then posts the next DRAW_MSG after
 * fishspeedval milliseconds. Touches go through a GestureDetector whose onDown marks nearby
 * sprites as touched, and drawPaper then steers those sprites with the stored touch point.
 */
package today.live_wallpaper.My_Photo_Aquarium_Wallpaper_2014;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class LeafFallingService extends WallpaperService {
	
	/**
	 * Canvas size read in onSurfaceCreated. It is static, so every engine of this service shares
	 * and overwrites it, and sprites, photo loading and drawBackground all read whichever value
	 * was stored last.
	 */
	static int widthOfCanvas;
	static int heightOfCanvas;
	public boolean runUp = true;
	public int bgNumber = 0;
	public int bgFrame = 0;
	public int bgFrameMax = 17;
	/**
	 * Holds only the engine most recently returned by onCreateEngine, and is cleared when the
	 * service is destroyed.
	 */
	private WallpaperEngine myEngine;
	static Bitmap foregroundBitmap;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		myEngine = new WallpaperEngine();
		return myEngine;
	}

	@Override
	public void onDestroy() {
		myEngine = null;
		super.onDestroy();
	}

	/**
	 * One running wallpaper. It owns the sprite bitmaps, the three sprite lists, the draw-loop
	 * handler and its own copies of the preference values, and it serves as its own gesture,
	 * preference-click and preference-change listener.
	 */
	private class WallpaperEngine extends Engine implements GestureDetector.OnGestureListener,
	Preference.OnPreferenceClickListener ,SharedPreferences.OnSharedPreferenceChangeListener{
		private static final int DRAW_MSG = 0;
		/**
		 * A sprite is spawned only while its list holds fewer than this many entries. The check
		 * runs once per spawn frame, before that frame's additions, so a frame that adds several
		 * fish can push a list past it.
		 */
		private static final int MAX_SIZE = 101; 
		private Bitmap overlayBitmap;
		private Bitmap fish_right_1;
		private Bitmap fish_right_2;
		private Bitmap fish_right_3;
		private Bitmap fish_right_4;
		private Bitmap fish_right_5;
		private Bitmap fish_right_6;
		private Bitmap fish_right_7;
		private Bitmap fish_right_11;
		private Bitmap fish_right_22;
		private Bitmap fish_right_33;
		private Bitmap fish_right_44;
		private Bitmap fish_right_55;
		private Bitmap fish_right_66;
		private Bitmap fish_right_77;
		private Bitmap fish_left_1;
		private Bitmap fish_left_2;
		private Bitmap fish_left_3;
		private Bitmap fish_left_4;
		private Bitmap fish_left_5;
		private Bitmap fish_left_6;
		private Bitmap fish_left_7;
		private Bitmap fish_left_11;
		private Bitmap fish_left_22;
		private Bitmap fish_left_33;
		private Bitmap fish_left_44;
		private Bitmap fish_left_55;
		private Bitmap fish_left_66;
		private Bitmap fish_left_77;
		private Bitmap bubble1;
		private Bitmap bubble2;
		private Bitmap bubble3;	
		private Paint paint;
		private Paint bpaint;
		private float touchX;
		private float touchY;
		/**
		 * Sprites are appended here every fifth frame until the MAX_SIZE check stops them. In this
		 * code, entries leave only when a preference change empties the list.
		 */
		private  ArrayList<ToLeft> leftFishList;
		private  ArrayList<ToRight> rightFishList;
		private  ArrayList<ToUp> bubbleList;
		private  Random rand;
		/**
		 * Frame counter. It starts at -1 so that the first frame sees 0 and spawns, and it wraps
		 * back to 0 at 10000.
		 */
		private  int count;
		private  GestureDetector detector;
		/**
		 * Parsed bubble_direction value, handed to every bubble's handleMoving on each frame.
		 */
		private int movevalue;
		private String bubbleselection;
		private String bubbledirection;
		/**
		 * Parsed fish_direction value: 0 draws only the left list, 1 only the right list and 2
		 * both. Any other value draws no fish, although spawning still fills both lists.
		 */
		private int fishdir;
		private String fishdirection;
		 
		private String backgroundFlag;
		private String bgImagePref;
		private String bgImagePref1;
		private String mBgImageString = null;
		private Bitmap  mBgBitmap =  null;
		private String mBgImageString1 = null;
		private Bitmap  mBgBitmap1 =  null;
		private  Bitmap photobitmap1;
		
		int fishtrans ;
		int bubbletrans;
        int fishcountval;
        /**
         * Delay in milliseconds between frames, computed as 50 minus the fishspeed setting. A
         * setting of 20 gives 30 ms, so a higher setting animates faster.
         */
        int fishspeedval;
        int bubblecountval;
        int fish_size;
        int bubble_size;
        private final int mDisplayWidth,mDisplayHeight;
        
       
        /**
         * Names selected in settings, matched against "All" and "Fish1" to "Fish7" in drawPaper.
         * When nothing is stored, def supplies a set holding only "All".
         */
        Set<String> leftfishes;
 
		Set<String> rightfishes;
	
		
		boolean fishtouch;
		boolean bubbletouch;
		
		boolean showbubble;
		
		/**
		 * Target size written by decodeSampledBitmapFromResource and read back by its own scaling
		 * step.
		 */
		int reqWidth,reqHeight;
		float mOffset;
		Bitmap photobitmap;
		  /**
		   * Destination rectangles and rotation angles for the two photos. drawBackground
		   * recomputes them from Constants.posval on every frame.
		   */
		  int left,top,right,bottom,left1, top1,right1,bottom1;
		 float rotangle,rotangle1;
		 
		 Set<String> def = new HashSet<String>(Arrays.asList(new String[]{"All"}));

		/**
		 * Runs before onCreate. The display size must be stored first because getScaleDimension
		 * reads it while the overlay below is decoded.
		 */
		WallpaperEngine() {
			DisplayMetrics dm = LeafFallingService.this.getResources().getDisplayMetrics();
            mDisplayWidth = dm.widthPixels;
            mDisplayHeight = dm.heightPixels; 
    		
    		// Decoded at a display-derived size. This call blocks until memory allows the scale
    		// step to succeed.
    		overlayBitmap = decodeSampledBitmapFromResource(LeafFallingService.this.getResources(), R.drawable.bg_1);
			
		}

		@SuppressLint("NewApi")
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);
			// The lists must exist before any DRAW_MSG is handled, because drawPaper reads their
			// sizes on every frame.
			leftFishList = new ArrayList<ToLeft>();
			rightFishList = new ArrayList<ToRight>();
			bubbleList = new ArrayList<ToUp>();		
		
			// Loads the overlay from Constants.overlayId, replacing the bitmap decoded in the
			// constructor.
			updateOverlay();
		
			
			fish_left_1 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_1);
			fish_left_2 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_2);
			fish_left_3 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_3);
			fish_left_4 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_4);
			fish_left_5 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_5);
			fish_left_6 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_6);
			fish_left_7 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_7);
			
			fish_left_11 = BitmapFactory.decodeResource(LeafFallingService.this.getResources(),
					R.drawable.fish_left_11);
			fish_left_22 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_22);
			fish_left_33 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_33);
			fish_left_44 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_44);
			fish_left_55 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_55);
			fish_left_66 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_66);
			fish_left_77 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_left_77);
		
			// The right-facing fields take the resource with the other digit pattern: fish_right_1
			// to fish_right_7 hold fish_right_11 to fish_right_77, and fish_right_11 to
			// fish_right_77 hold fish_right_1 to fish_right_7. Each pair is used together in
			// drawPaper.
			fish_right_1 = BitmapFactory.decodeResource(LeafFallingService.this.getResources(),
					R.drawable.fish_right_11);			
			fish_right_2 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_22);
			fish_right_3 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_33);
			fish_right_4 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_44);
			fish_right_5 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_55);
			fish_right_6 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_66);
			fish_right_7 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_77);
			
			fish_right_11 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_1);
			
			fish_right_22 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_2);
			fish_right_33 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_3);
			fish_right_44 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_4);
			fish_right_55 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_5);
			fish_right_66 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_6);
			fish_right_77 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.fish_right_7);
			
			
			bubble1 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.waterbubble_1);
			bubble2 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.waterbubble_2);
			bubble3 = BitmapFactory
					.decodeResource(LeafFallingService.this.getResources(),R.drawable.waterbubble_3);
            
			paint = new Paint();
			paint.setAntiAlias(true);
			bpaint = new Paint();
			bpaint.setAntiAlias(true);
			// The first drawPaper call increments this to 0, which passes the count % 5 spawn test
			// at once.
			count = -1;
			rand = new Random();
			detector = new GestureDetector(this);
			// -1 means no touch has happened yet. Sprites use these values only after onDown has
			// marked them touched, and by then onDown has stored a real point.
			touchX = -1;
			touchY = -1;
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(LeafFallingService.this);
			// Registered here and unregistered in onDestroy, so settings edited while the
			// wallpaper runs reach onSharedPreferenceChanged.
			pref.registerOnSharedPreferenceChangeListener(this);
			backgroundFlag = pref.getString("back_ground", "0");
		    fishtrans = pref.getInt("fishrate", 255);
		    bubbletrans = pref.getInt("bubblerate",255);
	        fishcountval = pref.getInt("fishnumber", 30);
		    // Same formula as the fishspeed branch of onSharedPreferenceChanged: the stored
		    // default 20 yields a 30 ms frame delay.
		    fishspeedval = 50-pref.getInt("fishspeed", 20);
	        bubblecountval = pref.getInt("bubblenumber", 50);
	        fish_size = pref.getInt("fishsize", 0);
	        bubble_size = pref.getInt("bubblesize", 0);
	        showbubble = pref.getBoolean("bubble_onoff", true);
	        
			bgImagePref = pref.getString("bgImagePref", null);
			bgImagePref1 = pref.getString("bgImagePref1", null);
			
			fishtouch = pref.getBoolean("touchfish", true);
			bubbletouch = pref.getBoolean("touchbubble", true);
			
			fishdirection = pref.getString("fish_direction", "2");
			// A stored value that is not an integer string makes parseInt throw a
			// NumberFormatException here.
			fishdir = Integer.parseInt(fishdirection);
						 
	        bubbledirection = pref.getString("bubble_direction", "2");
			movevalue = Integer.parseInt(bubbledirection);
			
			bubbleselection =pref.getString("bubble_selection", "0");	
			
			
			  // These sets are only queried with contains in drawPaper and never changed.
			  leftfishes = pref.getStringSet("selectedleft", def);
			  rightfishes = pref.getStringSet("selectedright", def); 
			
			// Without this, onTouchEvent would not receive touches, and onDown would never mark
			// sprites.
			setTouchEventsEnabled(true);		
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Without this, a queued DRAW_MSG would keep drawing after the surface is gone.
			// onSurfaceCreated starts the loop again.
			mHandler.removeMessages(DRAW_MSG);

			super.onSurfaceDestroyed(holder);
			
		}

		
		
		/**
		 * Reloads the first photo from its stored path. The size hint still comes from the canvas
		 * size saved in onSurfaceCreated, because nothing here updates it.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			changeBgImagePref(bgImagePref);
		  	loadBgBitmap();
		}
		
		/**
		 * Scales the image so that its height fills the display, unless that leaves it narrower
		 * than twice the display width; in that case the width sets the scale. On a 720x1280
		 * display, a 1000x1000 image first gets 1.28, giving a width of 1280, which is below 1440,
		 * so the result is 1.44.
		 */
		float getScaleDimension(BitmapFactory.Options options, int pw,
                int ph) {
            float scaleTo = (float)mDisplayHeight / ph;
          if (pw * scaleTo < mDisplayWidth*2) {
            scaleTo = (mDisplayWidth*2) / (float) pw;
            }
            return scaleTo;
            }
		 
		 /**
		  * Reads the resource size first, computes the target size into reqWidth and reqHeight,
		  * decodes the full image and then resizes it. The resize is retried every 500 ms after
		  * each OutOfMemoryError, so this method does not return until one attempt succeeds.
		  */
		 public Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
			  
	    		 BitmapFactory.Options options = new BitmapFactory.Options();
	    		
	    		 // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no
	    		 // pixels are allocated.
	    		 options.inJustDecodeBounds = true;
	             BitmapFactory.decodeResource(res, resId,options);
	             int height = options.outHeight;
	             int width = options.outWidth;
		         float scaleTo = getScaleDimension(options,width,height);
		         reqWidth = (int) (width * scaleTo);
	             reqHeight = (int) (height * scaleTo);
	             
	              
	            
	    		// A second decode loads the actual pixels at the resource's own size. The resize
	    		// below then stretches them, without filtering, to reqWidth by reqHeight.
	    		BitmapFactory.Options options2 = new BitmapFactory.Options();
	    		options2.inDither = false;
	    		options2.inPurgeable = true;
	          
	    		options2.inInputShareable = true;   
	           Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options2);
	           
	           // Each failed createScaledBitmap leaves bitmap unchanged, so the next pass retries
	           // from the same decoded source.
	           while(true)
              {
                  try
                  {                       //Following line will throw OOM If there is no sufficient memory to load the bitmap.
                      bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth,reqHeight, false);
                      break;
                  }
                  catch (OutOfMemoryError e)
                  {
                      try
                      {
                          Thread.sleep(500);
                      }
                      catch (InterruptedException e1)
                      {
                          e.printStackTrace();
                      }
                  }

              }

	           return bitmap;
	        }
		 
		/**
		 * Locks the canvas only to learn its size, loads both photos, then starts the frame loop.
		 * If any step throws, the exception is swallowed and no DRAW_MSG is sent from here.
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			
			super.onSurfaceCreated(holder);
			
			try
			{
	            
	         
             Canvas canvas = holder.lockCanvas();
            
             
         	// These static values are stored before the photos load, because loadBgBitmap passes
         	// the larger canvas side as its size hint.
         	heightOfCanvas = canvas.getHeight();
        	widthOfCanvas = canvas.getWidth();
        	changeBgImagePref(bgImagePref);
        	loadBgBitmap();
        	changeBgImagePref1(bgImagePref1);
 		  	loadBgBitmap1(); 
            holder.unlockCanvasAndPost(canvas);
            // Starts the loop. From here on, each drawPaper call schedules the next one.
            mHandler.sendEmptyMessage(DRAW_MSG);
            
            } 

         catch (Exception e) {    
         }
         	
		}
		

		@Override
		public void onDestroy() {
			// The draw loop is stopped before the bitmaps are recycled, so no queued frame draws a
			// recycled bitmap. They stay while the surface is destroyed and created again.
			mHandler.removeMessages(DRAW_MSG);
			if (overlayBitmap != null) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			 if((fish_left_1!=null))
             { fish_left_1.recycle();
               fish_left_1 = null;
             } 
			 if((fish_left_2!=null))
             { fish_left_2.recycle();
             fish_left_2 = null;
             }
			 if((fish_left_3!=null))
             { fish_left_3.recycle();
             fish_left_3 = null;
             }
			 if((fish_left_4!=null))
             { fish_left_4.recycle();
             fish_left_4 = null;
             }
			 if((fish_left_5!=null))
             { fish_left_5.recycle();
             fish_left_5 = null;
             }
			 if((fish_left_6!=null))
             { fish_left_6.recycle();
             fish_left_6 = null;
             }
			 if((fish_left_7!=null))
             { fish_left_7.recycle();
             fish_left_7 = null;
             }
			 
			 if((fish_right_1!=null))
             { fish_right_1.recycle();
             fish_right_1 = null;
             }
			 if((fish_right_2!=null))
             { fish_right_2.recycle();
             fish_right_2 = null;
             }
			 if((fish_right_3!=null))
             { fish_right_3.recycle();
             fish_right_3 = null;
             }
			 if((fish_right_4!=null))
             { fish_right_4.recycle();
             fish_right_4 = null;
             }
			 if((fish_right_5!=null))
             { fish_right_5.recycle();
             fish_right_5 = null;
             }
			 if((fish_right_6!=null))
             { fish_right_6.recycle();
             fish_right_6 = null;
             }
			 if((fish_right_7!=null))
             { fish_right_7.recycle();
             fish_right_7 = null;
             }
			
			 if((fish_right_11!=null))
             { fish_right_11.recycle();
             fish_right_11 = null;
             }
			 if((fish_right_22!=null))
             { fish_right_22.recycle();
             fish_right_22 = null;
             }
			 if((fish_right_33!=null))
             { fish_right_33.recycle();
             fish_right_33 = null;
             }
			
			 if((fish_right_66!=null))
             { fish_right_66.recycle();
             fish_right_66 = null;
             }
			 if((fish_right_77!=null))
             { fish_right_77.recycle();
             fish_right_77 = null;
             }
			 if((fish_right_44!=null))
             { fish_right_44.recycle();
             fish_right_44 = null;
             }
			 if((fish_right_55!=null))
             { fish_right_55.recycle();
             fish_right_55 = null;
             }
			 
			 if((fish_left_11!=null))
             { fish_left_11.recycle();
               fish_left_11 = null;
             }
			 if((fish_left_22!=null))
             { fish_left_22.recycle();
               fish_left_22 = null;
             }
			 if((fish_left_33!=null))
             { fish_left_33.recycle();
               fish_left_33 = null;
             }
			 if((fish_left_44!=null))
             { fish_left_44.recycle();
               fish_left_44 = null;
             }
			 if((fish_left_55!=null))
             { fish_left_55.recycle();
               fish_left_55 = null;
             }
			 if((fish_left_66!=null))
             { fish_left_66.recycle();
               fish_left_66 = null;
             }
			 if((fish_left_77!=null))
             { fish_left_77.recycle();
               fish_left_77 = null;
             }
    
			 if(bubble1!=null)
             { bubble1.recycle();
               bubble1 = null; 
             }
			 if(bubble2!=null)
             { bubble2.recycle();
             bubble2= null;
             }
			 
			 if(bubble3!=null)
             { bubble3.recycle();
             bubble3 = null;
             }
			
			// Stops setting changes from reaching this engine after it has been destroyed.
			PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this)
					.unregisterOnSharedPreferenceChangeListener(this);

			super.onDestroy();
			
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {			
			// Horizontal page offset from the launcher, which moves between 0 and 1 as the user
			// swipes across home-screen pages.
			mOffset = xOffset; 
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset); 
		}
		
		
		/**
		 * Built as the engine is constructed, so it runs on the looper of that thread. A
		 * NullPointerException from drawPaper gets one immediate retry; a second one propagates
		 * out of handleMessage.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DRAW_MSG:
					try
					{
						drawPaper();
					}
					catch (NullPointerException k)
					{
						drawPaper();
					}
					break;
				}
			}
		};
		
		
		/**
		 * Runs one frame. It spawns at most one batch of sprites, paints black, the photos, the
		 * overlay, the fish and the bubbles, and then always schedules the next frame.
		 */
		private void drawPaper() {
			count++;
			if (count >= 10000) {
				count = 0;
			}
			
			Bitmap temp, temp1;
			
			// Spawning happens on every fifth frame: at 30 ms per frame, that is one batch every
			// 150 ms.
			if (count % 5 == 0&& leftFishList.size() < MAX_SIZE) {
				
				// "All" adds one random fish. Each "FishN" entry below adds its own fish in the
				// same frame, so the set {All, Fish2} adds two.
				if(leftfishes.contains("All"))
            	{
				
				// The index runs from 1 to 5, so this mode picks among the first five
				// left-swimming pairs.
				int index=rand.nextInt(5)+1;	 
				switch(index){
				case 1: 
					temp= this.fish_left_1;
					temp1= this.fish_left_11;
					break;
				case 2:
					temp= fish_left_2;
					temp1= fish_left_22;
					break;   
				case 3:
					temp= fish_left_3;
					temp1= fish_left_33;
					break; 
				case 4:
					temp= fish_left_4;
					temp1= fish_left_44;
					break; 
				case 5:
					temp= fish_left_5;
					temp1= fish_left_55;
					break; 
				case 6:
					temp= fish_left_6;
					temp1= fish_left_66;
					break;
				case 7:
					temp= fish_left_7;
					temp1= fish_left_77;
					break;
				default:
					temp=  this.fish_left_1;
					temp1= this.fish_left_11;
					break;
				} 
				// ToLeft takes both bitmaps of a pair along with the canvas size and fish_size as
				// they stand at spawn time, so later size changes only affect fish spawned
				// afterwards.
				ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
						widthOfCanvas, fish_size);
				leftFishList.add(l);
				
				
            	}
				if(leftfishes.contains("Fish1"))
            	{
					temp= this.fish_left_1;
					temp1= this.fish_left_11;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
				if(leftfishes.contains("Fish2"))
            	{
					temp= fish_left_2;
					temp1= fish_left_22;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
				if(leftfishes.contains("Fish3"))
            	{
					temp= fish_left_3;
					temp1= fish_left_33;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
				if(leftfishes.contains("Fish4"))
            	{
					temp= fish_left_4;
					temp1= fish_left_44;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
				if(leftfishes.contains("Fish5"))
            	{
					temp= fish_left_5;
					temp1= fish_left_55;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
				if(leftfishes.contains("Fish6"))
            	{
					temp= fish_left_6;
					temp1= fish_left_66;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
				if(leftfishes.contains("Fish7"))
            	{
					temp= fish_left_7;
					temp1= fish_left_77;
					ToLeft l = new ToLeft(temp, temp1,heightOfCanvas,
							widthOfCanvas, fish_size);
					leftFishList.add(l);
				
            	}
					
				
			}
			
			// Same rules as the left list. Spawning does not depend on fishdir, so this list fills
			// even when only left fish are drawn.
			if (count % 5 == 0 && rightFishList.size() < MAX_SIZE) {
				
				
				
				if(rightfishes.contains("All"))
            	{				
				int index=rand.nextInt(5)+1;	 
				switch(index){
				case 1: 
					temp= this.fish_right_1;
					temp1= this.fish_right_11;
					break;
				case 2:
					temp= fish_right_2;
					temp1= fish_right_22;
					break;   
				case 3:
					temp= fish_right_3;
					temp1= fish_right_33;
					break; 
				case 4:
					temp= fish_right_4;
					temp1= fish_right_44;
					break; 
				case 5:
					temp= fish_right_5;
					temp1= fish_right_55;
					break; 
				case 6:
					temp= fish_right_6;
					temp1= fish_right_66;
					break;
				case 7:
					temp= fish_right_7;
					temp1= fish_right_77;
					break;
				default:
					temp=  this.fish_right_1;
					temp1= this.fish_right_11;
					break;
				} 
				ToRight l = new ToRight(temp, temp1 ,
						heightOfCanvas, widthOfCanvas, fish_size);
				rightFishList.add(l);
				
            	}
				
				if(rightfishes.contains("Fish1"))
            	{
					temp= this.fish_right_1;
					temp1= this.fish_right_11;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
			
            	}
				if(rightfishes.contains("Fish2"))
            	{
					temp= fish_right_2;
					temp1= fish_right_22;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
				
            	}
				if(rightfishes.contains("Fish3"))
            	{
					temp= fish_right_3;
					temp1= fish_right_33;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
					
            	}
				if(rightfishes.contains("Fish4"))
            	{
					temp= fish_right_4;
					temp1= fish_right_44;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
					
            	}
				if(rightfishes.contains("Fish5"))
            	{
					temp= fish_right_5;
					temp1= fish_right_55;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
					
            	}
				if(rightfishes.contains("Fish6"))
            	{
					temp= fish_right_6;
					temp1= fish_right_66;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
					
            	}
				if(rightfishes.contains("Fish7"))
            	{
					temp= fish_right_7;
					temp1= fish_right_77;
					ToRight l = new ToRight(temp, temp1 ,
							heightOfCanvas, widthOfCanvas, fish_size);
					rightFishList.add(l);
					
            	}
				
				
			}
			
			
			
			
			// Bubbles spawn on the same fifth frames and only while bubble_onoff is set.
			if (showbubble && count % 5 == 0 && bubbleList.size() < MAX_SIZE) {
				Bitmap temp3;
			
			   // Any bubble_selection value other than "0", "1" or "2" keeps this bubble1 choice.
			   // Within each branch, every index picks the same image.
			   temp3=this.bubble1;
				
				 if(bubbleselection.equals("0"))
				  {
					 int index=rand.nextInt(4)+1; 
						switch(index){
						case 1: temp3=this.bubble1;
							break;
						case 2: temp3=this.bubble1;
							break;
						case 3: temp3=this.bubble1;
						break;
						case 4: temp3=this.bubble1;
						break;
						default:temp3=this.bubble1;
						break;
						}					 
				  }
				 else if(bubbleselection.equals("1"))
				  {
					 int index=rand.nextInt(4)+1; 
						switch(index){
						case 1: temp3=this.bubble2;
							break;
						case 2: temp3=this.bubble2;
							break;
						case 3: temp3=this.bubble2;
						break;
						case 4: temp3=this.bubble2;
						break;
						default:temp3=this.bubble2;
						break;
						}					 
				  }
				 else if(bubbleselection.equals("2"))
				  {
					 int index=rand.nextInt(4)+1; 
						switch(index){
						case 1: temp3=this.bubble3;
							break;
						case 2: temp3=this.bubble3;
							break;
						case 3: temp3=this.bubble3;
						break;
						case 4: temp3=this.bubble3;
						break;
						default:temp3=this.bubble3;
						break;
						}					 
				  }
			   
				 // Each bubble is created with the canvas size and the bubble_size value in effect
				 // at spawn time.
				 ToUp l3 = new ToUp(temp3,heightOfCanvas,widthOfCanvas, bubble_size);
					bubbleList.add(l3);
				
			}


			// here we draw
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas returns null while no valid surface exists. drawRGB then throws, the
				// catch below skips the frame, and finally still schedules the next one.
				canvas = holder.lockCanvas();

				
				// Clears the whole frame, because nothing from the previous frame is reused.
				canvas.drawRGB(0, 0, 0);
				
				
				 drawBackground(canvas);  

				

                // The overlay is stretched from its own size to the full canvas, so any resource
                // works regardless of its dimensions.
                canvas.drawBitmap(
                        overlayBitmap,
                        new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap
                                .getHeight()), new Rect(0, 0,
                                widthOfCanvas,heightOfCanvas), null);
				

                // Both alpha values come from settings in the 0 to 255 range, with 255 meaning
                // opaque. Every fish shares one Paint and every bubble shares the other.
                paint.setAlpha(fishtrans);
                
                bpaint.setAlpha(bubbletrans);
				// Only the first fishcountval entries are moved, drawn and hit-tested: with
				// fishnumber 30 and 101 queued fish, 30 are shown and the rest wait unmoved.
				int leftcount = Math.min(fishcountval,leftFishList.size());
				int rightcount = Math.min(fishcountval,rightFishList.size());
				
				// Touched sprites follow the stored touch point instead of their normal path. The
				// same sprites are drawn either way.
				if(fishdir==0)
				{
				for (int i = 0; i < leftcount; i++) {
					ToLeft l = leftFishList.get(i);
					if (l.isTouched()) {
						l.handleTouched(touchX, touchY);
					} else {
						l.handleMoving();
					}
					l.draw(canvas, paint);
				}
				}
				else if(fishdir==1)
				{
					for (int i = 0; i < rightcount; i++) {
						ToRight l = rightFishList.get(i);
						if (l.isTouched()) {
							l.handleTouched(touchX, touchY);
						} else {
							l.handleMoving();
						}
						l.draw(canvas, paint);
					}
					
				}
				else if(fishdir==2)
				{
					for (int i = 0; i < leftcount; i++) {
						ToLeft l = leftFishList.get(i);
						if (l.isTouched()) {
							l.handleTouched(touchX, touchY);
						} else {
							l.handleMoving();
						}
						l.draw(canvas, paint);
					}
					for (int i = 0; i < rightcount; i++) {
						ToRight l = rightFishList.get(i);
						if (l.isTouched()) {
							l.handleTouched(touchX, touchY);
						} else {
							l.handleMoving();
						}
						l.draw(canvas, paint);
					}
				}
				

				
				// bubblenumber caps the bubbles shown in the same way fishnumber caps the fish.
				// Extra spawned bubbles stay queued and do not move.
				int bcount = Math.min(bubblecountval,bubbleList.size());
				for (int j = 0; j < bcount; j++) {
					ToUp l3 = bubbleList.get(j);
					if (l3.isTouched()) {
						l3.handleTouched(touchX, touchY);
					} else {
						l3.handleMoving(movevalue);
					}
					l3.draw(canvas, bpaint);
				}
				
				
				
				// A failing post is ignored here, so the outer catch does not try to unlock the
				// same canvas a second time.
				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (java.lang.IllegalArgumentException l) {
					}
				}
			} catch (Exception e) {
				// A frame that fails before its post still hands the canvas back.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			} finally {
				// The next frame is queued whether or not this one drew, so a failed frame does
				// not end the loop.
				mHandler.sendEmptyMessageDelayed(DRAW_MSG,fishspeedval);
			}
		}
		/**
		 * Lazily reloads any photo whose path is set but whose bitmap is missing, picks one of
		 * eight frame layouts, and draws both photos rotated into their rectangles.
		 */
		private void drawBackground(Canvas canvas) {        
            
            
            // Covers the case where a path was stored before the load could produce a bitmap, for
            // example before a canvas size was known.
            if(mBgImageString!=null && mBgBitmap == null)
            {
            	loadBgBitmap();           
            }
            
            if(mBgImageString1!=null && mBgBitmap1 == null)
            {
            	loadBgBitmap1();           
            }
                         
           
            	 // Constants.posval selects one of eight layouts, 0 to 7, for the two photo
            	 // frames.
            	 if(Constants.posval==0)
            	 {
            		 // Each corner is the canvas dimension divided by a per-layout constant, so
            		 // the rectangles follow the canvas size. A 720x1280 canvas gives left = 428
            		 // and top = 153. Any posval outside 0..7 keeps the values from the previous
            		 // frame, which start at 0.
            		 left=(int)((widthOfCanvas/1.68224299)); top=(int)((heightOfCanvas/8.33802817));
            		 right=(int)((widthOfCanvas/1.12852665)); bottom=(int)((heightOfCanvas/2.32156863));
            		 left1=widthOfCanvas/6; top1=(int)((heightOfCanvas/3.50295858));
            		 right1=(int)((widthOfCanvas/2.30769231)); bottom1=(int)((heightOfCanvas/1.73099415));
            	     rotangle=14;  rotangle1=-5;
            		 
            	 }  
            	 else if(Constants.posval==1)
            	 {
            		 left=(int)((widthOfCanvas/1.75609756)); top=(int)((heightOfCanvas/2.40650407));
            		 right=(int)((widthOfCanvas/1.12852665)); bottom=(int)((heightOfCanvas/1.42650602));
            		 left1=(int)((widthOfCanvas/8.18181818)); top1=(int)((heightOfCanvas/2.97487437));
            		 right1=(int)((widthOfCanvas/1.94594595)); bottom1=(int)((heightOfCanvas/1.48));     
            		 rotangle=0; rotangle1=-2;
            	 }  
            	 else if(Constants.posval==2)
            	 {
            		 left=(int)((widthOfCanvas/1.8)); top=(int)((heightOfCanvas/2.42126789));
            		 right=(int)((widthOfCanvas/1.21621622)); bottom=(int)((heightOfCanvas/1.55789474));
            		 left1=(int)((widthOfCanvas/3.06382979)); top1=(int)((heightOfCanvas/3.33521127));
            		 right1=(int)((widthOfCanvas/1.68224299)); bottom1=(int)((heightOfCanvas/1.90353698));   
            		 rotangle=0; rotangle1=0;
            	 }
            	 else if(Constants.posval==3)
            	 {
            		 left=(int)((widthOfCanvas/1.85567010)); top=(int)((heightOfCanvas/4.81300813));
            		 right=(int)((widthOfCanvas/1.21212121)); bottom=(int)((heightOfCanvas/2.22556391));
            		 left1=(int)((widthOfCanvas/3.75)); top1=(int)((heightOfCanvas/3.46198830));
            		 right1=(int)((widthOfCanvas/1.82741117)); bottom1=(int)((heightOfCanvas/1.87936508));     
            		 rotangle=0; rotangle1=7;
            	 }              	 
            	 else if(Constants.posval==4)
            	 {
            		 left=(int)((widthOfCanvas/1.89473684)); top=(int)((heightOfCanvas/4.81300813));
            		 right=(int)((widthOfCanvas/1.15384615)); bottom=(int)((heightOfCanvas/1.96677741));
            		 left1=(int)((widthOfCanvas/4.55696203)); top1=(int)((heightOfCanvas/3.84415584));
            		 right1=(int)((widthOfCanvas/1.79104478)); bottom1=(int)((heightOfCanvas/1.781));   
            		 rotangle=2; rotangle1=2;          		 
            	 }            	 
            	 
            	 else if(Constants.posval==5)
            	 {
            		 left=(int)((widthOfCanvas/1.945945945)); top=(int)((heightOfCanvas/2.42622951));
            		 right=(int)((widthOfCanvas/1.20603015)); bottom=(int)((heightOfCanvas/1.51020408));
            		 left1=(int)((widthOfCanvas/4.8)); top1=(int)((heightOfCanvas/2.63111111));
            		 right1=(int)((widthOfCanvas/2.06896552)); bottom1=(int)((heightOfCanvas/1.49118388));
            		 rotangle=3.5f; rotangle1=-1f;
            	 } 
            	 
            	 
            	 else if(Constants.posval==6)
            	 {
            		 left=(int)((widthOfCanvas/1.870129870)); top=(int)((heightOfCanvas/3.79487179));
            		 right=(int)((widthOfCanvas/1.24137931)); bottom=(int)((heightOfCanvas/2.00677966));
            		 left1=(int)((widthOfCanvas/3.69230769)); top1=(int)((heightOfCanvas/2.99746835));
            		 right1=(int)((widthOfCanvas/1.84615385)); bottom1=(int)((heightOfCanvas/1.75667656));
            		 rotangle=2; rotangle1=2;
            	 }            	 
            	 else if(Constants.posval==7)
            	 {
            		 left=(int)((widthOfCanvas/2.04545455)); top=(int)((heightOfCanvas/3.85667752));
            		 right=(int)((widthOfCanvas/1.31627057)); bottom=(int)((heightOfCanvas/2.16453382));
            		 left1=(int)((widthOfCanvas/4.55696203)); top1=(int)((heightOfCanvas/2.97487437));
            		 right1=(int)((widthOfCanvas/2.04545455)); bottom1=(int)((heightOfCanvas/1.85579937));
            		 rotangle=0; rotangle1=0;
            	 }
            	 
            	 // layouts 2 and 5 draw the first photo underneath the second one
            	 if(Constants.posval==2||Constants.posval==5)
 				 {
            		 if (mBgBitmap != null ) 
 					 {
            			canvas.drawRGB(0, 0, 0);
            			// Canvas rotation turns about the canvas origin at the top left, so the
            			// photo swings around that corner rather than its own centre.
            			canvas.rotate(rotangle1); 
                 	 canvas.drawBitmap(mBgBitmap,
                                new Rect(0, 0, mBgBitmap.getWidth(),
                                		mBgBitmap.getHeight()), new Rect(left1,
                                                top1, right1, bottom1), null);
                 	 
 					// Rotating by 360 minus the same angle brings the total to a full turn, which
 					// returns the canvas to its unrotated orientation before the next drawing.
 					canvas.rotate(360-rotangle1); 
                     
 					 }
            		
            		 
            		 if (mBgBitmap1 != null ) 
 					 {
  	
 					canvas.rotate(rotangle); 
 					 // A rotation of 0 degrees leaves the canvas unchanged.
 					 canvas.rotate(0);  
 					canvas.drawBitmap(mBgBitmap1,
                             new Rect(0, 0, mBgBitmap1.getWidth(),
                            		 mBgBitmap1.getHeight()), new Rect(left,
                                             top, right, bottom), null);
 					canvas.rotate(360-rotangle); 
            		 
 					 }
            		 
            		 
 				 }
            	 else
            	 {
            		 
            		 // For every layout except 2 and 5, the second photo is drawn first, so the
            		 // first photo ends up on top of it.
            		 if (mBgBitmap1 != null ) 
 					 {
            		 canvas.drawRGB(0, 0, 0);
 					canvas.rotate(rotangle); 
         			canvas.rotate(0);
            		 
                 	 canvas.drawBitmap(mBgBitmap1,
                             new Rect(0, 0, mBgBitmap1.getWidth(),
                            		 mBgBitmap1.getHeight()), new Rect(left,
                                             top, right, bottom), null);
                 	 
 					canvas.rotate(360-rotangle); 
 					 }
            		 
            		 if (mBgBitmap != null ) 
 					 {
 					canvas.rotate(rotangle1); 
 					canvas.drawBitmap(mBgBitmap,
                             new Rect(0, 0, mBgBitmap.getWidth(),
                            		 mBgBitmap.getHeight()), new Rect(left1,
                                             top1, right1, bottom1), null);
 					canvas.rotate(360-rotangle1); 
                     
 					 }
            		 
            	 }
        }  


		/**
		 * Events go to the detector, and among its callbacks only onDown changes any state.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			detector.onTouchEvent(event);
		}

		/**
		 * Stores the touch point and marks each visible, untouched sprite whose centre lies within
		 * 80 pixels on both axes, provided the touch setting for its kind is on. A fish at x 100
		 * with a bitmap width of 60 has its centre at 130, so a touch at x 200 (70 away) can hit
		 * it.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			touchX = e.getX();
			touchY = e.getY();
			// Only the first fishcountval entries are tested, matching the sprites that drawPaper
			// actually draws.
			int number = Math.min(fishcountval,leftFishList.size());
			for (int i = 0; i < number; i++) {
				ToLeft l = leftFishList.get(i);
				float lx = l.getX() + l.getBitmap().getWidth() / 2.0f;
				float ly = l.getY() + l.getBitmap().getHeight() / 2.0f;
				if (l.isTouched())
					continue;
				if (Math.abs(lx - touchX) <= 80 && Math.abs(ly - touchY) <= 80) {
					// A touch exactly on the centre's x coordinate does not mark the sprite.
					if (lx != touchX&&fishtouch) {
						l.setTouched(true);
					}
				}
			}
			int mynumber = Math.min(fishcountval,rightFishList.size());
			
			for (int i = 0; i < mynumber; i++) {
				ToRight l = rightFishList.get(i);
				float lx = l.getX() + l.getBitmap().getWidth() / 2.0f;
				float ly = l.getY() + l.getBitmap().getHeight() / 2.0f;
				if (l.isTouched())
					continue;
				if (Math.abs(lx - touchX) <= 80 && Math.abs(ly - touchY) <= 80) {
					if (lx != touchX&&fishtouch) {
						l.setTouched(true);
					}
				}
			}
			
			
			int numberbubble = Math.min(bubblecountval,bubbleList.size());
			for (int i = 0; i < numberbubble; i++) {
				ToUp l3 = bubbleList.get(i);
				float lx = l3.getX() + l3.getBitmap().getWidth() / 2.0f;
				float ly = l3.getY() + l3.getBitmap().getHeight() / 2.0f;
				if (l3.isTouched())
					continue;
				if (Math.abs(lx - touchX) <= 80 && Math.abs(ly - touchY) <= 80) {
					if (lx != touchX&&bubbletouch ) {
						l3.setTouched(true);
					}
				}
			}
			
			// Returning true tells the GestureDetector that this gesture is being handled.
			return true;
		}

		/**
		 * The remaining gesture callbacks do nothing.
		 */
		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		/**
		 * Copies the changed value into its field. Most branches also empty the affected sprite
		 * lists, so that new sprites spawn with the new settings on the next fifth frame.
		 */
		@SuppressLint("NewApi")
		@Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                String key) {
        	// Only the delay changes; it takes effect when drawPaper next schedules a frame, and
        	// existing fish are kept.
        	if(key.equals("fishspeed"))
    		{ fishspeedval = 50-sharedPreferences.getInt(key, 20);
        	}
        	else if(key.equals("fishnumber"))
    		{ 
        	fishcountval = sharedPreferences.getInt(key, 30);
        	// Calling removeAll with the list itself as argument removes every element and leaves
        	// the list empty.
        	leftFishList.removeAll(leftFishList); 
        	rightFishList.removeAll(rightFishList); 
        	}
        	else if(key.equals("bubble_selection"))
        	{
        		bubbleselection=sharedPreferences.getString(key, "0");
        		bubbleList.removeAll(bubbleList);
        	}
        	else if(key.equals("bubble_selection"))
        	{
        		bubbleselection=sharedPreferences.getString(key, "0");
        		bubbleList.removeAll(bubbleList);
        	}
        	else if(key.equals("fishrate"))
        	{
        		fishtrans = sharedPreferences.getInt(key, 255);
        		leftFishList.removeAll(leftFishList);  
            	rightFishList.removeAll(rightFishList); 
        	}
        	else if(key.equals("bubblerate"))
        	{
        		bubbletrans = sharedPreferences.getInt(key, 255);
        		bubbleList.removeAll(bubbleList);  
        	}
     
        	else if(key.equals("back_ground"))
        	{
        	}
        	else if(key.equals("bubble_direction"))
    		{
    			bubbledirection = sharedPreferences.getString(key, "2");
    			 movevalue = Integer.parseInt(bubbledirection);
    			bubbleList.removeAll(bubbleList);
    		}
    		else if(key.equals("touchfish"))
        	{
        		fishtouch = sharedPreferences.getBoolean(key, true);
        	}
    		else if(key.equals("touchbubble"))
        	{
        		bubbletouch = sharedPreferences.getBoolean(key, true);
        	}
    		else if(key.equals("bubble_onoff"))
    		{
    			showbubble = sharedPreferences.getBoolean(key, true);
    			bubbleList.removeAll(bubbleList);
    		}
    		else if(key.equals("fish_direction"))
    		{
    			fishdirection = sharedPreferences.getString(key, "2");
    			fishdir = Integer.parseInt(fishdirection);
    			leftFishList.removeAll(leftFishList);  
            	rightFishList.removeAll(rightFishList); 
    		}
    		else if(key.equals("bubblenumber"))
    		{
    			// Only the display cap changes, so existing bubbles are kept, and any beyond the
    			// new cap stop being moved or drawn.
    			bubblecountval = sharedPreferences.getInt(key, 5);
    		}  
    		else if(key.equals("fishsize"))
    		{
    			 fish_size = sharedPreferences.getInt(key, 0);
    			leftFishList.removeAll(leftFishList); 
            	 rightFishList.removeAll(rightFishList); 
    		} 
    		else if(key.equals("bubblesize"))
    		{
    			bubble_size = sharedPreferences.getInt(key, 3);		
    			bubbleList.removeAll(bubbleList); 
    		}
    		else if(key.equals("selectedleft"))
    		{
    			leftfishes = sharedPreferences.getStringSet(key, def);
    			leftFishList.removeAll(leftFishList); 
            	 rightFishList.removeAll(rightFishList); 
    		}
    		else if(key.equals("selectedright"))
    		{
    			rightfishes = sharedPreferences.getStringSet(key, def);
      		leftFishList.removeAll(leftFishList);  
          	 rightFishList.removeAll(rightFishList); 
    		}
        	
    		else if(key.equals("bgImagePref"))
            {
    			// The first photo is reloaded immediately from the new path, using the stored
    			// canvas size as its size hint.
    			bgImagePref = sharedPreferences.getString("bgImagePref", null);
            	changeBgImagePref(bgImagePref);  
            }
    		else if(key.equals("bgImagePref1"))
            {
            	bgImagePref1 = sharedPreferences.getString("bgImagePref1", null);
            	changeBgImagePref1(bgImagePref1);
            }
    		
        }

		

		
	
		/**
		 * Stores the new path and loads it at once. A null path leaves the current bitmap in
		 * place.
		 */
		private void changeBgImagePref(String value) {
			mBgImageString = value;
			loadBgBitmap();
			
	    }
		private void changeBgImagePref1(String value) {
			mBgImageString1 = value;
			loadBgBitmap1();
			
	    }
		
		/**
		 * Passes the larger canvas side as the size hint. A null result keeps the previous photo,
		 * so a failed load does not blank the frame.
		 */
		private void loadBgBitmap() {
	        if (mBgImageString != null) {
	            Bitmap bmp = PhotoBonkUtil.imageFilePathToBitmap(LeafFallingService.this.getApplicationContext(),
	                    mBgImageString,
	                    Math.max(widthOfCanvas, heightOfCanvas));
	            if (bmp != null) {
	                mBgBitmap = scaleBgBitmap(bmp);
	            }
	        }
	    }  
		
		private void loadBgBitmap1() {
	        if (mBgImageString1 != null) {
	            Bitmap bmp = PhotoBonkUtil.imageFilePathToBitmap(LeafFallingService.this.getApplicationContext(),
	            		mBgImageString1,
	                    Math.max(widthOfCanvas, heightOfCanvas));
	            if (bmp != null) {
	                mBgBitmap1 = scaleBgBitmap(bmp);
	            }
	        }
	    }

		
		
		
		  /**
		   * Keeps the whole source at its original width and height, so no resizing happens here;
		   * drawBackground stretches the photo into its layout rectangle.
		   */
		  private Bitmap scaleBgBitmap(Bitmap b) {
		        return Bitmap.createBitmap(b,0,0, b.getWidth(), b.getHeight());
		    }
		


		

		/* (non-Javadoc)
		 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
		 */
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Both the clock_color and back_ground keys reload the overlay. Returning false leaves
			// the click to the preference's default handling.
			if (preference.getKey().equals("clock_color")) {
				updateOverlay();
			}
			else if (preference.getKey().equals("back_ground"))
			{
				updateOverlay();
			}
			
			return false;
		}
		/**
		 * Decodes at the resource's own size rather than the display-scaled size used in the
		 * constructor; the draw step stretches it to the canvas.
		 */
		private void updateOverlay() {
			overlayBitmap = BitmapFactory.decodeResource(LeafFallingService.this
					.getResources(), Constants.overlayId);		
		}


		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if(visible)	
			{
				// Reloading on every show lets the overlay pick up the current Constants.overlayId.
				updateOverlay();
			}
			
		}
	}
}
