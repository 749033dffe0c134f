/*
 * Stand-in for the Unity engine's player activity (an engine: a plain stand-in, not a rebuild).
 * The engine's activity shows the game; this one is a plain Activity for the game's own activity
 * to extend.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
