/*
 * Holds launch(), which AndroidHelperTest calls before every test, and a single test that shows a
 * message from a system property and prints the dialog's text.
 */
package belbeZa.eggSmasherFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: does the host's part, as the device does, then makes the game's ShowMessage call.
 * Run with: mvn -q test -Dtest=Example -Dmessage="Hello there"
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** Launches AndroidHelper to resumed from the launch intent that the package manager resolves. */
	static AndroidHelper launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Loads the class the manifest names as launcher; asSubclass throws if it is not an
		// Activity.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate and resume, and makes it
		// visible.
		return (AndroidHelper) Robolectric.buildActivity(main, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		AndroidHelper.ShowMessage(launch(), System.getProperty("message", "Hello"));
		System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
