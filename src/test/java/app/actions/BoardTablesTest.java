/*
 * Checks single star rules in BoardTables by computing hints for one pillar and looking for the
 * star's name in the results. Each rule is tested with one pillar that must carry the star and one
 * that must not.
 */
package app.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardTablesTest {

    // Whether the star falls on the pillar (stem, branch) for a chart with this day pillar, called
    // as CalcSheet does for its luck column (mode 5); year 甲子, month 寅, no hour. The year-derived
    // copies end in " (г)", so "name</font>" matches only the day-derived one.
    private static boolean has(String name, int dayStem, int dayBranch, int stem, int branch) {
        BoardTables.collectHints(4, stem, branch, 5, dayStem, dayBranch, 1, 1, true, 0,
                dayStem, dayBranch, 3, 1, 1);
        // collectHints leaves its output in the static resultGrid[4], which is read straight after
        // the call; null entries are skipped.
        for (String s : BoardTables.resultGrid[4]) {
            if (s != null && s.endsWith(name + "</font>")) return true;
        }
        return false;
    }

    /**
     * Both assertions carry the star name as their message, so a failure names the rule.
     */
    private static void falls(String name, int dayStem, int dayBranch, int[] on, int[] off) {
        assertEquals(name, true, has(name, dayStem, dayBranch, on[0], on[1]));
        assertEquals(name, false, has(name, dayStem, dayBranch, off[0], off[1]));
    }

    @Test
    public void starTablesFollowTheirRules() {
        // 隔角: day branch + 2, so 卯 marks 巳 (乙巳), not 亥 (乙亥)
        falls("Ша Разделения Углом", 4, 4, new int[]{2, 6}, new int[]{2, 12});
        // 咸池 of 寅午戌 is 卯: a 庚午 day marks 乙卯, not 乙丑
        falls("Соленый Водоем", 7, 7, new int[]{2, 4}, new int[]{2, 2});
        // 孤鸾: 壬子 and 甲寅 are in the set, 甲辰 is not
        falls("Одинокий Луань", 1, 1, new int[]{9, 1}, new int[]{1, 5});
        // 甲寅 is 1/3; the same 甲辰 pillar (1/5) serves again as the negative case.
        falls("Одинокий Луань", 1, 1, new int[]{1, 3}, new int[]{1, 5});
        // 六秀: 戊午 is one of the six, 辛巳 is not
        falls("Интеллектуал", 1, 1, new int[]{5, 7}, new int[]{8, 6});
        // 羊刃 of 癸 includes 丑; 飞刃 is its clash, so a 丁 day (羊刃 巳 and 未) marks 亥 and 丑
        falls("Овечий Нож", 10, 2, new int[]{8, 2}, new int[]{8, 4});
        // Day stem 4 is 丁; 辛丑 (8/2) is marked and 辛卯 (8/4) is not.
        falls("Летящий Нож", 4, 2, new int[]{8, 2}, new int[]{8, 4});
    }
}
