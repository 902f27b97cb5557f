/*
 * Bridges a Unity game activity to Android services through static methods: toasts and alert
 * dialogs, saving text as an SVG file on external storage and passing it to the media scanner,
 * picking a file to load, and Google Play Games sign-in, score submission and leaderboards.
 * onCreate builds the shared GameHelper, and onStart, onStop and onActivityResult forward to it.
 * setMessages, SignIn, SignOut and ShowLeaderboard dereference mGameHelper directly, so they need
 * onCreate to have run first. All state lives in static fields shared across calls, including a
 * pending leaderboard request that a successful sign-in picks up. Methods that show UI cast their
 * Context to Activity and post the work to the UI thread.
 */
package belbeZa.eggSmasherFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidHelper extends UnityPlayerActivity{
	/**
	 * Activity captured at initialization; the sign-in listener uses it to reopen the leaderboard,
	 * since the listener has no context of its own.
	 */
	static Activity activity;
	static MediaScannerConnection msConn;
	/**
	 * Path of the last file picked through LoadFile, set in onActivityResult; it stays empty until
	 * a pick succeeds.
	 */
	static String thisFileName = "";
	static EditText input;
	static String inputName;
	/**
	 * Request codes for startActivityForResult; they differ so onActivityResult can tell a file
	 * pick from the leaderboard screen.
	 */
	static int LOAD_FILE = 10000;
	static int REQUEST_LEADERBOARD = 20000;
	static GameHelper mGameHelper = null;
	/**
	 * Pending leaderboard: ShowLeaderboard stores a non-empty ID here, with its SCORE, when the
	 * player is signed out, and the listener replays it when sign-in succeeds.
	 */
	static String LeaderboardID = "";
	static int SCORE = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		InitializeGooglePlay(this);
		Log.d("OverrideActivity", "onCreate called!");
   }	
	
	@Override
	protected void onStart() {
	  super.onStart();
	  // mGameHelper already exists here because onCreate created it.
	  mGameHelper.onStart(this);
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  mGameHelper.onStop();
	}
	
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
	  super.onActivityResult(request, response, data);
	  // A file chosen for LOAD_FILE is kept for the game; every result is passed on to GameHelper.
	  if(request == LOAD_FILE && response == RESULT_OK)
		  thisFileName = data.getData().getPath();
	  mGameHelper.onActivityResult(request, response, data);
	}
		
	
    public static void showToast( final Context context, final String message, final int duration ){
		// The context must be an Activity, or the cast throws; the toast is posted to the UI
		// thread so callers on other threads can use it.
		Activity a = (Activity)context;
		a.runOnUiThread(new Runnable(){
			@Override
			 public void run(){
			     Toast.makeText( context, message, duration).show();
			}
		});
	}
	
	
	public static void updateGallery(Context context, final String imageFileName){
		// The callbacks use their own connection, as a later call replaces msConn.
		final MediaScannerConnection[] own = new MediaScannerConnection[1];
		msConn = own[0] = new MediaScannerConnection(context,  new MediaScannerConnection.MediaScannerConnectionClient(){

			public void onMediaScannerConnected(){
				// Scanning starts only once the connection is up, and completion disconnects, so
				// each call makes one connection for one file.
				own[0].scanFile(imageFileName, null);
				Log.i("msClient obj  in Photo Utility", "connection established");
			}

			public void onScanCompleted(String path, Uri uri){
				own[0].disconnect();
				Log.i("msClient obj in Photo Utility","scan completed");
			}});
		msConn.connect();
		
	}
	
	static String getDateString(){
    	// Gives year, abbreviated month and day, then hour on a 12-hour clock, minute and second,
    	// joined by underscores, with month names in the device locale.
    	SimpleDateFormat s = new SimpleDateFormat("yyyyMMMdd_hh_mm_ss", java.util.Locale.getDefault());
    	return s.format(new Date());
    }
	
	
	public static void ShowMessage(Context context, String text){
		// As with showToast, the dialog is built on the UI thread, with a single OK button that
		// only closes it.
		Activity a = (Activity)context;

		a.runOnUiThread(new Runnable(){
			@Override
			 public void run(){

 				new AlertDialog.Builder(context)
				.setPositiveButton("OK",null)
				.setMessage(text)
				.create()
				.show();

			}
		});
	}
	
	public static void SaveFile(Context context, String text){
		Activity a = (Activity)context;

		a.runOnUiThread(new Runnable(){
			@Override
			 public void run(){
				try{
					final EditText input = new EditText(context);
					
					// Ask for a file name, then write the text to <external storage>/SVG/<name>.svg
					new AlertDialog.Builder(context)
					.setView(input)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener(){
								@Override
							 public void onClick(DialogInterface dialog,int whichButton) {
								 
								try{
									// The typed name is used as is; an empty name gives a file
									// named .svg in the SVG folder, and any I/O error falls
									// through to the failure toast.
									inputName = String.valueOf(input.getText());
									
									File folder = new File(Environment.getExternalStorageDirectory()+"/SVG/");
									if(!folder.exists()){ folder.mkdirs(); }

									File file = new File(Environment.getExternalStorageDirectory()+"/SVG/"+inputName+".svg");
									OutputStream fo = new FileOutputStream(file);
									
									PrintWriter writer = new PrintWriter(fo);
									writer.println(text);
								    writer.close();
								    fo.close();
								    
								    // The saved file is handed to the media scanner so it can be
								    // listed by other apps.
								    updateGallery(context,file.getAbsolutePath());
								    Toast.makeText(context, "File saved", Toast.LENGTH_LONG).show();
								}
								catch(Exception e)
								{
									Toast.makeText(context, "File save failed. Check internet connection, and External Storage access. Writing settings changed in midflight have been known to confuse file writing process of Android. Try restarting app to fix it.", Toast.LENGTH_LONG).show();			
								}
							 }
						 
					})
					.setNegativeButton("Cancel", null)
					.setMessage("Save SVG")
					.create()
					.show();
					
				}

				
				catch(Exception e) {}
			}
		});
	}
	
	static void LoadFile(Context context){
		// Starts a chooser for any file; the chosen path is taken in onActivityResult under
		// LOAD_FILE. The two extras supply a title and button text for file managers that read
		// these keys.
		Intent intent = new Intent();
		intent.setType("file/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("org.openintents.extra.TITLE", "Choose SVG file");
		intent.putExtra("org.openintents.extra.BUTTON_TEXT", "Open");
		((Activity) context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), LOAD_FILE);
	}
	
	
	static void setMessages(String mSignIn, String mSignOut, String mUnknown){
		// Replaces the default messages set in InitializeGooglePlay.
		mGameHelper.setSigningInMessage(mSignIn);
		mGameHelper.setSigningOutMessage(mSignOut);
		mGameHelper.setUnknownErrorMessage(mUnknown);
	}
	
	static void InitializeGooglePlay(Activity context){
		mGameHelper = new GameHelper(context);
		mGameHelper.setSigningInMessage("Signing in to Google+");
		mGameHelper.setSigningOutMessage("Signed out of Google+");
		mGameHelper.setUnknownErrorMessage("Could not sign in to Google+");
		// Stored for the listener below, which has no other way to reach the activity.
		activity = context;
		GameHelper.GameHelperListener GameListener = new GameHelper.GameHelperListener() {
	    	@Override
	    	public void onSignInFailed() {
	    	  Log.w("ANROID HELPER","Failed to initilize");
	    	}

	    	@Override
	    	public void onSignInSucceeded() {
	    	  Log.w("ANROID HELPER","Succeeded to initilize");
	    	  
	    	  // A leaderboard request was pending on sign-in; show it now
	    	  if(LeaderboardID != "" && mGameHelper.isSignedIn())
	    		  ShowLeaderboard(activity,SCORE,LeaderboardID);
	    	}
	      };
	    
	    // Sign-in results arrive through this listener, including the one that resumes a pending
	    // leaderboard.
	    mGameHelper.setup(GameListener);
	}
	
	static void SignIn(Context context){
		// A sign-in is started only when not already signed in, and it is posted to the UI thread.
		if (!mGameHelper.isSignedIn()) {
			
			Activity a = (Activity)context;
			a.runOnUiThread(new Runnable(){
			@Override
			 public void run(){
				if(mGameHelper != null)
			  mGameHelper.beginUserInitiatedSignIn();
			}
			});
		}
	}
	
	
	static void SignOut(Context context){
		// Mirror of SignIn: a sign-out happens only when currently signed in.
		if (mGameHelper.isSignedIn()) {
			Activity a = (Activity)context;
			a.runOnUiThread(new Runnable(){
			@Override
			 public void run(){
				if(mGameHelper != null)
			  mGameHelper.signOut();
			}
			});
		}
	}
	
	static void NewScore(String LEADERBOARD_ID, int score){
		try{
		
			// Submits silently: nothing happens without a games client, and any exception is
			// swallowed, so the caller never sees a failure.
			if(mGameHelper != null)
				if(mGameHelper.getGamesClient() != null)
		  		mGameHelper.getGamesClient().submitScore(LEADERBOARD_ID,score);
		}
		catch(Exception e){
	    	   
     	}
			
	}
	static void ShowLeaderboard(Context context,int score, String LEADERBOARD_ID){
	
    		// Clearing first stops a replayed call from leaving the request pending for later
    		// sign-ins. Example: called with 120 and ID X while signed out, it stores X and 120
    		// and signs in; on success the listener calls back with 120 and X, the ID is cleared,
    		// and the signed-in branch submits 120 and opens the board for X.
    		LeaderboardID = "";
		SCORE = score;
		if (!mGameHelper.isSignedIn()) {
    		
    		LeaderboardID = LEADERBOARD_ID ;
    		
    		SignIn(context);
    		    	  
	    }
    	else{
       		try{
   			if(mGameHelper != null)
   					if(mGameHelper.getGamesClient() != null)
   					{
   						// The score is submitted first, then the board opens under
   						// REQUEST_LEADERBOARD; its result reaches GameHelper through
   						// onActivityResult.
   						mGameHelper.getGamesClient().submitScore(LEADERBOARD_ID,score);
   			  		((Activity)context).startActivityForResult(mGameHelper.getGamesClient().getLeaderboardIntent(LEADERBOARD_ID), REQUEST_LEADERBOARD);
   					}
   			}
   			catch(Exception e){
   		    	   
   			}
    	}
	}
}
