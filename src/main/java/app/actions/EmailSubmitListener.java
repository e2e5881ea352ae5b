/*
 * Checks the email and the numeric code typed into two fields, stores the email in preferences,
 * and starts a background TaskRunnable with request type 17 that carries the device id, the email
 * and the code.
 */
package app.actions;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.base.TaskRunnable;
import com.fenvatra.bazicalc.SetUserEmail;

import java.util.ArrayList;

public final class EmailSubmitListener implements View.OnClickListener {
    public final SetUserEmail activity;
    public final EditText emailField;
    public final EditText codeField;

    public EmailSubmitListener(SetUserEmail activity, EditText emailField, EditText codeField) {
        this.activity = activity;
        this.emailField = emailField;
        this.codeField = codeField;
    }

    @Override
    public final void onClick(View v) {
        // Нажатие кнопки проверки email
        CharSequence emailText = emailField.getText();
        CharSequence codeText = codeField.getText();

        // An invalid address only shows a toast; nothing is stored and the code is not read.
        if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {

            activity.savedEmail = emailText.toString();
            activity.prefsEditor.putString("EMAIL", activity.savedEmail);
            // commit writes synchronously, and the email stays stored even if the code then fails
            // to parse.
            activity.prefsEditor.commit();

            try {
                // parseInt throws NumberFormatException on empty text, on letters or on values
                // outside the int range, for example "12a" or "99999999999"; the catch then
                // replaces the code text with a hint.
                int code = Integer.parseInt(codeText.toString());
                ArrayList<Object> data = new ArrayList<Object>();
                data.add(activity.androidId);
                data.add(activity.savedEmail);
                data.add(code);
                // Each valid press starts a new thread; the list order is id, email, code.
                Thread thread = new Thread(new TaskRunnable(activity, data, 17, false));
                thread.start();
                // The button is hidden once a request is sent; a code that is not a number leaves
                // it, so the code can be corrected and sent again.
                v.setVisibility(View.GONE);
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(),
                        "Код должен быть числом!", Toast.LENGTH_LONG).show();
                codeField.setText("должны быть только цифры");
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "Проверьте ввод email, пожалуйста!", Toast.LENGTH_LONG).show();
        }
    }
}
