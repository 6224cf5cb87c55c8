package ro.dalnelor.mathduel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Clasa ce surprinde activitatea de setari in care utilizatorul selecteaza
 * numele jucatorilor, operatiile aritmetice (+, -, x, \u00F7) si nivelul
 * de dificultate.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etPlayer1, etPlayer2;
    TextView tvPlay;
    RadioGroup rgLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        tvPlay = findViewById(R.id.tvPlay);
        tvPlay.setOnClickListener(this);

        etPlayer1 = findViewById(R.id.etPlayer1);
        etPlayer2 = findViewById(R.id.etPlayer2);

        rgLevel = findViewById(R.id.rgLevel);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the play view is handled; clicks from any other view fall through and do
            // nothing.
            case R.id.tvPlay:
                // The extra keys "player1", "player2", "level" and "operationList" must match the
                // names PlayActivity reads.
                Intent intent = new Intent(this, PlayActivity.class);
                intent.putExtra("player1", getPlayer(etPlayer1));
                intent.putExtra("player2", getPlayer(etPlayer2));
                intent.putExtra("level", getLevel());
                intent.putStringArrayListExtra("operationList", getOperationList());
                Log.d("levelD", String.valueOf(getLevel()));
                Log.i("levelI", String.valueOf(getLevel()));
                startActivity(intent);
                break;
        }
    }

    /**
     * Metoda ce cauta operatorii aritmetici bifati in activitate (CheckBox-urile
     * operatiilor) si creeaza o lista cu acesti operatori care este returnata de metoda
     *
     * @return ArrayList<String> Lista de String cu operatorii bifati
     */
    private ArrayList<String> getOperationList() {

        // Order always follows +, -, x, ÷ whatever order the boxes were ticked in. If no box is
        // ticked the list is empty and is still sent.
        ArrayList<String> operationList = new ArrayList<String>();
        CheckBox cbAddition, cbSubtraction, cbMultiplication, cbDivision;

        cbAddition = findViewById(R.id.cbAddition);
        cbSubtraction = findViewById(R.id.cbSubtraction);
        cbMultiplication = findViewById(R.id.cbMultiplication);
        cbDivision = findViewById(R.id.cbDivision);

        if (cbAddition.isChecked()) {
            operationList.add("+");
        }
        if (cbSubtraction.isChecked()) {
            operationList.add("-");
        }
        if (cbMultiplication.isChecked()) {
            operationList.add("x");
        }
        if (cbDivision.isChecked()) {
            operationList.add("\u00F7");
        }

        return operationList;
    }

    /**
     * Metoda ce identifica nivelul care a fost selectat prin: (1) radioButton
     * cu ID-ul bifat in grup; (2) pozitia radioButton-ului
     * selectat in radioButton Group prin metoda indexOfChild oferita.
     *
     * @return int Indexul radioButton-ului care corespunde nivelului selectat.
     */
    private int getLevel() {
        int selectedId = rgLevel.getCheckedRadioButtonId();
        View radioButton = findViewById(selectedId);
        // With no button checked the id is -1, the lookup gives null and the index is -1. The
        // index counts every child of the group, so a non-button child placed before the buttons
        // shifts the level.
        return rgLevel.indexOfChild(radioButton);
    }

    /**
     * Metoda ce analizeaza daca in obiectul EditText s-a completat un nume de
     * persoana sau a ramas hint-ul
     *
     * @param etPlayer
     * @return String
     *
     */
    private String getPlayer(EditText etPlayer) {
        // Only an empty field falls back to the hint; a name of spaces alone is kept as typed.
        return (etPlayer.getText().toString().isEmpty()) ? etPlayer.getHint().toString() : etPlayer.getText().toString();
    }

}
