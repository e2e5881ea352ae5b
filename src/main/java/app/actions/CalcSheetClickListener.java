/*
 * Handles every click on the chart sheet through one listener class, with the action fixed by the
 * mode given at construction. Modes cover the signature pad (0 opens it, 1 closes it or asks to
 * exit) and a cached-or-fetched text for the day pillar (2). Stem and branch taps go to CalcSheet
 * (3-5, 14-15), and three linked layers sit in CalcState.layerFlags (6-8). The rest navigate to
 * other screens (9, 11, 16-18), drive the popup and legend card (10, 12, 13), and shift pillars by
 * one step (19 onward; any unlisted mode shifts the fourth slot forward).
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.TaskRunnable;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.fenvatra.bazicalc.CalcSheet;
import com.fenvatra.bazicalc.Luck10Select;
import com.fenvatra.bazicalc.MainActivity;
import com.fenvatra.bazicalc.MonthSelect;
import com.fenvatra.bazicalc.QiMenChart;
import com.fenvatra.bazicalc.R;
import com.fenvatra.bazicalc.YearSelect;

import java.util.ArrayList;
import java.util.HashMap;

public final class CalcSheetClickListener implements View.OnClickListener {

    public final int mode;
    public final CalcSheet sheet;

    public CalcSheetClickListener(CalcSheet sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {

            case 0: {
                // The inflated pad is kept in sheet.signatureView so mode 1 can remove that same
                // view; the pad is found by id only after it has been added to the row.
                sheet.signatureView = sheet.getLayoutInflater().inflate(R.layout.sig_pad, null);
                sheet.tableRow.addView(sheet.signatureView);
                SignaturePad splay = sheet.findViewById(R.id.signature_pad);
                final ImageButton ib = sheet.findViewById(R.id.buttonExit);
                ib.setImageDrawable(sheet.getDrawable(R.drawable.exit_sign));
                splay.setVisibility(View.VISIBLE);
            } break;

            case 1: {
                View sPad = sheet.findViewById(R.id.signature_pad);
                // With no pad on screen the button means exit, and a confirmation dialog is shown;
                // with the pad open it closes the pad and restores the button icon.
                if (sPad == null)  { androidx.fragment.app.FragmentManager fmC = sheet.getSupportFragmentManager(); ExitDialogFragment dgM = new ExitDialogFragment(2); dgM.show(fmC, "dialogExit"); }
                else {
                    sheet.tableRow.removeView(sheet.signatureView);
                    final ImageButton ib = sheet.findViewById(R.id.buttonExit);
                    ib.setImageDrawable(sheet.getDrawable(R.drawable.sign));
                }
            } break;

            case 2: {
                // use the cached text for the day pillar, otherwise request it in the background
                String chKey = sheet.stemNames[sheet.dayMasterIndex] + sheet.branchNames[sheet.hourBranchIndex];
                String fValue = null;
                HashMap<String, String> m_values = AppState.values;
                // A key present with a null value counts as missing and is requested again.
                if (m_values.containsKey(chKey)) { fValue = (String) m_values.get(chKey); }
                if (fValue != null) { sheet.showInfo(fValue); } else {
                    ArrayList<Object> task = new ArrayList<>();
                    task.add(sheet.userEmail);
                    task.add(1);
                    task.add(chKey);
                    task.add(1);
                    task.add(CalcState.androidId);
                    // The request runs on its own thread so the click returns at once, and
                    // pendingValue records which key was asked for.
                    Thread thread = new Thread(new TaskRunnable(sheet, task, 8, false));
                    thread.start();
                    AppState.pendingValue = chKey;
                }
            } break;

            case 3: { CalcSheet.handleStemClick(sheet, view); } break;
            case 4: { CalcSheet.handleStemClick(sheet, view); } break;
            case 5: { CalcSheet.handleStemClick(sheet, view); } break;

            case 6: {
                // The flags keep a chain: layer 2 on implies layer 1 on, which implies layer 0 on.
                // state11 is the CalcState array itself, so edits apply in place, and 1 - x flips
                // only 0 and 1.
                int[] state11 = CalcState.layerFlags;
                state11[0] = 1 - state11[0];
                if (CalcState.layerFlags[0] == 0) {
                    state11[1] = 0; state11[2] = 0;
                }
                CalcState.layerFlags = state11;
                // State changes first; then the buttons, the saved copy and the chart are
                // refreshed from it.
                sheet.updateToggleButtons();
                CalcSheet.saveToggleState(sheet, state11);
                sheet.refreshChart();
            } break;

            case 7: {
                int[] state11 = CalcState.layerFlags;
                // Turning layer 1 on forces layer 0 on; turning it off forces layer 2 off.
                state11[1] = 1 - state11[1];
                if (CalcState.layerFlags[1] == 0) {
                    state11[2] = 0;
                }
                else state11[0] = 1;
                CalcState.layerFlags = state11;
                sheet.updateToggleButtons();
                CalcSheet.saveToggleState(sheet, state11);
                sheet.refreshChart();
            } break;

            case 8: {
                int[] state11 = CalcState.layerFlags;
                // Turning layer 2 on forces layers 0 and 1 on; turning it off leaves them as they
                // are.
                state11[2] = 1 - state11[2];
                if (CalcState.layerFlags[2] == 1) {
                    state11[1] = 1; state11[0] = 1;
                }
                CalcState.layerFlags = state11;
                sheet.updateToggleButtons();
                CalcSheet.saveToggleState(sheet, state11);
                sheet.refreshChart();
            } break;

            case 9: {
                Intent intent = new Intent(sheet, MainActivity.class);
                sheet.startActivity(intent);
                // finish closes the sheet, so going back does not return to it.
                sheet.finish();
            } break;

            case 10: { sheet.popupText.setText(""); sheet.popupText.setVisibility(View.INVISIBLE); } break;

            case 11: {
                Intent intent = new Intent(sheet, QiMenChart.class);
                sheet.startActivity(intent);
                sheet.finish();
            } break;

            case 12: {
                // Fills six legend rows with icons elementIcons[5..10] and fixed captions, then
                // shows the card on its own background; mode 13 hides it again.
                sheet.popupText.setText("");
                sheet.innerLayout.setVisibility(View.VISIBLE);
                sheet.infoCard.setVisibility(View.VISIBLE);
                ImageView iv = sheet.findViewById(R.id.imageIconView2);
                TextView tv = sheet.findViewById(R.id.cardInfo2);
                int[] x00 = sheet.elementIcons;
                iv.setImageDrawable(sheet.getDrawable(x00[5]));
                tv.setText("Потенциальное слияние. Цветом показана результирующая стихия слияния.");
                iv = sheet.findViewById(R.id.imageIconView1);
                tv = sheet.findViewById(R.id.cardInfo1);
                iv.setImageDrawable(sheet.getDrawable(x00[6]));
                tv.setText("Потенциальное столкновение.");
                iv = sheet.findViewById(R.id.imageIconView3);
                tv = sheet.findViewById(R.id.cardInfo3);
                iv.setImageDrawable(sheet.getDrawable(x00[7]));
                tv.setText("Самонаказание ЗВ.");
                iv = sheet.findViewById(R.id.imageIconView4);
                tv = sheet.findViewById(R.id.cardInfo4);
                iv.setImageDrawable(sheet.getDrawable(x00[8]));
                tv.setText("Раздор ЗВ.");
                iv = sheet.findViewById(R.id.imageIconView5);
                tv = sheet.findViewById(R.id.cardInfo5);
                iv.setImageDrawable(sheet.getDrawable(x00[9]));
                tv.setText("Родственный конфликт в ЗВ.");
                iv = sheet.findViewById(R.id.imageIconView6);
                tv = sheet.findViewById(R.id.cardInfo6);
                iv.setImageDrawable(sheet.getDrawable(x00[10]));
                tv.setText("Крыса - Кролик, конфликт неблагодарности.");
                sheet.infoCard.setBackground(sheet.getResources().getDrawable(R.drawable.zvs));
            } break;

            case 13: { sheet.infoCard.setVisibility(View.INVISIBLE); } break;

            case 14: { CalcSheet.handleBranchClick(sheet, view); } break;
            case 15: { CalcSheet.handleBranchClick(sheet, view); } break;

            case 16: {
                Intent intent = new Intent(sheet, YearSelect.class);
                // where_from 1 and request code 2 mark this call; modes 17 and 18 use request
                // codes 3 and 1.
                intent.putExtra("where_from", 1);
                sheet.startActivityForResult(intent, 2);
            } break;

            case 17: {
                Intent intent = new Intent(sheet, MonthSelect.class);
                // The eight chart indices go out under these fixed keys, paired with sheet fields
                // exactly as written, plus the sex flag; the receiving screen has to read the same
                // keys.
                intent.putExtra("hcY", sheet.yearStemIndex); intent.putExtra("zvY", sheet.monthStemIndex);
                intent.putExtra("hcM", sheet.dayStemIndex); intent.putExtra("zvM", sheet.dayBranchIndex);
                intent.putExtra("hcD", sheet.dayMasterIndex); intent.putExtra("zvD", sheet.hourBranchIndex);
                intent.putExtra("hcH", sheet.yearHiddenIndex); intent.putExtra("zvH", sheet.monthBranchIndex);
                intent.putExtra("Sex", sheet.isMale);
                sheet.startActivityForResult(intent, 3);
            } break;

            case 18: {
                Intent intent = new Intent(sheet, Luck10Select.class);
                intent.putExtra("hcY", sheet.yearStemIndex); intent.putExtra("zvY", sheet.monthStemIndex);
                intent.putExtra("hcM", sheet.dayStemIndex); intent.putExtra("zvM", sheet.dayBranchIndex);
                intent.putExtra("hcD", sheet.dayMasterIndex); intent.putExtra("zvD", sheet.hourBranchIndex);
                intent.putExtra("hcH", sheet.yearHiddenIndex); intent.putExtra("zvH", sheet.monthBranchIndex);
                intent.putExtra("Sex", sheet.isMale);
                sheet.startActivityForResult(intent, 1);
            } break;

            case 19: {
                // Year-slot step back is one when monthBranchIndex is 1 or 2, else two. When
                // CalcState.hour and minute are both 0, pillarShift keeps the value from the
                // previous click and that shift is applied.
                if (CalcState.hour > 0 || CalcState.minute > 0) {
                    if (sheet.monthBranchIndex == 2 || sheet.monthBranchIndex == 1) {
                        sheet.pillarShift = new int[]{-1,0,0,0};
                    } else sheet.pillarShift = new int[]{-2,0,0,0};
                }
                CalcSheet.shiftPillars(sheet, sheet.pillarShift);
            } break;

            // Each of these moves a single slot by one; the array position picks the pillar.
            case 20: { sheet.pillarShift = new int[]{0,-1,0,0}; CalcSheet.shiftPillars(sheet, sheet.pillarShift); } break;
            case 21: { sheet.pillarShift = new int[]{0,0,-1,0}; CalcSheet.shiftPillars(sheet, sheet.pillarShift); } break;
            case 22: { sheet.pillarShift = new int[]{0,0,0,-1}; CalcSheet.shiftPillars(sheet, sheet.pillarShift); } break;

            case 23: {
                if (CalcState.hour > 0 || CalcState.minute > 0) {
                    // Forward step for slot 0 is one when monthBranchIndex is 12 or 1, else two,
                    // under the same hour and minute condition as mode 19.
                    if (sheet.monthBranchIndex == 12 || sheet.monthBranchIndex == 1) {
                        sheet.pillarShift = new int[]{1, 0, 0, 0};
                    } else sheet.pillarShift = new int[]{2, 0, 0, 0};
                }
                CalcSheet.shiftPillars(sheet, sheet.pillarShift);
            } break;

            case 24: { sheet.pillarShift = new int[]{0,1,0,0}; CalcSheet.shiftPillars(sheet, sheet.pillarShift); } break;
            case 25: { sheet.pillarShift = new int[]{0,0,1,0}; CalcSheet.shiftPillars(sheet, sheet.pillarShift); } break;

            // Mode 26 and any unlisted mode move slot 3 forward by one.
            default: { sheet.pillarShift = new int[]{0,0,0,1}; CalcSheet.shiftPillars(sheet, sheet.pillarShift); } break;
        }
    }

}
