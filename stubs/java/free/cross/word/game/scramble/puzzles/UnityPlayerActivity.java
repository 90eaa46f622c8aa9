/*
 * Stand-in for the Unity player's activity, the game screen. Unity is the host program and is not
 * rebuilt here: this empty activity is what the float windows' play buttons open.
 */
package free.cross.word.game.scramble.puzzles;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
