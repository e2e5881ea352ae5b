/*
 * Yes/no exit confirmation. The constructor's mode tells DialogClickListener which host type to
 * cast before ending the process, and onAttach stores the host activity for that cast. The
 * negative button gets a StoreLinkClickListener of kind 1, which takes no action.
 */
package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AppCompatActivity;

public final class ExitDialogFragment extends AppCompatDialogFragment {

    public final int mode;
    public AppCompatActivity host;

    public ExitDialogFragment(int i) {
        this.mode = i;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Drawable drawable = getResources().getDrawable(2131165436);
        builder.setTitle("Выход").setMessage("Вы хотите выйти из приложения?").setIcon(drawable).setPositiveButton("Да", new DialogClickListener(this, 1));
        builder.setNegativeButton("Нет", new StoreLinkClickListener(1));
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public final void onAttach(android.content.Context activity) {
        super.onAttach(activity);
        this.host = (AppCompatActivity) activity;
    }
}
