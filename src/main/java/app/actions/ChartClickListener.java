/*
 * Click handler shared by two screens. Kind 0 on the luck pillar picker stores the chosen pillar
 * in CalcState.luckPillar and returns its index to the caller as the LcP_index extra with
 * RESULT_OK (-1). Any other kind cycles the QiMenChart layout mode through 0 to 3, shows its label
 * in the given TextView, saves it under QM_EMPTY and redraws the chart.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvatra.bazicalc.Luck10Select;
import com.fenvatra.bazicalc.QiMenChart;

import androidx.appcompat.app.AppCompatActivity;

public final class ChartClickListener implements View.OnClickListener {

    public final int kind;
    public final AppCompatActivity host;
    public final Object target;

    public ChartClickListener(AppCompatActivity host, Object target, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // View ids of the luck pillar buttons start at 1.
                int id = view.getId() - 1;
                CalcState.luckPillar = ((BaziChart) target).luckPillars[id][0];
                Luck10Select luck10Select = (Luck10Select) host;
                luck10Select.getClass();
                BoardTables.pendingUpdate = false;
                Intent intent = new Intent();
                intent.putExtra("LcP_index", id);
                luck10Select.setResult(-1, intent);
                luck10Select.finish();
                return;
            default:
                QiMenChart qiMenChart = (QiMenChart) host;
                // Example: mode 3 becomes 4 and wraps to 0; the new value is committed to
                // preferences before drawChartMode runs.
                qiMenChart.layoutMode++;
                if (qiMenChart.layoutMode > 3) {
                    qiMenChart.layoutMode = 0;
                }
                ((TextView) target).setText(qiMenChart.pillarLabels[qiMenChart.layoutMode]);
                qiMenChart.editor.putInt("QM_EMPTY", qiMenChart.layoutMode);
                qiMenChart.editor.commit();
                qiMenChart.drawChartMode(CalcState.chartMode);
                return;
        }
    }
}
