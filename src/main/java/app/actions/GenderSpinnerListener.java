/*
 * Keeps the gender choice on the main screen in step across MainActivity and CalcState. Each
 * selection sets MainActivity.isMale, relabels the screen through updateLabels, and then copies
 * the flag into CalcState.isMale for the other screens.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;

import com.fenvatra.bazicalc.MainActivity;

public final class GenderSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;
    public final String[] genderOptions;

    public GenderSpinnerListener(MainActivity activity, String[] genderOptions) {
        this.activity = activity;
        this.genderOptions = genderOptions;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MainActivity a = activity;
        String choice = (String) parent.getItemAtPosition(position);
        // This compares with ==, so it matches only when the adapter returns the very String
        // object in genderOptions[0]. Any other choice sets isMale to false.
        if (choice == this.genderOptions[0]) {
            a.isMale=true;
        } else {
            a.isMale=false;
        }
        a.updateLabels(a.isMale);
        // Copied only after updateLabels has run, so during relabelling CalcState still holds the
        // previous choice.
        CalcState.isMale = a.isMale;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // DO Nothing
    }
}
