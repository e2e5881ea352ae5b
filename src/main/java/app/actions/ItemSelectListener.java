/*
 * Reacts to a spinner selection. For kind 0 it maps the chosen timezone name to a UTC offset
 * through the MainActivity's parallel name and offset arrays, and stores that offset as
 * CalcState.manualOffset.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;

import com.fenvatra.bazicalc.MainActivity;

/**
 * Shared selection listener. Kind 0 expects a MainActivity target for the timezone list.
 */
public final class ItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final Object target;

    public ItemSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> AdView, View v, int position, long id) {
        switch (kind) {
            case 0:
                MainActivity a      = (MainActivity) target;
                String selezione = (String) AdView.getItemAtPosition(position);
                int index       = 0; // falls back to the first entry when nothing matches

                // The search starts at 1, so the first entry is never compared and reaches index 0
                // only through the fallback.
                for (int i=1;i<a.timezoneNames.length; i=i+1) {
                    if (a.timezoneNames[i].equals(selezione)) {
                        index = i;
                        break;
                    }
                }

                float myoffset = a.utcOffsets[index];
                // An offset equal to entry 0's is treated as no manual choice and stored as 0.0f,
                // so any entry sharing that offset also clears it.
                if (myoffset != a.utcOffsets[0]) {
                    // The note text is only set here; choosing the first entry later leaves it in
                    // place.
                    a.dstNoteText.setText(  "Часовая поправка установлена Вами.");
                    CalcState.manualOffset = myoffset;
                } else {
                    CalcState.manualOffset = 0.0f;
                }
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> AdView) {
        switch (kind) {
            case 0:
                break;
            default:
                break;
        }
        // DO Nothing
    }

    private void onSelectionReset(final AdapterView<?> AdView) {
    }

    private void onSelectionCleared(final AdapterView<?> AdView) {
    }
}
