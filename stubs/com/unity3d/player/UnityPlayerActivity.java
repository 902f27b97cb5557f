// Stand-in for the Unity engine's activity, which is not rebuilt here: a plain Activity that
// AndroidHelper extends, so the game's Android side builds and runs without the engine.
package com.unity3d.player;

import android.app.Activity;

/**
 * No player view or lifecycle forwarding, which Unity's activity sets up.
 */
public class UnityPlayerActivity extends Activity {
}
