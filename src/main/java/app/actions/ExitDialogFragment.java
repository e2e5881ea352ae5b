package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;

import compat.BaseDialogFragment;
import compat.HostActivity;

/**
 * Exit confirmation. mode decides which host type DialogClickListener casts to: 1 MainActivity, 2
 * CalcSheet, 3 QiMenChart.
 */
public final class ExitDialogFragment extends BaseDialogFragment {

    public final int mode;
    public HostActivity host;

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
    public final void t(HostActivity activity) {
        super.t(activity);
        this.host = activity;
    }
}
