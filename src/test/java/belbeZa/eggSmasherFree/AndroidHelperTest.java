/*
 * Drives AndroidHelper's static calls under Robolectric against a freshly launched activity in
 * each test, then checks what the user would see: toasts, dialogs, log lines, saved files and the
 * screens started for result. Sign-in and leaderboards run on the stubbed GameHelper and
 * GamesClient, so a test decides each sign-in outcome by answering the started screen itself. Work
 * that lands on the main looper only runs once idle() is called, so the checks follow it.
 */
package belbeZa.eggSmasherFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {
	/**
	 * Set anew by launch() before every test; tests pass it wherever AndroidHelper wants an
	 * activity.
	 */
	AndroidHelper activity;

	@Before
	public void launch() throws Exception {
		// Reset before each launch so that no test sees a value another test left behind.
		AndroidHelper.LeaderboardID = "";
		// Goes through the package's launch intent, so the manifest must name AndroidHelper as the
		// launcher, or the cast in launch() fails.
		activity = Example.launch();
	}

	static void idle() {
		// Runs what is queued on the main looper, such as work that follows a dialog click or a
		// background callback, so it has landed before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		// Null when no toast has been shown in the test, which the sign-out check relies on.
		return ShadowToast.getTextOfLatestToast();
	}

	IntentForResult started() {
		// Each call takes the next screen started for result, and gives null once none are left.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	// The screen started for result answers, as on the device.
	void answer(IntentForResult request, int result, Intent data) {
		// receiveResult finds the pending request by its intent, so pass the same request that
		// started() returned.
		shadowOf(activity).receiveResult(request.intent, result, data);
	}

	@Test
	public void startsResumedWithPlayGamesSetUp() {
		// setup() left the activity resumed, and creating it stored it in AndroidHelper's static
		// activity field.
		assertTrue(activity.isResumed());
		assertSame(activity, AndroidHelper.activity);
	}

	@Test
	public void showsToastAndMessage() {
		AndroidHelper.showToast(activity, "Egg smashed", Toast.LENGTH_LONG);
		assertEquals("Egg smashed", toast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		AndroidHelper.ShowMessage(activity, "Game over");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game over", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	// Types the name into SaveFile's dialog and presses the button.
	static void saveAs(String name, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails early if the latest dialog is not SaveFile's prompt.
		assertEquals("Save SVG", shadowOf(dialog).getMessage());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void savesSvgUnderTheGivenName() throws Exception {
		// SaveFile writes under an SVG folder in external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), "SVG");
		AndroidHelper.SaveFile(activity, "<svg/>");
		saveAs("egg", AlertDialog.BUTTON_POSITIVE);
		// A newline follows the content, so "<svg/>" reads back as seven characters: six plus the
		// newline.
		assertEquals("<svg/>\n", new String(Files.readAllBytes(new File(folder, "egg.svg").toPath())));
		assertEquals("File saved", toast());

		AndroidHelper.SaveFile(activity, "<svg></svg>");
		// Cancelling writes nothing.
		saveAs("skip", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(new File(folder, "skip.svg").exists());

		AndroidHelper.SaveFile(activity, "<svg></svg>");
		// The slash points into a subfolder that the test never creates, so the write fails and
		// the failure toast appears.
		saveAs("missing/egg", AlertDialog.BUTTON_POSITIVE);
		assertTrue(toast().startsWith("File save failed."));
	}

	@Test
	public void scansPathInTheGallery() throws Exception {
		AndroidHelper.updateGallery(activity, "/sdcard/SVG/egg.svg");
		// Polls for the scan result for up to 100 rounds of 20 ms, about 2 s, idling each time so
		// that callbacks posted to the main looper can run.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("msClient obj in Photo Utility").isEmpty(); i++) {
			Thread.sleep(20);
			idle();
		}
		// The connection line is logged under a tag with two spaces before "in", and the scan line
		// under a tag with one; each is looked up by its exact tag.
		assertEquals("connection established", ShadowLog.getLogsForTag("msClient obj  in Photo Utility").get(0).msg);
		assertEquals("scan completed", ShadowLog.getLogsForTag("msClient obj in Photo Utility").get(0).msg);
	}

	@Test
	public void datesTheCurrentTime() {
		// Times just before and just after the call are both accepted, so a second that rolls over
		// mid-call still passes; hh is the 12-hour hour, so 14:05:09 formats as 02_05_09.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMMdd_hh_mm_ss", Locale.getDefault());
		String before = format.format(new Date());
		String date = AndroidHelper.getDateString();
		assertTrue(date, date.equals(before) || date.equals(format.format(new Date())));
	}

	@Test
	public void keepsTheChosenFile() {
		AndroidHelper.LoadFile(activity);
		IntentForResult chooser = started();
		assertEquals(AndroidHelper.LOAD_FILE, chooser.requestCode);
		assertEquals("File Chooser", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual GET_CONTENT request.
		Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("file/*", content.getType());
		// The stored name is the URI's path, "/sdcard/SVG/egg.svg".
		answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/SVG/egg.svg")));
		assertEquals("/sdcard/SVG/egg.svg", AndroidHelper.thisFileName);

		AndroidHelper.LoadFile(activity);
		// A cancelled choice with no data leaves the earlier name in place.
		answer(started(), Activity.RESULT_CANCELED, null);
		assertEquals("/sdcard/SVG/egg.svg", AndroidHelper.thisFileName);
	}

	@Test
	public void signsInAndOutWithTheGamesMessages() {
		AndroidHelper.setMessages("In", "Out", "Oops");
		// Signing out before ever signing in shows no toast.
		AndroidHelper.SignOut(activity);
		assertNull(toast());

		AndroidHelper.SignIn(activity);
		assertEquals("In", toast());
		// A cancelled sign-in screen counts as a failure: the stub shows the unknown-error text,
		// and AndroidHelper logs that it failed to initialise.
		answer(started(), Activity.RESULT_CANCELED, null);
		assertEquals("Oops", toast());
		assertEquals("Failed to initilize", ShadowLog.getLogsForTag("ANROID HELPER").get(0).msg);
		assertFalse(AndroidHelper.mGameHelper.isSignedIn());

		AndroidHelper.SignIn(activity);
		answer(started(), Activity.RESULT_OK, null);
		assertTrue(AndroidHelper.mGameHelper.isSignedIn());
		AndroidHelper.SignIn(activity);
		// Once signed in, SignIn starts no further sign-in screen.
		assertNull(started());

		AndroidHelper.SignOut(activity);
		assertEquals("Out", toast());
		assertFalse(AndroidHelper.mGameHelper.isSignedIn());
	}

	/**
	 * Checks that the next started screen is this board's leaderboard and that it lists exactly
	 * these scores, in the order they were submitted.
	 */
	void leaderboardOpened(String board, Long... scores) {
		IntentForResult leaderboard = started();
		assertEquals(AndroidHelper.REQUEST_LEADERBOARD, leaderboard.requestCode);
		assertEquals(board, leaderboard.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		assertEquals(Arrays.asList(scores), leaderboard.intent.getSerializableExtra(GamesClient.EXTRA_SCORES));
	}

	@Test
	public void submitsScoresToTheirBoards() {
		// Submitted before sign-in, when the stub hands out no games client, so 1 never reaches
		// the board.
		AndroidHelper.NewScore("eggs", 1);
		AndroidHelper.SignIn(activity);
		answer(started(), Activity.RESULT_OK, null);
		AndroidHelper.NewScore("eggs", 5);
		AndroidHelper.NewScore("time", 9);
		// ShowLeaderboard submits its score before opening the board, so "eggs" lists 5 and then
		// 7, while 9 stays on "time".
		AndroidHelper.ShowLeaderboard(activity, 7, "eggs");
		leaderboardOpened("eggs", 5L, 7L);
	}

	@Test
	public void leaderboardWaitsForSignIn() {
		// Not signed in, so a sign-in screen opens first; cancelling it means no leaderboard
		// opens.
		AndroidHelper.ShowLeaderboard(activity, 2, "eggs");
		answer(started(), Activity.RESULT_CANCELED, null);
		assertNull(started());

		AndroidHelper.ShowLeaderboard(activity, 4, "time");
		// After a successful sign-in, the waiting leaderboard opens with the score given to it.
		answer(started(), Activity.RESULT_OK, null);
		leaderboardOpened("time", 4L);
	}
}
