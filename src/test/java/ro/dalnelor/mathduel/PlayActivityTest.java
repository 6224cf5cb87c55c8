/*
 * Drives PlayActivity under Robolectric with an intent carrying two player names, a level and an
 * operation list, then reads the question and option views back to check the generated questions,
 * answer marking, locking, scoring and the end-of-match dialog. The helpers work from what is on
 * screen: answer() recomputes the result from the shown members and sign, option() picks a right
 * or wrong option by comparing against that result, and round() taps one option per player and
 * then advances the main looper 500 ms so the next round opens. Each test calls start() first,
 * which replaces the shared activity field that every later helper reads.
 */
package ro.dalnelor.mathduel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * Rows are indexed by player, 0 for player 1 and 1 for player 2, as in QUESTION, whose columns
     * are first member, sign and second member.
     */
    static final int[][] OPTIONS = {
            {R.id.tvFirstOptionP1, R.id.tvSecondOptionP1, R.id.tvThirdOptionP1},
            {R.id.tvFirstOptionP2, R.id.tvSecondOptionP2, R.id.tvThirdOptionP2}};
    static final int[][] QUESTION = {
            {R.id.tvFirstMemberP1, R.id.tvSignP1, R.id.tvSecondMemberP1},
            {R.id.tvFirstMemberP2, R.id.tvSignP2, R.id.tvSecondMemberP2}};

    /**
     * Set by start(); every helper reads views from whichever activity was started last.
     */
    PlayActivity activity;

    void start(int level, String... operations) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("player1", "Ana")
                .putExtra("player2", "Dan")
                .putExtra("level", level)
                .putStringArrayListExtra("operationList", new ArrayList<>(Arrays.asList(operations)));
        // setup() takes the activity through create, start and resume, so the first question is on
        // screen before any helper reads it.
        activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Both players' questions as shown. */
    String questions() {
        StringBuilder shown = new StringBuilder();
        for (int[] player : QUESTION) {
            for (int id : player) {
                shown.append(text(id)).append(' ');
            }
        }
        return shown.toString();
    }

    /**
     * Only index 0 or 2 makes sense here, since index 1 holds the sign and would make parseInt
     * throw.
     */
    int member(int player, int index) {
        return Integer.parseInt(text(QUESTION[player][index]));
    }

    /** The answer worked out from the question on screen. */
    int answer(int player) {
        int a = member(player, 0), b = member(player, 2);
        switch (text(QUESTION[player][1])) {
            case "+": return a + b;
            case "-": return a - b;
            case "x": return a * b;
            // Any other sign, in practice the division sign, falls to integer division;
            // checkQuestion asserts exact divisibility for division questions, so the result is
            // exact there.
            default: return a / b;
        }
    }

    TextView option(int player, boolean right) {
        for (int id : OPTIONS[player]) {
            // With right true this returns the option showing the answer, with right false the
            // first one that doesn't; for 3 + 4 with options 6, 7, 9, right gives the second and
            // wrong the first.
            if (text(id).equals(String.valueOf(answer(player))) == right) {
                return activity.findViewById(id);
            }
        }
        // Reached when no option fits, for example when no option shows the answer.
        throw new AssertionError("no such option");
    }

    void waitMs(long ms) {
        // Robolectric's main looper is paused, so delayed tasks posted by the activity run only
        // when this moves its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One round: each player taps a right or wrong option, then the 500 ms pass. */
    void round(boolean p1Right, boolean p2Right) {
        option(0, p1Right).performClick();
        option(1, p2Right).performClick();
        // 500 ms is exactly the delay after which the next round opens:
        // answerMarksOptionsScoresLocksAndStartsANewRound sees no reset at 499 ms and a reset at
        // 500.
        waitMs(500);
    }

    int background(int id) {
        // The resource id the background was inflated from tells tv_rounded, tv_rounded_true and
        // tv_rounded_false apart.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    void assertUnlocked() {
        for (int[] player : OPTIONS) {
            for (int id : player) {
                assertTrue(activity.findViewById(id).isClickable());
                assertEquals(R.drawable.tv_rounded, background(id));
            }
        }
    }

    void assertScores(String p1, String p2, String p1Matches, String p2Matches) {
        assertEquals(Arrays.asList(p1, p2, p1Matches, p2Matches), Arrays.asList(text(R.id.tvScoreP1),
                text(R.id.tvScoreP2), text(R.id.tvP1GeneralScore), text(R.id.tvP2GeneralScore)));
    }

    /** Plays until player 1, player 2 or both reach ten right answers; returns the dialog. */
    Dialog playMatch(boolean p1Wins, boolean p2Wins) {
        // Ten rounds, since ten right answers end a match; the dialog shown at that point is then
        // fetched.
        for (int i = 0; i < 10; i++) {
            round(p1Wins, p2Wins);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Ends a match, presses a dialog button, and checks that a fresh round with new questions is open. */
    void playOnWith(int button, boolean p2Wins) {
        Dialog dialog = playMatch(true, p2Wins);
        // Snapshot of the questions from the final round, compared after the button press to show
        // that new ones were generated.
        String answered = questions();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        assertUnlocked();
        assertNotEquals(answered, questions());
    }

    void checkQuestions(int level, int[] mulDivRange, int[] addSubRange) {
        for (String sign : new String[] {"+", "-", "x", "\u00F7"}) {
            start(level, sign);
            // Addition and subtraction use addSubRange, multiplication and division use
            // mulDivRange.
            int[] range = sign.equals("+") || sign.equals("-") ? addSubRange : mulDivRange;
            for (int round = 0; round < 15; round++) {
                for (int player = 0; player < 2; player++) {
                    // Failure message naming the sign, level and both members, so a bad question
                    // can be read straight from the report.
                    String question = sign + " level " + level + ": " + member(player, 0) + " "
                            + text(QUESTION[player][1]) + " " + member(player, 2);
                    assertEquals(question, sign, text(QUESTION[player][1]));
                    checkQuestion(question, player, sign, range[0], range[1]);
                }
                // Both players answer wrongly, so no score reaches ten and no match-end dialog
                // interrupts the 15 rounds.
                round(false, false);
            }
        }
    }

    void checkQuestion(String question, int player, String sign, int min, int max) {
        int a = member(player, 0), b = member(player, 2);
        if (sign.equals("\u00F7")) {
            // The divisor lies in [min, max] and the quotient is a whole number in [1, max]; with
            // level 0's range {1, 5}, 20 ÷ 4 passes and 12 ÷ 5 fails because 12 % 5 is 2.
            assertTrue(question, b >= min && b <= max && a % b == 0 && a / b >= 1 && a / b <= max);
        } else {
            // Both members lie in [0, max] and at least one reaches min; with level 1's range {5,
            // 20}, 3 + 7 passes and 3 + 4 fails.
            assertTrue(question, a >= 0 && b >= 0 && a <= max && b <= max && Math.max(a, b) >= min);
            // For subtraction the first member is never smaller than the second, so the result is
            // never negative.
            assertTrue(question, !sign.equals("-") || a >= b);
        }
        Set<String> options = new HashSet<>();
        int right = 0;
        for (int id : OPTIONS[player]) {
            options.add(text(id));
            right += text(id).equals(String.valueOf(answer(player))) ? 1 : 0;
        }
        // Three distinct texts mean no option repeats another, and exactly one of them matches the
        // answer.
        assertEquals(question, 3, options.size());
        assertEquals(question, 1, right);
    }

    @Test
    public void questionsFollowTheLevelAndOperations() {
        checkQuestions(0, new int[] {1, 5}, new int[] {1, 9});
        checkQuestions(1, new int[] {4, 9}, new int[] {5, 20});
        checkQuestions(2, new int[] {4, 20}, new int[] {8, 100});

        // An empty list means all four operations.
        start(0);
        Set<String> signs = new HashSet<>();
        // 40 rounds give 80 questions, enough for all four signs to appear.
        for (int round = 0; round < 40; round++) {
            signs.add(text(R.id.tvSignP1));
            signs.add(text(R.id.tvSignP2));
            round(false, false);
        }
        assertEquals(new HashSet<>(Arrays.asList("+", "-", "x", "\u00F7")), signs);
    }

    @Test
    public void answerMarksOptionsScoresLocksAndStartsANewRound() {
        start(0, "+");
        TextView right = option(0, true);
        right.performClick();
        // The tapped option turns to the right-answer background at once, before any delay passes.
        assertEquals(R.drawable.tv_rounded_true, background(right.getId()));
        assertScores("1", "0", "0", "0");
        waitMs(500);
        for (int id : OPTIONS[0]) {
            // After the delay, the player who answered stays locked out of all three options.
            assertFalse(activity.findViewById(id).isClickable());
        }
        // The round waits for player 2.
        assertTrue(activity.findViewById(R.id.tvFirstOptionP2).isClickable());
        // The background stays marked until the whole round restarts.
        assertEquals(R.drawable.tv_rounded_true, background(right.getId()));

        TextView wrong = option(1, false);
        wrong.performClick();
        assertEquals(R.drawable.tv_rounded_false, background(wrong.getId()));
        assertScores("1", "0", "0", "0");
        // The delay counts from player 2's tap: at 499 ms the round has not restarted and the
        // tapped option is still clickable, and one more millisecond opens the next round.
        waitMs(499);
        assertTrue(wrong.isClickable());
        waitMs(1);
        assertUnlocked();

        // A second tap before the lock counts once and leaves the next round open to that player.
        right = option(0, true);
        right.performClick();
        option(1, false).performClick();
        // The repeat tap comes 100 ms after the first one, before the lock; the score goes from 1
        // to 2, not 3.
        waitMs(100);
        right.performClick();
        assertScores("2", "0", "0", "0");
        waitMs(500);
        assertUnlocked();
    }

    @Test
    public void tenRightAnswersWinAndBothAtTenDraw() {
        start(0, "+");
        // Only Ana answers rightly, so the score ends at 10 to 0 and she gets one match.
        Dialog dialog = playMatch(true, false);
        assertTrue(dialog.isShowing());
        // Both halves of the dialog, tvWinner and tvWinnerP2, carry the same text.
        assertEquals("Ana has won the game!", ((TextView) dialog.findViewById(R.id.tvWinner)).getText());
        assertEquals("Ana has won the game!", ((TextView) dialog.findViewById(R.id.tvWinnerP2)).getText());
        assertScores("10", "0", "1", "0");

        // Continue sets the scores back to 0 but keeps the match counts, so the next match ends 0
        // to 10 with counts of 1 each.
        dialog.findViewById(R.id.tvContinue).performClick();
        dialog = playMatch(false, true);
        assertEquals("Dan has won the game!", ((TextView) dialog.findViewById(R.id.tvWinnerP2)).getText());
        assertScores("0", "10", "1", "1");

        dialog.findViewById(R.id.tvContinue).performClick();
        // When both are right every round, both reach ten in the same round; that is a draw, and
        // each match count goes up by one.
        dialog = playMatch(true, true);
        assertEquals("It's a draw game!", ((TextView) dialog.findViewById(R.id.tvWinner)).getText());
        assertEquals("It's a draw game!", ((TextView) dialog.findViewById(R.id.tvWinnerP2)).getText());
        assertScores("10", "10", "2", "2");
    }

    @Test
    public void continueKeepsMatchCountsFromEitherHalf() {
        start(2, "+");
        // The continue button on each half of the dialog is tried in turn; two wins for Ana leave
        // the counts at 2 to 0.
        for (int button : new int[] {R.id.tvContinue, R.id.tvContinueP2}) {
            playOnWith(button, false);
        }
        assertScores("0", "0", "2", "0");
        // The counts restarted: nine more right answers don't end the match.
        for (int i = 0; i < 9; i++) {
            // Nine right answers leave the score at 9 and add no match, so the score had restarted
            // from 0.
            round(true, false);
        }
        assertScores("9", "0", "2", "0");
    }

    @Test
    public void newGameResetsMatchCountsFromEitherHalf() {
        start(2, "+");
        for (int button : new int[] {R.id.tvNewGame, R.id.tvNewGameP2}) {
            // p2Wins true makes each match a draw, yet both counts return to 0 after New Game.
            playOnWith(button, true);
            assertScores("0", "0", "0", "0");
        }
    }

    @Test
    public void mainClosesTheDialogAndTheMatchFromEitherHalf() {
        for (int button : new int[] {R.id.tvMain, R.id.tvMainP2}) {
            // A fresh activity is started for each button because Main finishes the one before.
            start(0, "+");
            Dialog dialog = playMatch(true, false);
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }
}
