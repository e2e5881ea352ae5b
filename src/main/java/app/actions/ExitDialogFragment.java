package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Exit confirmation. mode decides which host type DialogClickListener casts to: 1 MainActivity, 2
 * CalcSheet, 3 QiMenChart.
 */
public final class ExitDialogFragment extends AppCompatDialogFragment {

    public final int mode;
    public AppCompatActivity host;

    public ExitDialogFragment(int i) {
        this.mode = i;
    }

    @Override
    public final Dialog K() {
        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        Drawable drawable = l().getDrawable(2131165436);
        builder.setTitle("Выход").setMessage("Вы хотите выйти из приложения?").setIcon(drawable).setPositiveButton("Да", new DialogClickListener(this, 1));
        // Kind 1 does nothing, so "No" only dismisses.
        builder.setNegativeButton("Нет", new StoreLinkClickListener(1));
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public final void t(AppCompatActivity activity) {
        super.t(activity);
        this.host = activity;
    }
}
