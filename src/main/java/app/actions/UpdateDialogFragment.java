/*
 * Shows a cancelable new-version dialog whose update and decline buttons are both handled by
 * StoreLinkClickListener, with codes 2 and 3 telling them apart.
 */
package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;

import com.fenvatra.bazicalc.LetsStart;

public class UpdateDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment {

    /**
     * Set in onAttach() and read by onCreateDialog() for the icon, so onAttach() must run first.
     */
    public static LetsStart letsStartActivity;

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Доступна новая версия приложения")
                .setMessage("")
                .setIcon(letsStartActivity.getResources().getDrawable(2131623936))
                .setPositiveButton("Обновить", new StoreLinkClickListener(2));
        builder.setNegativeButton("Не обновлять", new StoreLinkClickListener(3));
        // Cancelable, so the back button dismisses it without running either button's listener.
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public final void onAttach(android.content.Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any activity other
        // than LetsStart.
        letsStartActivity = (LetsStart) context;
    }

}
