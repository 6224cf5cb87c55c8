/*
 * Checks that the app's launcher activity is the settings screen and that its Play button passes
 * player names, level and operations to PlayActivity. launch() finds the launcher through the
 * package manager's launch intent, as a home screen would, so the first test also proves the
 * manifest's launcher entry. The second test feeds the intent that was started back into
 * PlayActivity to show the names reach the play screen, then checks what an untouched settings
 * screen sends.
 */
package ro.dalnelor.mathduel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Starts the activity that the manifest names as the launcher, as the launcher would. */
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry; its component
        // names the class to build.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ro.dalnelor.mathduel");
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launchShowsTheSettingsScreen() throws Exception {
        Activity activity = launch();
        assertEquals(SettingsActivity.class, activity.getClass());
        assertEquals("Player 1", ((EditText) activity.findViewById(R.id.etPlayer1)).getHint().toString());
        assertEquals("Player 2", ((EditText) activity.findViewById(R.id.etPlayer2)).getHint().toString());
        RadioGroup level = activity.findViewById(R.id.rgLevel);
        // Three children, one per level, which the next test reads by index.
        assertEquals(3, level.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(level.getChildAt(i) instanceof RadioButton);
        }
        int[] boxes = {R.id.cbAddition, R.id.cbSubtraction, R.id.cbMultiplication, R.id.cbDivision};
        String[] signs = {"+", "-", "x", "\u00F7"};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(signs[i], ((CheckBox) activity.findViewById(boxes[i])).getText().toString());
        }
        assertNotNull(activity.findViewById(R.id.tvPlay));
    }

    @Test
    public void playSendsNamesLevelAndOperationsToPlayActivity() throws Exception {
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.etPlayer1)).setText("Ana");
        ((RadioGroup) activity.findViewById(R.id.rgLevel)).getChildAt(1).performClick();
        // Ticked out of order: the list still follows +, -, x, ÷.
        activity.findViewById(R.id.cbDivision).performClick();
        // Division is ticked before addition, yet the list sent still puts addition first.
        activity.findViewById(R.id.cbAddition).performClick();
        activity.findViewById(R.id.tvPlay).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ana", intent.getStringExtra("player1"));
        // Player 2's name is left empty, so the hint text "Player 2" is what gets sent.
        assertEquals("Player 2", intent.getStringExtra("player2"));
        // 99 is a default outside the tested values, so a missing extra can't pass as level 1 or
        // as -1.
        assertEquals(1, intent.getIntExtra("level", 99));
        assertEquals(Arrays.asList("+", "\u00F7"), intent.getStringArrayListExtra("operationList"));

        // PlayActivity is built from exactly the intent the settings screen produced.
        Activity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        assertEquals("Ana", ((TextView) play.findViewById(R.id.tvPlayer1)).getText().toString());
        assertEquals("Player 2", ((TextView) play.findViewById(R.id.tvPlayer2)).getText().toString());

        // Nothing chosen: no level (-1) and an empty operation list.
        Activity untouched = launch();
        untouched.findViewById(R.id.tvPlay).performClick();
        intent = shadowOf(untouched).getNextStartedActivity();
        // With no radio button checked the level is -1.
        assertEquals(-1, intent.getIntExtra("level", 99));
        assertEquals(Collections.emptyList(), intent.getStringArrayListExtra("operationList"));
    }
}
