/*
 * Splash screen that shows a full-screen layout with a randomly picked background, then after one
 * second asks AppController to open the home screen and closes itself.
 */
package za.co.calvenia.baywest;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Random;

public class SplashActivity extends Activity {

	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	private static final String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		setRandomBackground();
		setEndTimer();		
	}
	
	protected void setRandomBackground(){
		/*go from 1 to 50*/
		Random rand = new Random();
		// The result runs from 1 to 50; each block of ten picks one image, as in the comments
		// below.
		int imgNum = rand.nextInt(50) + 1;
		
		int splashImg = 0;
		int rangePerImg = 10;
		
		if (imgNum < rangePerImg){
			//below rangePerImg (1->9)
			splashImg = R.drawable.background;
		} else if (imgNum < rangePerImg*2){
			//between rangePerImg and rangePerImg*2 (10->19)
			splashImg = R.drawable.background2;
		} else if (imgNum < rangePerImg*3){
			//between rangePerImg*2 and rangePerImg*3 (20->29)
			splashImg = R.drawable.background3;
		} else if (imgNum < rangePerImg*4){
			// Values 30 to 39 pick background4.
			splashImg = R.drawable.background4;
		} else {
			// Values 40 to 50 fall back to the first image, so background gets 20 of the 50 values
			// (9 plus 11) and each other image gets 10.
			splashImg = R.drawable.background;
		}
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.splash_img);
		
		if (linearLayout != null){
			Drawable drawable = getResources().getDrawable(splashImg);
			linearLayout.setBackground(drawable);
		}
	}
	
	protected void setEndTimer(){
		// The Handler is created on the main thread in onCreate, so end() runs on that thread 1000
		// ms later.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
		  public void run() {	
			  end();
		  }
		}, 1000);
	}

	protected void end() {
		AppController.getInstance().home(this);
		// Finishing after opening home keeps the splash out of the back stack.
		finish();
	}

}
