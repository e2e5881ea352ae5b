/*
 * Empties the clicked view's text; the view must be a TextView or the cast fails.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

public final class ClearTextListener implements View.OnClickListener {

    public ClearTextListener() {

    }

    @Override
    public final void onClick(View view) { ((TextView) view).setText(""); }

}
