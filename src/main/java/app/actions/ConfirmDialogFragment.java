/*
 * Confirmation dialog that passes its actionType and cardIndex back to FastSaveCards.handleAction
 * through DialogButtonListener when a button is pressed. onCreateDialog builds an AlertDialog with
 * yes and no buttons and, when a label is given, a neutral one; type 4 also adds a text field that
 * the yes handler reads.
 */
package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.fenvatra.bazicalc.FastSaveCards;

/**
 * cardsActivity is assigned in onAttach and used by onCreateDialog to build the EditText. Attaching to anything but
 * FastSaveCards throws on the cast.
 */
public final class ConfirmDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment {
    public final String title;
    public final String message;
    public final int cardIndex;
    public final Drawable icon;
    public final String neutralLabel;
    /**
     * Created only for type 4 and null for every other type, which is why DialogButtonListener
     * reads it only for that type.
     */
    public EditText inputField;
    public FastSaveCards cardsActivity;
    public final int actionType;

    public ConfirmDialogFragment(String title, String message, int actionType,
                                 int cardIndex, Drawable icon, String neutralLabel) {
        this.title = title;
        this.message = message;
        this.cardIndex = cardIndex;
        this.actionType = actionType;
        this.icon = icon;
        this.neutralLabel = neutralLabel;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (actionType == 4) { // для переименования группы
            // Uses cardsActivity, so onAttach must already have run; the fragment lifecycle
            // attaches the fragment before it creates the dialog.
            inputField = new EditText(cardsActivity);
            inputField.requestFocus();
            builder.setView(inputField);
        }
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton("Да", new DialogButtonListener(this, 0));
        builder.setNegativeButton("Нет", new StoreLinkClickListener(4));
        // Callers in ActionClickListener pass either "" or a label, never null, so every one of
        // their dialogs reaches setNeutralButton.
        if (neutralLabel != null)
            builder.setNeutralButton(neutralLabel, new DialogButtonListener(this, 1));
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public final void onAttach(android.content.Context activity) {
        super.onAttach(activity);
        cardsActivity = (FastSaveCards) activity;
    }
}
