/*
 * Handles the positive button (mode 0) and the neutral button (other modes) of
 * ConfirmDialogFragment. Each records in CalcState.neutralButtonPressed which button was pressed,
 * sends the type, text and index to handleAction, and then cancels the dialog.
 */
package app.actions;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment dialog;
    public final int mode;

    public DialogButtonListener(ConfirmDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Пользователь подтвердил операцию
                String textInput = this.dialog.actionType == 4 ? this.dialog.inputField.getText().toString() : "";
                // The flag is set before handleAction, so it already holds the choice during that
                // call.
                CalcState.neutralButtonPressed = false;
                this.dialog.cardsActivity.handleAction(this.dialog.actionType, textInput, this.dialog.cardIndex);
                dialog.cancel();
                break;
            default:
                // Нажата нейтральная кнопка
                CalcState.neutralButtonPressed = true;
                this.dialog.cardsActivity.handleAction(this.dialog.actionType, "", this.dialog.cardIndex);
                dialog.cancel();
                break;
        }
    }
}
