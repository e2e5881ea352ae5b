/*
 * Handles the toolbar buttons of the card list screen, each listener bound to one FastSaveCards
 * and a fixed kind. Adding a group or a card goes through the screen's save methods, reloads the
 * list with loadCards and scrolls to the end so the new entry is visible. Limits of 99 groups per
 * page, group ids below 999 and 990 cards per page are checked first, and a toast is shown instead
 * when one is reached.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import com.fenvatra.bazicalc.FastSaveCards;

import java.util.ArrayList;

/**
 * Kind 0 opens the upload dialog, 1 the download dialog, 2 goes back, 3 adds a group, and any
 * other kind adds a card, but 5, which goes back to the main screen.
 */
public final class CardsClickListener implements View.OnClickListener {

    public final int kind;
    public final FastSaveCards cards;

    public CardsClickListener(FastSaveCards cards, int kind) {
        this.kind = kind;
        this.cards = cards;
    }

    @Override
    public final void onClick(View view) {
        FastSaveCards fastSaveCards = this.cards;
        int i = 0;
        switch (this.kind) {
            case 0:
                // The upload dialog opens with the stored email and an empty code.
                fastSaveCards.showUploadDialog(fastSaveCards.userEmail, "");
                return;
            case 1:
                // Mode 11 makes DialogClickListener treat the confirmation as a download; the
                // email field is prefilled from the stored userEmail.
                EmailDialogFragment emailDialogFragment = new EmailDialogFragment("Загрузка данных с сервера", 11, fastSaveCards.getResources().getDrawable(2131165414), fastSaveCards.userEmail, "");
                androidx.fragment.app.FragmentManager manager = fastSaveCards.getSupportFragmentManager();
                manager.getClass();
                emailDialogFragment.show(manager, "dialogDownload");
                return;
            case 2:
                fastSaveCards.navigateUp();
                return;
            case 5:
                fastSaveCards.finishWithResult(1);
                return;
            case 3:
                // At 99 groups on the page nothing is created and only the toast is shown.
                if (fastSaveCards.groupCount < 99) {
                    // The returned path is passed to saveGroup as the new group's parent.
                    String str3 = fastSaveCards.buildParentPath();
                    ArrayList arrayList = new ArrayList(fastSaveCards.groupIdsByPosition.values());
                    int i4 = 0;
                    // The new group id is one above the highest existing id.
                    while (i4 < arrayList.size()) {
                        // Example: ids [3, 7, 5] give i = 4, then 8, then i stays 8 because 8 > 5,
                        // so the new group gets id 8.
                        if (i <= ((Integer) arrayList.get(i4)).intValue()) {
                            i = ((Integer) arrayList.get(i4)).intValue() + 1;
                        }
                        i4++;
                    }
                    // With no groups at all the loop leaves i at 0, so ids start at 1.
                    if (i == 0) {
                        i = 1;
                    }
                    if (i < 999) {
                        fastSaveCards.saveGroup("Новая группа", i, str3);
                    } else {
                        Toast.makeText(fastSaveCards, "Слишком много групп!!!", 1).show();
                    }
                    // The list is reloaded and scrolled in both branches of the id check, even
                    // when no group was saved.
                    fastSaveCards.loadCards();
                    fastSaveCards.scrollToPosition(fastSaveCards.groupCount - 1);
                } else {
                    fastSaveCards.toast = Toast.makeText(fastSaveCards.getApplicationContext(), "Слишком много групп на одной страничке! Лимит равен 99!!!", 1);
                    fastSaveCards.toast.show();
                }
                return;
            default:
                // The current card count is passed as saveCard's first argument for the new card.
                int cardCount = fastSaveCards.cardCount;
                if (cardCount < 990) {
                    fastSaveCards.saveCard(cardCount, "Новая карта");
                    fastSaveCards.loadCards();
                    // Scrolls to the adapter's last item after the reload, where the new card is
                    // expected.
                    fastSaveCards.scrollToPosition(fastSaveCards.recyclerView.getAdapter().getItemCount() - 1);
                    return;
                }
                fastSaveCards.toast = Toast.makeText(fastSaveCards.getApplicationContext(), "Слишком много карт на одной страничке! Лимит 990 штук! Мы от Вас в ШОКЕ!!!", 1);
                fastSaveCards.toast.show();
                return;
        }
    }
}
