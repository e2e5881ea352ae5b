package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;

import com.fenvatra.bazicalc.LetsStart;

public class UpdateDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment {

    /**
     * Static field set in t() and read by K() for the icon, so t() must run before K().
     */
    public static LetsStart letsStartActivity;

    @Override
    public final Dialog K() {
        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        builder.setTitle("Доступна новая версия приложения")
                .setMessage("")
                .setIcon(letsStartActivity.getResources().getDrawable(2131623936))
                .setPositiveButton("Обновить", new StoreLinkClickListener(2));
        builder.setNegativeButton("Не обновлять", new StoreLinkClickListener(3));
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public final void t(f.i_2 context) {
        super.t(context);
        // Throws ClassCastException if the host is not LetsStart.
        letsStartActivity = (LetsStart) context;
    }

}
