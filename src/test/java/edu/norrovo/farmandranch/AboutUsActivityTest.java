/*
 * Opens the about screen from the main menu's options item, then builds it twice in one test: the
 * first build fades the image by animation, the second shows it already faded with no animation.
 * Both builds sit in one test because AppTestSupport resets the static shown flag after each test.
 */
package edu.norrovo.farmandranch;

import android.content.Intent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends AppTestSupport {

	@Test
	public void aboutFadesItsImageOnTheFirstVisitOnly() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.main_about, 0);
		Intent about = shadowOf(menu).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

		ImageView first = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get()
				.findViewById(R.id.aboutus_imageView3);
		Animation fade = first.getAnimation();
		Transformation end = new Transformation();
		// Sampling the animation at its end time gives its final alpha, 10/255; the image's own
		// alpha stays 255 because only the animation dims it.
		fade.getTransformation(fade.getStartTime() + fade.getDuration(), end);
		assertEquals(10 / 255f, end.getAlpha(), 0.001);
		assertEquals(255, first.getImageAlpha());

		ImageView later = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get()
				.findViewById(R.id.aboutus_imageView3);
		assertNull(later.getAnimation());
		assertEquals(10, later.getImageAlpha());
	}
}
