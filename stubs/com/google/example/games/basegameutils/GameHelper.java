// Stand-in for the Play Games sign-in helper, which is not rebuilt here. Signing in starts a
// sign-in screen for result; its answer, handed on through onActivityResult, signs the player in
// (RESULT_OK) or fails. The games client is given out only while signed in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.games.GamesClient;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	public static final String ACTION_SIGN_IN = "com.google.example.games.basegameutils.SIGN_IN";
	public static final int RC_SIGN_IN = 9001;

	Activity mActivity;
	GameHelperListener mListener;
	GamesClient mGamesClient = new GamesClient();
	boolean mSignedIn = false;
	String mSigningInMessage = "", mSigningOutMessage = "", mUnknownErrorMessage = "";

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	public void setSigningInMessage(String message) { mSigningInMessage = message; }
	public void setSigningOutMessage(String message) { mSigningOutMessage = message; }
	public void setUnknownErrorMessage(String message) { mUnknownErrorMessage = message; }

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	/**
	 * Only records the activity; the Play Games helper also starts connecting here.
	 */
	public void onStart(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Empty here, while the Play Games helper disconnects its client on stop.
	 */
	public void onStop() {
	}

	public void onActivityResult(int request, int response, Intent data) {
		if (request != RC_SIGN_IN) return;
		mSignedIn = response == Activity.RESULT_OK;
		if (mSignedIn) {
			mListener.onSignInSucceeded();
		} else {
			Toast.makeText(mActivity, mUnknownErrorMessage, Toast.LENGTH_LONG).show();
			mListener.onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		Toast.makeText(mActivity, mSigningInMessage, Toast.LENGTH_SHORT).show();
		mActivity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void signOut() {
		mSignedIn = false;
		Toast.makeText(mActivity, mSigningOutMessage, Toast.LENGTH_SHORT).show();
	}

	public GamesClient getGamesClient() {
		return mSignedIn ? mGamesClient : null;
	}
}
