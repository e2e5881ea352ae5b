/*
 * Passes the clicked TextView's current text to CalendarFragment.selectText together with the
 * owning fragment. Every mode, including values above 5, takes the same path, so the mode does not
 * change the result.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

public final class TextSelectListener implements View.OnClickListener {

    public final int mode;
    public final CalendarFragment owner;

    public TextSelectListener(CalendarFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {

            case 0: {
                // The view must be a TextView, and the text is read at click time, so it reflects
                // any setText done after the listener was attached.
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;
            case 1: {
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;
            case 2: {
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;
            case 3: {
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;
            case 4: {
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;
            case 5: {
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;

            default: {
                String tt = ((TextView) view).getText().toString();
                CalendarFragment.selectText(owner, tt);
            } break;

        }
    }

}
