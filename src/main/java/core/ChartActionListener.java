/*
 * Dispatches every click of the Qi Men screen through one listener class, with a code fixed per
 * view at construction. Palace codes request that palace's data. Other codes switch the chart
 * mode, toggle the calculation method, show or hide the help text, or open the year picker and the
 * exit dialog. Every effect goes through the QiMenChart it holds, and the toggled method is also
 * written to that screen's preferences editor.
 */
package core;

import android.content.Intent;
import android.view.View;

import app.actions.CalcState;
import app.actions.ExitDialogFragment;

import com.fenvatra.bazicalc.QiMenChart;
import com.fenvatra.bazicalc.YearSelect;

/**
 * The clicks of the Qi Men screen; QiMenChart.onCreate gives each view its code.
 */
public final class ChartActionListener implements View.OnClickListener {

    // Codes 0..6 are the palaces wired in onCreate (9 2 3 7 8 1 6); code 22 is palace 4
    private static final int[] PALACES = {9, 2, 3, 7, 8, 1, 6};

    private static final String HELP = "Час, День, Месяц, Год — карты Ци Мэнь на момент рождения; год над столпом "
            + "текущего года — карта этого года, «Сменить год» выбирает другой. "
            + "ЧБ / ЧЖ — расчёт структуры методом Чай Бу или Чжи Жунь. "
            + "Ч / Д / М / Г — столп, чьи пустоты отмечены во дворцах. "
            + "Значки часовой карты: Л — почтовая лошадь, П — цветок персика, Б — благородный "
            + "(оранжевые по дню, синие по году). "
            + "Нажмите на дворец, чтобы получить его описание; нажмите на это сообщение, чтобы закрыть его.";

    public final QiMenChart chart;
    public final int code;

    public ChartActionListener(QiMenChart chart, int code) {
        this.chart = chart;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        QiMenChart chart = this.chart;
        switch (code) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6:
                // PALACES is indexed by the click code, so code 2 asks for palace 3 and code 5 for
                // palace 1.
                QiMenChart.requestChartData(chart, PALACES[code]);
                break;
            case 22:
                QiMenChart.requestChartData(chart, 4);
                break;
            case 7:
                // Hides the message view that code 10 fills with HELP.
                chart.messageView.setVisibility(View.GONE);
                break;
            case 8:
                // The same way back as the system back key: to the main screen
                chart.onBackPressed();
                break;
            case 9:
                // Codes 9 and 11..14 select chart modes 1, 2, 3, 4 and 6; no code here selects
                // mode 5.
                chart.drawChartMode(1);
                break;
            case 11:
                chart.drawChartMode(2);
                break;
            case 12:
                chart.drawChartMode(3);
                break;
            case 13:
                chart.drawChartMode(4);
                break;
            case 14:
                chart.drawChartMode(6);
                break;
            case 10:
                chart.messageView.setText(HELP);
                chart.messageView.setVisibility(View.VISIBLE);
                break;
            case 15:
                new ExitDialogFragment(3).show(chart.getSupportFragmentManager(), "dialogExit");
                break;
            case 16:
                // Flips between 0 (ЧБ) and 1 (ЧЖ). commit writes the preference synchronously, and
                // the redraw then uses the current CalcState.chartMode, so the new method shows
                // without changing the mode.
                chart.serviceIndex = 1 - chart.serviceIndex;
                chart.serviceTypeView.setText(chart.serviceIndex == 0 ? "ЧБ" : "ЧЖ");
                chart.editor.putInt("QM_SERVICE", chart.serviceIndex);
                chart.editor.commit();
                chart.drawChartMode(CalcState.chartMode);
                break;
            case 17:
                // YearSelect sets CalcState.activeYear; onActivityResult redraws for request 2
                chart.startActivityForResult(new Intent(chart, YearSelect.class), 2);
                break;
            default:
                // 18..21 are the captions of the pillar table: no action
                break;
        }
    }
}
