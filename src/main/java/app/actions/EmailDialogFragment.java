/*
 * Dialog fragment that asks for an email and a code, prefilled from the constructor, for uploading
 * cards (mode 10) or downloading them (mode 11). onAttach stores the host as FastSaveCards;
 * onCreateDialog builds the views and keeps both EditTexts in fields, which DialogClickListener
 * reads when the positive button is pressed. The negative button gets a StoreLinkClickListener of
 * kind 0, which does nothing beyond the standard dismissal.
 */
package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatra.bazicalc.FastSaveCards;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AppCompatActivity;

public final class EmailDialogFragment extends AppCompatDialogFragment {

    public final String title;
    /**
     * 10 or 11 selects upload or download in DialogClickListener; any other value only closes the
     * dialog.
     */
    public final int mode;
    public final Drawable icon;
    public final String email;
    public final String code;
    public EditText emailInput;
    public EditText codeInput;
    public FastSaveCards cards;

    public EmailDialogFragment(String title, int mode, Drawable icon, String email, String code) {
        this.title = title;
        this.mode = mode;
        this.icon = icon;
        this.email = email;
        this.code = code;
    }

    /**
     * Views are built with cards as their context. cards is assigned in onAttach, which has run
     * before this.
     */
    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout linearLayout = new LinearLayout(this.cards);
        // 1 is LinearLayout.VERTICAL; the shared params are MATCH_PARENT width and WRAP_CONTENT
        // height.
        linearLayout.setOrientation(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        TextView textView = new TextView(this.cards);
        textView.setText("Email пользователя на сайте calcsite.example:");
        textView.setPadding(15, 80, 15, 0);
        EditText editText = new EditText(this.cards);
        this.emailInput = editText;
        editText.setText(this.email);
        this.emailInput.setHint("введите email");
        // 32 is InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
        this.emailInput.setInputType(32);
        // Focus goes to the email field when no email was given, otherwise to the code field.
        if (this.email.equals("")) {
            this.emailInput.requestFocus();
        }
        TextView textView2 = new TextView(this.cards);
        textView2.setText("Код из Личного Кабинета на сайте calcsite.example:");
        textView2.setPadding(15, 30, 15, 0);
        EditText editText2 = new EditText(this.cards);
        this.codeInput = editText2;
        editText2.setText(this.code);
        this.codeInput.setHint("введите код");
        if (!this.email.equals("")) {
            this.codeInput.requestFocus();
        }
        linearLayout.addView(textView, layoutParams);
        linearLayout.addView(this.emailInput, layoutParams);
        linearLayout.addView(textView2, layoutParams);
        linearLayout.addView(this.codeInput, layoutParams);
        builder.setView(linearLayout);
        builder.setTitle(this.title).setIcon(this.icon).setPositiveButton("Продолжить", new DialogClickListener(this, 0));
        builder.setNegativeButton("Отменить", new StoreLinkClickListener(0));
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public final void onAttach(android.content.Context activity) {
        super.onAttach(activity);
        // The cast makes attaching to any other activity throw ClassCastException.
        this.cards = (FastSaveCards) activity;
    }
}
