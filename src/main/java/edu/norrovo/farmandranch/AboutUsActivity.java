/*
 * Fades out the about-us image the first time this screen opens in the app process. On later opens
 * it sets the image almost transparent right away instead of animating again. The static flag
 * lasts as long as the process, not the activity.
 */
package edu.norrovo.farmandranch;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AboutUsActivity extends Activity {
	/***
	 * Static variable to mark if the animation has been shown once already.
	 */
	private static boolean animationShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		if (!animationShown) {
			ImageView aboutImage = (ImageView) findViewById(R.id.aboutus_imageView3);
			Animation fadeOut = AnimationUtils.loadAnimation(this,
					R.anim.fadeout);
			fadeOut.setFillAfter(true);

			aboutImage.startAnimation(fadeOut);
			animationShown = true;
		} else {
			ImageView aboutImage = (ImageView) findViewById(R.id.aboutus_imageView3);
			// ImageView.setAlpha(int) takes 0 to 255, so 10 leaves the image nearly invisible,
			// close to where the fade left it with setFillAfter.
			aboutImage.setAlpha(10);
		}
	}

}
