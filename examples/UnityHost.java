/*
 * Drives the game's activity under Robolectric the way Unity would. It builds the activity, then
 * calls init with sdkType 1, login and getCpuInfo. After the main looper has run, it prints each
 * message that UnitySendMessage logged under the Unity tag.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.tortetro.anysdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity's part: starts the game's activity, makes a few of Unity's calls and prints every answer. */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void play() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.init("GameRoot", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false, 1);
		MainActivity.login();
		MainActivity.getCpuInfo();
		// Answers that are posted to the main looper are logged only when it idles, so this must
		// come before reading the log.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("UnitySendMessage " + item.msg);
		}
	}
}
