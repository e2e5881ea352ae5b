/*
 * Dialog button handler whose kind decides the effect: kinds 0 and 1 do nothing, kind 2 opens the
 * app's store page in a viewing app and finishes the start screen, and kind 3 continues to the
 * main activity. Kinds 2 and 3 reach LetsStart through the static
 * UpdateDialogFragment.letsStartActivity, which must be set before the button is pressed.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvatra.bazicalc.LetsStart;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public StoreLinkClickListener(int i) {
        this.kind = i;
    }

    private final void ignoreFirst(DialogInterface dialogInterface, int i) {}

    private final void ignoreSecond(DialogInterface dialogInterface, int i) {}

    private final void ignoreThird(DialogInterface dialogInterface, int i) {}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
            case 1:
                break;
            case 2:
                LetsStart letsStart = UpdateDialogFragment.letsStartActivity;
                // getClass throws NullPointerException here if letsStartActivity is unset.
                letsStart.getClass();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.chinacalc"));
                letsStart.startActivity(intent);
                letsStart.finish();
                break;
            case 3:
                UpdateDialogFragment.letsStartActivity.openMainActivity();
                return;
            default:
                return;
        }
    }
}
