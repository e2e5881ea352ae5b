/*
 * Click handler made for each row and each action code: code 0 asks to delete, code 1 asks to save
 * a card or rename a group, and any other code is a tap on the row. Card rows and group rows take
 * different branches. Most branches open a ConfirmDialogFragment whose action type tells
 * FastSaveCards.handleAction what to do later: 1 load, 2 save, 3 delete card, 4 rename, 5 delete
 * group. A tap on a group row instead goes one nesting level deeper and reloads the list.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.fenvatra.bazicalc.FastSaveCards;

import java.util.ArrayList;

import util.HtmlUtil;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * action picks the branch in onClick; position is the row index, used as the dialog's index or
     * to look up a group id.
     */
    public final int action;
    public final CardAdapter adapter;
    public final CardItem item;
    public final int position;

    public ActionClickListener(CardAdapter adapter, CardItem item, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        androidx.appcompat.app.AppCompatActivity activity;
        Drawable dialogIcon;
        androidx.fragment.app.FragmentManager fragmentManager;
        androidx.fragment.app.DialogFragment dialog;
        switch (action) {
            // Удаление карты или группы
            case 0:
                if (!item.isGroup) {
                    activity = adapter.activity;
                    dialogIcon = activity.getResources().getDrawable(2131165428);
                    fragmentManager = activity.getSupportFragmentManager();
                    // The card's row position becomes the dialog's cardIndex, which
                    // DialogButtonListener passes back to handleAction.
                    dialog = new ConfirmDialogFragment("Удаление данных", "Удалить карту?",
                            3, position, dialogIcon, "");
                    dialog.show(fragmentManager, "dialogDel");
                } else {
                    // Before asking, the subgroups and cards nested under the group are counted so
                    // that the message can state both totals.
                    FastSaveCards fastSaveCards = adapter.activity;
                    String parentKey = fastSaveCards.buildParentPath();
                    // groupIdsByPosition maps a row position to its group id; the cast unboxes the
                    // entry, so a missing entry throws NullPointerException here.
                    int groupId = (Integer) fastSaveCards.groupIdsByPosition.get(position);

                    // The four lists are replaced, not cleared, and the group being deleted is the
                    // first entry, together with its parent key.
                    fastSaveCards.nestedGroupParents = new ArrayList<>();
                    fastSaveCards.nestedGroupIds = new ArrayList<>();
                    fastSaveCards.nestedGroupParents.add(parentKey);
                    fastSaveCards.nestedGroupIds.add(groupId);
                    fastSaveCards.nestedCardParents = new ArrayList<>();
                    fastSaveCards.nestedCardIds = new ArrayList<>();

                    // Ids below 100 are padded to three digits before they are appended to the
                    // parent key: 7 becomes "007" and 42 becomes "042", while 123 is appended as
                    // it is.
                    if (groupId < 10) {
                        parentKey = HtmlUtil.concat(parentKey, "00");
                    } else {
                        if (groupId < 100) parentKey = HtmlUtil.concat(parentKey, "0");
                    }
                    String groupKey = parentKey + "" + groupId;
                    // Both databases are open only for the collectChildren call and are closed
                    // right after it.
                    fastSaveCards.groupsDb = fastSaveCards.openOrCreateDatabase("bazigroops.db", Context.MODE_PRIVATE, null);
                    fastSaveCards.cardsDb = fastSaveCards.openOrCreateDatabase("bazicards.db", Context.MODE_PRIVATE, null);
                    // The totals are zeroed here and read after collectChildren returns, to build
                    // the message below.
                    fastSaveCards.groupTotal = 0;
                    fastSaveCards.cardTotal = 0;
                    fastSaveCards.collectChildren(fastSaveCards.groupsDb, groupKey, fastSaveCards.cardsDb);
                    fastSaveCards.cardsDb.close();
                    fastSaveCards.groupsDb.close();

                    dialogIcon = fastSaveCards.getResources().getDrawable(2131165432);
                    // Russian ending chosen by the last digit: 1 takes "а", 2–4 take "ы", 0 and
                    // 5–9 take none, and so do 11–19 ("12 подгрупп").
                    String[] endings = new String[]{"", "а", "ы", "ы", "ы", "", "", "", "", "", ""};
                    // Example: 21 gives 21 % 100 / 10 = 2, so index 1 and "подгруппа"; 112 gives
                    // 1, so index 0 and no ending.
                    String groupEnd = endings[fastSaveCards.groupTotal % 100 / 10 == 1 ? 0 : fastSaveCards.groupTotal % 10];
                    String cardEnd = endings[fastSaveCards.cardTotal % 100 / 10 == 1 ? 0 : fastSaveCards.cardTotal % 10];

                    fragmentManager = fastSaveCards.getSupportFragmentManager();
                    // Unlike the card branch, this dialog gets the group id as its index rather
                    // than the row position.
                    dialog = new ConfirmDialogFragment("Удаление данных", "Удалить группу?"
                            + "\n\nВ ней " + fastSaveCards.groupTotal + " подгрупп" + groupEnd + " и "
                            + fastSaveCards.cardTotal + " карт" + cardEnd + "!!!", 5, groupId, dialogIcon, "");
                    dialog.show(fragmentManager, "dialogDel");
                }
                break;
            // Сохранение в карту или переименование группы
            case 1:
                if (!item.isGroup) {
                    activity = adapter.activity;
                    dialogIcon = activity.getResources().getDrawable(android.R.drawable.ic_menu_save);
                    fragmentManager = activity.getSupportFragmentManager();
                    dialog = new ConfirmDialogFragment("Сохранение данных", "Сохранить данные в карту?",
                            2, position, dialogIcon, "");
                    dialog.show(fragmentManager, "dialogSave");
                } else {
                    activity = adapter.activity;
                    dialogIcon = activity.getResources().getDrawable(2131165435);
                    fragmentManager = activity.getSupportFragmentManager();
                    // Type 4 makes the dialog show a text field, so the message is left empty and
                    // the text typed there becomes the new name.
                    dialog = new ConfirmDialogFragment("Новое название", "", 4, position, dialogIcon, "");
                    dialog.show(fragmentManager, "dialogDel");
                }
                break;
            // Клик по строке
            default:
                if (!item.isGroup) {
                    activity = adapter.activity;
                    dialogIcon = activity.getResources().getDrawable(2131165406);
                    fragmentManager = activity.getSupportFragmentManager();
                    // The non-empty neutral label adds a third button, which sets
                    // CalcState.neutralButtonPressed before handleAction runs.
                    dialog = new ConfirmDialogFragment("Загрузка данных", "Загрузить данные из карты?",
                            1, position, dialogIcon, "Да, рассчитать!");
                    dialog.show(fragmentManager, "dialogGet");
                } else {
                    FastSaveCards fastSaveCards = adapter.activity;
                    String name = item.name;

                    // Nesting stops at level 9. parentIds and parentNames are indexed by the new
                    // level, so they need at least 10 slots.
                    if (fastSaveCards.depth < 9) {
                        int groupId = (Integer) fastSaveCards.groupIdsByPosition.get(position);
                        // title is set before the push below, so parentNames stores the name of
                        // the group being entered while parentIds stores the id of the previous
                        // parent.
                        fastSaveCards.title = name;
                        fastSaveCards.parentText.setText(name);
                        // Перейти на следующий уровень вложенности
                        fastSaveCards.depth++;
                        // Добавить запись в стек вложенных родительских групп
                        fastSaveCards.parentIds[fastSaveCards.depth] = fastSaveCards.parentId;
                        // Добавить запись в стек названий вложенных групп
                        fastSaveCards.parentNames[fastSaveCards.depth] = fastSaveCards.title;
                        // Заменить id родителя уже на новое значение

                        fastSaveCards.parentId = groupId;
                        // CalcState mirrors the new level and group before the list reloads.
                        CalcState.groupDepth = fastSaveCards.depth;
                        CalcState.currentGroupId = groupId;
                        // The list is reloaded only after parentId and CalcState have been moved
                        // to the new group.
                        fastSaveCards.loadCards();
                    } else {
                        // At depth 9 the level does not change and only a toast is shown.
                        fastSaveCards.toast = Toast.makeText(fastSaveCards.getApplicationContext(), "Хватит, хватит! Слишком много подгрупп!", Toast.LENGTH_LONG);
                        fastSaveCards.toast.show();
                    }
                }
                break;
        }
    }
}
