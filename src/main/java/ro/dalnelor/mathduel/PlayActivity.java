/*
 * Runs a two-player arithmetic duel: each player gets a separate question and three tappable
 * choices, one of them correct. onCreate binds the views, reads names, level and allowed
 * operations from the launching Intent, and fills both sides with regenerateValues, which draws an
 * operation and members into that player's MathOperation and mixes the correct result with two
 * nearby distractors. onClick scores a tap, colours it and locks that side 500 ms later; once both
 * sides are locked, checkWinner either deals the next round or ends the game at GAME_TO correct
 * answers and opens a dialog to continue, restart or leave.
 */
package ro.dalnelor.mathduel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Handles clicks on the six option views itself. The per-round state in the fields below is read
 * and written from click handlers and from Handler callbacks posted from them, and both run on the
 * UI thread, so these updates never overlap.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Difficulty read from the Intent. Values 0 and 1 each select their own member ranges in
     * regenerateValues, and any other value falls through to the widest ranges.
     */
    int level = 0;
    /**
     * Operation symbols a question may use. regenerateValues picks one uniformly and compares it
     * with "+", "-", "x" and "÷"; only those four strings lead to a branch that sets the members.
     */
    ArrayList<String> operationList = new ArrayList<>();
    /**
     * Scratch list for regenerateValues. It is cleared at the start of each call, then holds the
     * correct result and the first distractor, so the second distractor differs from both.
     */
    ArrayList<Integer> excludedValues = new ArrayList<>();
    /**
     * Correct answers per player in the current game. checkWinner compares them with GAME_TO and
     * zeroes both when a game ends.
     */
    int okCountP1 = 0, okCountP2 = 0;
    int notOkCountP1 = 0, notOkCountP2 = 0;
    /**
     * Question, correct result and tapped answer for player 1 and player 2. regenerateValues
     * refills them each round, and onClick records the tap into them.
     */
    MathOperation math1 = new MathOperation(), math2 = new MathOperation();
    /**
     * Correct answers needed to win a game. A player's counter grows by at most one per round, so
     * checkWinner can test for equality rather than "at least".
     */
    private static final int GAME_TO = 10;
    private boolean isEnterP1Clicked;
    TextView tvPlayer1, tvPlayer2;
    TextView tvFirstMemberP1, tvFirstMemberP2;
    TextView tvSignP1, tvSignP2;
    TextView tvSecondMemberP1, tvSecondMemberP2;

    TextView tvFirstOptionP1, tvFirstOptionP2;
    TextView tvSecondOptionP1, tvSecondOptionP2;
    TextView tvThirdOptionP1, tvThirdOptionP2;
    TextView tvScoreP1, tvScoreP2;
    TextView tvP1GeneralScore, tvP2GeneralScore;
    /**
     * Games won per player across replays. Continue in the winner dialog keeps them, and New game
     * zeroes them.
     */
    int p1GeneralScore, p2GeneralScore;
    /**
     * Set when a side is locked after the 500 ms delay. The side that locks second sees the other
     * flag already set and calls checkWinner, so it runs once per round.
     */
    private boolean hasP1Answered;
    private boolean hasP2Answered;
    /**
     * Set at once by a player's first tap in a round, before the delayed lock, and cleared only by
     * makePFieldsClickable.
     */
    private boolean hasP1Tapped, hasP2Tapped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Views must be bound first, because getIntentValues writes the player names into them and
        // regenerateValues fills the question views.
        initializeVariables();
        getIntentValues();
        // Each side gets its own draw and its own MathOperation, so the two players usually see
        // different questions.
        regenerateValues(tvFirstMemberP1, tvSecondMemberP1, tvSignP1, tvFirstOptionP1, tvSecondOptionP1, tvThirdOptionP1, math1);
        regenerateValues(tvFirstMemberP2, tvSecondMemberP2, tvSignP2, tvFirstOptionP2, tvSecondOptionP2, tvThirdOptionP2, math2);
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        tvPlayer1.setText(intent.getStringExtra("player1"));
        tvPlayer2.setText(intent.getStringExtra("player2"));
        // Without a "level" extra the game uses level 0, the smallest ranges.
        level = intent.getIntExtra("level", 0);
        operationList = intent.getStringArrayListExtra("operationList");
        // This log runs before the empty-list fallback, so it lists only the operations that came
        // from the Intent.
        for(int i=0;i<operationList.size();i++){
            Log.i("operation "+i,operationList.get(i));
        }
        // An empty selection allows all four operations, giving a mixed game instead of nothing to
        // draw from.
        if (operationList.isEmpty()) {
            operationList.add("+");
            operationList.add("-");
            operationList.add("x");
            operationList.add("÷");
        }
    }


    /**
     * Binds every view by id and registers this activity as the click listener on the six option
     * views only; the name, member, sign and score views just receive text.
     */
    private void initializeVariables() {
        tvPlayer1 = findViewById(R.id.tvPlayer1);
        tvPlayer2 = findViewById(R.id.tvPlayer2);

        tvFirstMemberP1 = findViewById(R.id.tvFirstMemberP1);
        tvFirstMemberP2 = findViewById(R.id.tvFirstMemberP2);

        tvSignP1 = findViewById(R.id.tvSignP1);
        tvSignP2 = findViewById(R.id.tvSignP2);

        tvSecondMemberP1 = findViewById(R.id.tvSecondMemberP1);
        tvSecondMemberP2 = findViewById(R.id.tvSecondMemberP2);

        tvFirstOptionP1 = findViewById(R.id.tvFirstOptionP1);
        tvFirstOptionP2 = findViewById(R.id.tvFirstOptionP2);

        tvSecondOptionP1 = findViewById(R.id.tvSecondOptionP1);
        tvSecondOptionP2 = findViewById(R.id.tvSecondOptionP2);

        tvThirdOptionP1 = findViewById(R.id.tvThirdOptionP1);
        tvThirdOptionP2 = findViewById(R.id.tvThirdOptionP2);

        // Only these six views get the listener, so onClick's switch covers exactly their ids.
        tvFirstOptionP1.setOnClickListener(this);
        tvFirstOptionP2.setOnClickListener(this);

        tvSecondOptionP1.setOnClickListener(this);
        tvSecondOptionP2.setOnClickListener(this);

        tvThirdOptionP1.setOnClickListener(this);
        tvThirdOptionP2.setOnClickListener(this);

        tvScoreP1 = findViewById(R.id.tvScoreP1);
        tvScoreP2 = findViewById(R.id.tvScoreP2);

        tvP2GeneralScore = findViewById(R.id.tvP2GeneralScore);
        tvP1GeneralScore = findViewById(R.id.tvP1GeneralScore);
    }

    /**
     * recreates the values to be generated based on selected game mode
     */
    private void regenerateValues(TextView tvFirstMember, TextView tvSecondMember, TextView tvSign, TextView tvFirstOption, TextView tvSecondOption, TextView tvThirdOption, MathOperation math) {

        // These bounds feed getRandomWithExclusion, whose upper end works differently per member.
        // For example, level 0 addition draws the first member from 1 to 8 and the second from 0
        // to 9.
        int minMemberValue, maxMemberValue;

        Random rnd = new Random();
        isEnterP1Clicked = false;
        // The millisecond reading taken here later decides whether "x" and "+" questions show
        // their members swapped.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Cleared per call because the same list serves both players' questions.
        excludedValues.clear();
        // nextInt(size) gives 0 to size - 1, so every listed entry is equally likely and a
        // duplicated symbol is drawn more often.
        math.setOperation(operationList.get(rnd.nextInt(operationList.size())));


        tvSign.setText(math.getOperation());

        // Ranges by level: for level 0, "x" and "÷" use 1..5 and the others use 1..9. For level 1
        // they use 4..9 and 5..20. For any other level they use 4..20 and 8..100.
        if (level == 0) {
            if (math.operation.equals("x") || math.operation.equals("÷")) {
                minMemberValue = 1;
                maxMemberValue = 5;
            } else {
                minMemberValue = 1;
                maxMemberValue = 9;
            }
        } else {
            if (level == 1) {
                if (math.operation.equals("x") || math.operation.equals("÷")) {
                    minMemberValue = 4;
                    maxMemberValue = 9;
                } else {
                    minMemberValue = 5;
                    maxMemberValue = 20;
                }
            } else {
                if (math.operation.equals("x") ||math.operation.equals( "÷")) {
                    minMemberValue = 4;
                    maxMemberValue = 20;
                } else {
                    minMemberValue = 8;
                    maxMemberValue = 100;
                }

            }
        }
        // Multiplication draws the first factor from min to max - 1 and the second from 0 to max
        // without the first factor. The two factors therefore differ and the product can be 0; at
        // level 0 it is at most 4 × 5 = 20.
        if (math.operation.equals("x")) {
            math.setFirstMember(getRandomWithExclusion(rnd, minMemberValue, maxMemberValue));
            math.setSecondMember(getRandomWithExclusion(rnd, 0, maxMemberValue, math.getFirstMember()));
            math.setCorrectResult(math.getFirstMember() * math.getSecondMember());
        } else {
            if (math.operation.equals("÷")) {
                // Division is built from its quotient. The divisor comes from min to max - 1.
                // randomValue comes from 1 to max, excluding whatever first member math still
                // holds from its previous question, because this question's first member is only
                // set afterwards.
                math.setSecondMember(getRandomWithExclusion(rnd, minMemberValue, maxMemberValue));
                int randomValue = getRandomWithExclusion(rnd, 1, maxMemberValue, math.getFirstMember());
                // At level 1 the divisor is 4 to 8, and the quotient is lowered until quotient ×
                // divisor is at most 9. It ends at 1 or 2 for divisor 4 and at exactly 1
                // otherwise; for example, divisor 6 with randomValue 7 steps down to 1 and gives 6
                // ÷ 6.
                if (level == 1)
                    while (randomValue * math.getSecondMember() > 9) {
                        Log.i("randomValue", "" + randomValue + " " + math.getSecondMember() + " " + math.getFirstMember());
                        randomValue--;
                    }
                // The dividend is an exact multiple of the divisor, so the integer division below
                // leaves no remainder and its result equals randomValue.
                math.setFirstMember(randomValue * math.getSecondMember());
                if (math.getFirstMember() < math.getSecondMember()) {
                    int tmp = math.getSecondMember();
                    math.setSecondMember(math.getFirstMember());
                    math.setFirstMember(tmp);
                }
                math.setCorrectResult(math.getFirstMember() / math.getSecondMember());
            } else {
                // Addition draws like multiplication: the first member from min to max - 1 and the
                // second from 0 to max without the first. The sum is at most 2 × max - 1, for
                // example 99 + 100 = 199 at the top level.
                if (math.operation.equals("+")) {
                    math.setFirstMember(getRandomWithExclusion(rnd, minMemberValue, maxMemberValue));
                    math.setSecondMember(getRandomWithExclusion(rnd, 0, maxMemberValue, math.getFirstMember()));
                    math.setCorrectResult(math.getFirstMember() + math.getSecondMember());
                } else {
                    // Subtraction draws like addition, then swaps so the larger member comes
                    // first. Because the second member can never equal the first, the difference
                    // is always at least 1.
                    if (math.operation.equals("-")) {
                        math.setFirstMember(getRandomWithExclusion(rnd, minMemberValue, maxMemberValue));
                        math.setSecondMember(getRandomWithExclusion(rnd, 0, maxMemberValue, math.getFirstMember()));
                        if (math.getFirstMember() < math.getSecondMember()) {
                            int tmp = math.getSecondMember();
                            math.setSecondMember(math.getFirstMember());
                            math.setFirstMember(tmp);
                        }
                        math.setCorrectResult(math.getFirstMember() - math.getSecondMember());
                    }
                }
            }
        }
        // Only the commutative operations are swapped, and only on an odd millisecond, so the
        // display order varies while the stored correct result stays the same.
        if (((math.operation.equals("x") || math.operation.equals("+")) && (currentTime % 2 == 1))) {
            int tmp = math.getSecondMember();
            math.setSecondMember(math.getFirstMember());
            math.setFirstMember(tmp);
        }


        // The members are written after all swaps, so the screen shows exactly what math holds.
        tvFirstMember.setText(String.valueOf(math.getFirstMember()));
        tvSecondMember.setText(String.valueOf(math.getSecondMember()));

        // A fresh millisecond reading chooses the slot for the correct result: remainder 0 puts it
        // in the first option, 1 in the second and 2 in the third.
        currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime % 3 == 0) {

            tvFirstOption.setText(String.valueOf(math.getCorrectResult()));
            // Distractors come from max(0, correct - 7) to correct + 7 inclusive. For a correct
            // result of 3 they fall in 0..10, and for 20 in 13..27.
            int range = 7;
            int startNo = getStartNo(math.getCorrectResult(), range);
            // Adding the correct result before the first draw, and the first distractor before the
            // second, keeps all three choices distinct.
            excludedValues.add(math.getCorrectResult());
            int secondNumber = generateRandom(startNo, math.getCorrectResult() + range, excludedValues);
            excludedValues.add(secondNumber);
            int thirdNumber = generateRandom(startNo, math.getCorrectResult() + range, excludedValues);

            tvSecondOption.setText(String.valueOf(secondNumber));
            tvThirdOption.setText(String.valueOf(thirdNumber));
            Log.d("math1", math.toStringCorrect() + " " + secondNumber + " " + thirdNumber);
        } else if (currentTime % 3 == 1) {
            // Same distractor rule as in the first branch, with the correct result shown in the
            // middle option.
            tvSecondOption.setText(String.valueOf(math.getCorrectResult()));
            int range = 7;
            int startNo = getStartNo(math.getCorrectResult(), range);
            excludedValues.add(math.getCorrectResult());
            int secondNumber = generateRandom(startNo, math.getCorrectResult() + range, excludedValues);
            excludedValues.add(secondNumber);
            int thirdNumber = generateRandom(startNo, math.getCorrectResult() + range, excludedValues);

            tvFirstOption.setText(String.valueOf(secondNumber));
            tvThirdOption.setText(String.valueOf(thirdNumber));
            Log.d("math2", math.toStringCorrect() + " " + secondNumber + " " + thirdNumber);
        } else {
            // The correct result goes in the third option, and the two distractors fill the first
            // and second.
            tvThirdOption.setText(String.valueOf(math.getCorrectResult()));
            int range = 7;
            int startNo = getStartNo(math.getCorrectResult(), range);
            excludedValues.add(math.getCorrectResult());
            int secondNumber = generateRandom(startNo, math.getCorrectResult() + range, excludedValues);
            excludedValues.add(secondNumber);
            int thirdNumber = generateRandom(startNo, math.getCorrectResult() + range, excludedValues);

            tvFirstOption.setText(String.valueOf(secondNumber));
            tvSecondOption.setText(String.valueOf(thirdNumber));

            Log.d("math3", math.toStringCorrect() + " " + secondNumber + " " + thirdNumber);
        }
    }


    /**
     * Clamps the lower distractor bound at 0 so no negative choice is offered. For example,
     * getStartNo(3, 7) returns 0 and getStartNo(12, 7) returns 5.
     */
    private int getStartNo(int result, int range) {
        if (result - range >= 0)
            return result - range;
        else
            return 0;
    }

    /**
     * generates random values in a given interval
     */
    public int generateRandom(int start, int end, ArrayList<Integer> excludedNumbers) {
        Random rand = new Random();
        // Both bounds are inclusive because range counts end - start + 1 values, so
        // generateRandom(0, 10, list) can return 0 and can return 10.
        int range = end - start + 1;
        int random = rand.nextInt(range) + start;
        // Redraws until the value is not excluded. Correct results here are never negative, so
        // every call has at least eight candidates against at most two exclusions; a list covering
        // the whole interval would keep this loop running forever.
        while (excludedNumbers.contains(random)) {
            random = rand.nextInt(range) + start;
        }
        return random;
    }

    /**
     * Picks from start up to end - 1 before the loop; end must be greater than start or nextInt
     * throws. A draw at or above the one value passed in exclude moves up by one, so the result is
     * start..end without it, and getRandomWithExclusion(rnd, 1, 9) with no exclusion gives 1 to 8.
     */
    public int getRandomWithExclusion(Random rnd, int start, int end, int... exclude) {
        // The draw starts in start..end - 1, and each exclusion then bumps it upward.
        int random = start + rnd.nextInt(end - start);
        // With exclude 3 and a draw from 0..4, the draws 0, 1, 2, 3, 4 become 0, 1, 2, 4, 5. An
        // exclusion at or below start pushes every draw up by one, giving start + 1 to end.
        for (int ex : exclude) {
            if (random < ex) {
                break;
            }
            random++;
        }
        return random;
    }

    @Override
    public void onClick(View view) {
        // The no-argument Handler binds to the current thread's looper, so the delayed lock posted
        // below runs on the UI thread, like the clicks themselves.
        final Handler handler = new Handler();
        // Only the first tap of each player in a round counts: a second one before the 500 ms
        // lock would score again and post a lock that lands in the next round.
        boolean isP1 = view == tvFirstOptionP1 || view == tvSecondOptionP1 || view == tvThirdOptionP1;
        if (isP1 ? hasP1Tapped : hasP2Tapped) {
            return;
        }
        if (isP1) {
            hasP1Tapped = true;
        } else {
            hasP2Tapped = true;
        }
        // Every case follows one pattern. It stores the tapped value as the result and compares
        // the tapped text with the correct result. It then marks the view green or red (a
        // background from API 16, the text colour before), adds to the score on a hit, and locks
        // that side after 500 ms.
        switch (view.getId()) {
            case R.id.tvFirstOptionP1:
                math1.setResult(Integer.parseInt(tvFirstOptionP1.getText().toString()));
                if (tvFirstOptionP1.getText().equals(String.valueOf(math1.getCorrectResult()))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvFirstOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded_true));
                    } else {
                        tvFirstOptionP1.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                    math1.setCorrectAnswer(true);
                    // Pre-increment makes the shown score include this hit; checkWinner later
                    // compares the same counter with GAME_TO.
                    tvScoreP1.setText(String.valueOf(++okCountP1));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvFirstOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded_false));
                    } else {
                        tvFirstOptionP1.setTextColor(getResources().getColor(R.color.darkRed));
                    }
                    math1.setResult(Integer.parseInt(tvFirstOptionP1.getText().toString()));
                    math1.setCorrectAnswer(false);
                }
                Log.i("math1", math1.toString());
                Log.i("math1Correct", math1.toStringCorrect());
                // The 500 ms delay keeps the green or red marking visible before the side locks.
                // If the other side has already locked, this callback also reaches checkWinner,
                // which restores the plain look for the next round.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeP1FieldsUnclickable();
                    }
                }, 500);
                break;

            case R.id.tvFirstOptionP2:
                // Player 2's first option goes through the same steps, but on math2, okCountP2 and
                // tvScoreP2.
                math2.setResult(Integer.parseInt(tvFirstOptionP2.getText().toString()));
                if (tvFirstOptionP2.getText().equals(String.valueOf(math2.getCorrectResult()))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvFirstOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded_true));
                    } else {
                        tvFirstOptionP2.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                    math2.setCorrectAnswer(true);
                    tvScoreP2.setText(String.valueOf(++okCountP2));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvFirstOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded_false));
                    } else {
                        tvFirstOptionP2.setTextColor(getResources().getColor(R.color.darkRed));
                    }
                    math2.setResult(Integer.parseInt(tvFirstOptionP2.getText().toString()));
                    math2.setCorrectAnswer(false);
                }
                Log.i("math2", math2.toString());
                Log.i("math2Correct", math2.toStringCorrect());
                // Player 2's lock likewise calls checkWinner only if player 1 has already locked.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeP2FieldsUnclickable();
                    }
                }, 500);
                break;


            case R.id.tvSecondOptionP1:
                // Player 1's second option works like the first option, using the second option's
                // text.
                math1.setResult(Integer.parseInt(tvSecondOptionP1.getText().toString()));
                if (tvSecondOptionP1.getText().equals(String.valueOf(math1.getCorrectResult()))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvSecondOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded_true));
                    } else {
                        tvSecondOptionP1.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                    math1.setCorrectAnswer(true);
                    tvScoreP1.setText(String.valueOf(++okCountP1));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvSecondOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded_false));
                    } else {
                        tvSecondOptionP1.setTextColor(getResources().getColor(R.color.darkRed));
                    }
                    math1.setResult(Integer.parseInt(tvSecondOptionP1.getText().toString()));
                    math1.setCorrectAnswer(false);
                }
                Log.i("math1", math1.toString());
                Log.i("math1Correct", math1.toStringCorrect());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeP1FieldsUnclickable();
                    }
                }, 500);
                break;
            case R.id.tvSecondOptionP2:
                // Player 2's second option works like player 2's first option.
                math2.setResult(Integer.parseInt(tvSecondOptionP2.getText().toString()));
                if (tvSecondOptionP2.getText().equals(String.valueOf(math2.getCorrectResult()))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvSecondOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded_true));
                    } else {
                        tvSecondOptionP2.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                    math2.setCorrectAnswer(true);
                    tvScoreP2.setText(String.valueOf(++okCountP2));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvSecondOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded_false));
                    } else {
                        tvSecondOptionP2.setTextColor(getResources().getColor(R.color.darkRed));
                    }
                    math2.setResult(Integer.parseInt(tvSecondOptionP2.getText().toString()));
                    math2.setCorrectAnswer(false);
                }
                Log.i("math2", math2.toString());
                Log.i("math2Correct", math2.toStringCorrect());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeP2FieldsUnclickable();
                    }
                }, 500);
                break;


            case R.id.tvThirdOptionP1:
                // Player 1's third option follows the same steps as the other two.
                math1.setResult(Integer.parseInt(tvThirdOptionP1.getText().toString()));
                if (tvThirdOptionP1.getText().equals(String.valueOf(math1.getCorrectResult()))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvThirdOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded_true));
                    } else {
                        tvThirdOptionP1.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                    math1.setCorrectAnswer(true);
                    tvScoreP1.setText(String.valueOf(++okCountP1));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvThirdOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded_false));
                    } else {
                        tvThirdOptionP1.setTextColor(getResources().getColor(R.color.darkRed));
                    }
                    math1.setResult(Integer.parseInt(tvThirdOptionP1.getText().toString()));
                    math1.setCorrectAnswer(false);
                    notOkCountP1++;
                }
                Log.i("math1", math1.toString());
                Log.i("math1Correct", math1.toStringCorrect());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeP1FieldsUnclickable();
                    }
                }, 500);
                break;

            case R.id.tvThirdOptionP2:
                // Player 2's third option follows the same steps as player 2's other options.
                math2.setResult(Integer.parseInt(tvThirdOptionP2.getText().toString()));
                if (tvThirdOptionP2.getText().equals(String.valueOf(math2.getCorrectResult()))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvThirdOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded_true));
                    } else {
                        tvThirdOptionP2.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                    math2.setCorrectAnswer(true);
                    tvScoreP2.setText(String.valueOf(++okCountP2));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvThirdOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded_false));
                    } else {
                        tvThirdOptionP2.setTextColor(getResources().getColor(R.color.darkRed));
                    }
                    math2.setResult(Integer.parseInt(tvThirdOptionP2.getText().toString()));
                    math2.setCorrectAnswer(false);
                    notOkCountP2++;
                }
                Log.i("math2", math2.toString());
                Log.i("math2Correct", math2.toStringCorrect());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeP2FieldsUnclickable();
                    }
                }, 500);
                break;
        }

    }

    /**
     * Check who has reached GAME_TO
     */
    private void checkWinner() {
        // If both players reach GAME_TO in the same round, it is a draw and each gets a general
        // point; otherwise the player who reached it gains one. Every ending branch zeroes both
        // counters, but the round score views keep showing 10 until resetValues runs from the
        // dialog.
        if (okCountP1 == GAME_TO && okCountP2 == GAME_TO) {
            okCountP1 = 0;
            okCountP2 = 0;
            p1GeneralScore++;
            p2GeneralScore++;
            tvP1GeneralScore.setText(String.valueOf(p1GeneralScore));
            tvP2GeneralScore.setText(String.valueOf(p2GeneralScore));
            // The draw dialog receives player 1's name but does not use it, since hasWinner is
            // false.
            showWinnerDialog(false, tvPlayer1.getText().toString());
        } else if (okCountP1 == GAME_TO) {
            okCountP1 = 0;
            okCountP2 = 0;
            p1GeneralScore++;
            tvP1GeneralScore.setText(String.valueOf(p1GeneralScore));
            showWinnerDialog(true, tvPlayer1.getText().toString());

        } else if (okCountP2 == GAME_TO) {
            okCountP1 = 0;
            okCountP2 = 0;
            p2GeneralScore++;
            tvP2GeneralScore.setText(String.valueOf(p2GeneralScore));
            showWinnerDialog(true, tvPlayer2.getText().toString());

        } else {
            // When nobody has finished, both sides are unlocked and restored, and each player gets
            // a fresh question. The ending branches skip this, so both sides stay locked while the
            // dialog is open.
            makePFieldsClickable();
            regenerateValues(tvFirstMemberP1, tvSecondMemberP1, tvSignP1, tvFirstOptionP1, tvSecondOptionP1, tvThirdOptionP1, math1);
            regenerateValues(tvFirstMemberP2, tvSecondMemberP2, tvSignP2, tvFirstOptionP2, tvSecondOptionP2, tvThirdOptionP2, math2);
        }

    }

    /**
     * Makes player's 1 fields unclickable
     */
    private void makeP1FieldsUnclickable() {
        // Only the callback that runs second sees both flags set, so checkWinner runs once per
        // round.
        hasP1Answered = true;
        tvFirstOptionP1.setClickable(false);
        tvSecondOptionP1.setClickable(false);
        tvThirdOptionP1.setClickable(false);
        if (hasP2Answered)
            checkWinner();
    }

    /**
     * Makes player's 2 fields unclickable
     */
    private void makeP2FieldsUnclickable() {
        // Mirrors makeP1FieldsUnclickable for player 2.
        hasP2Answered = true;
        tvFirstOptionP2.setClickable(false);
        tvSecondOptionP2.setClickable(false);
        tvThirdOptionP2.setClickable(false);
        if (hasP1Answered)
            checkWinner();
    }

    /**
     * makes all fields clickable
     */
    private void makePFieldsClickable() {

        tvFirstOptionP2.setClickable(true);
        tvSecondOptionP2.setClickable(true);
        tvThirdOptionP2.setClickable(true);

        tvFirstOptionP1.setClickable(true);
        tvSecondOptionP1.setClickable(true);
        tvThirdOptionP1.setClickable(true);

        // Undoes the marking from onClick: from API 16 the plain rounded background returns, and
        // before that the violet text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvFirstOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded));
            tvSecondOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded));
            tvThirdOptionP1.setBackground(getResources().getDrawable(R.drawable.tv_rounded));

            tvFirstOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded));
            tvSecondOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded));
            tvThirdOptionP2.setBackground(getResources().getDrawable(R.drawable.tv_rounded));
        } else {
            tvFirstOptionP2.setTextColor(getResources().getColor(R.color.violet));
            tvSecondOptionP2.setTextColor(getResources().getColor(R.color.violet));
            tvThirdOptionP2.setTextColor(getResources().getColor(R.color.violet));

            tvFirstOptionP1.setTextColor(getResources().getColor(R.color.violet));
            tvSecondOptionP1.setTextColor(getResources().getColor(R.color.violet));
            tvThirdOptionP1.setTextColor(getResources().getColor(R.color.violet));
        }
        // Clearing both answer and tap flags opens the next round, since onClick accepts a
        // player's tap again only once that player's tap flag is false.
        hasP2Answered = false;
        hasP1Answered = false;
        hasP2Tapped = false;
        hasP1Tapped = false;
    }

    /**
     * shows dialog to continue playing match, give up or start a new match
     */
    private void showWinnerDialog(boolean hasWinner, String winner) {
        final Dialog dialog = new Dialog(PlayActivity.this);
        dialog.setCanceledOnTouchOutside(true);
        // setCancelable(false) stops Back from closing the dialog, so play resumes only through
        // its buttons; both sides stay locked until one of them calls resetValues.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_winner);
        // The message and every button exist twice, once plain and once with a P2 suffix. Both
        // copies get the same text or the same action.
        TextView tvWinner = dialog.findViewById(R.id.tvWinner);
        TextView tvWinnerP2 = dialog.findViewById(R.id.tvWinnerP2);
        String s;
        if (hasWinner) {
            s = winner + " has won the game!";
        } else {
            s = "It's a draw game!";
        }
        tvWinner.setText(s);
        tvWinnerP2.setText(s);
        TextView tvContinue = dialog.findViewById(R.id.tvContinue);
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue keeps the general scores and starts a new game with both round counters
                // already at 0.
                resetValues();
                dialog.dismiss();
            }
        });

        TextView tvContinueP2 = dialog.findViewById(R.id.tvContinueP2);
        tvContinueP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetValues();
                dialog.dismiss();
            }
        });

        TextView tvNewGame = dialog.findViewById(R.id.tvNewGame);
        tvNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New game zeroes the general scores before resetValues, which then writes those
                // zeros to the views.
                p1GeneralScore = 0;
                p2GeneralScore = 0;
                resetValues();
                dialog.dismiss();
            }
        });

        TextView tvNewGameP2 = dialog.findViewById(R.id.tvNewGameP2);
        tvNewGameP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p1GeneralScore = 0;
                p2GeneralScore = 0;
                resetValues();
                dialog.dismiss();
            }
        });

        TextView tvMain = dialog.findViewById(R.id.tvMain);
        tvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends this activity, and the scores held only in its fields go with it.
                dialog.dismiss();
                finish();
            }
        });

        TextView tvMainP2 = dialog.findViewById(R.id.tvMainP2);
        tvMainP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();


    }

    /**
     * resets values of all views to replay a game
     */
    private void resetValues() {
        // Round scores show 0 again, both sides are unlocked and get new questions. General scores
        // are shown as they currently stand.
        tvScoreP1.setText("0");
        tvScoreP2.setText("0");
        // The general score views are rewritten here because New game zeroes the counters without
        // updating these views itself.
        tvP1GeneralScore.setText(String.valueOf(p1GeneralScore));
        tvP2GeneralScore.setText(String.valueOf(p2GeneralScore));
        makePFieldsClickable();
        regenerateValues(tvFirstMemberP1, tvSecondMemberP1, tvSignP1, tvFirstOptionP1, tvSecondOptionP1, tvThirdOptionP1, math1);
        regenerateValues(tvFirstMemberP2, tvSecondMemberP2, tvSignP2, tvFirstOptionP2, tvSecondOptionP2, tvThirdOptionP2, math2);
    }


}
