/*
 * Activity that computes a nine-palace chart for the date, time and place held in CalcState and
 * draws it into a fixed grid of views, one block per palace 1-9. onCreate sizes the grid, wires
 * each button to a ChartActionListener code and calls refreshChart. refreshChart copies CalcState
 * into fields, runs drawChartMode for the selected mode and then fills the pillar labels.
 * drawChartMode builds a BaziChart and derives a ju number and a yin/yang flag for the mode. It
 * then lays out, in order, the earth plate, the heaven plate, the 甲 marks, the doors, the stars
 * and the spirits, writing each into both the views and palaceCells. refreshChart reads the pillar
 * fields, calendarData and voidBranchA/B only after drawChartMode has set them, and
 * requestChartData later sends palaceCells, one palace at a time, to a background TaskRunnable.
 */
package com.fenvatra.bazicalc;

import app.actions.BaziChart;
import app.actions.CalcState;
import core.ChartActionListener;
import app.actions.ChartClickListener;
import app.actions.SolarTerms;
import app.base.TaskRunnable;

import util.HtmlUtil;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class QiMenChart extends AppCompatActivity {

    public static final int DEFAULT_PAGE;

    static {
        DEFAULT_PAGE = 0;
    }

    /**
     * Hour offset from CalcState; drawChartMode uses it in place of standardOffset plus dstOffset
     * whenever it is not exactly 0.
     */
    public float manualOffset;

    public boolean isMale;

    /**
     * BaziChart built by the last drawChartMode. refreshChart reads its termDates[startIndex], and
     * the mode-1 decade search reads termDates[0] to [11], so it is null until the first draw.
     */
    public BaziChart calendarData;

    /**
     * Palace layout most recently given a background in drawChartMode; it is reassigned per palace
     * and read only right after.
     */
    public RelativeLayout selectedCell;

    /**
     * Shows the server result or the prompt to link a package; requestChartData and
     * showRequestResult make it visible.
     */
    public TextView messageView;

    public TextView helpView;

    /**
     * Messages for showRequestResult, indexed by result codes 0 to 9; each drawChartMode replaces
     * it with a new array of 10.
     */
    public String[] resultTexts;

    /**
     * Set by refreshChart to "" or to "/" plus the last digits of a year, and appended to
     * activeYear in the year view.
     */
    public String yearSuffix;

    /**
     * Holds the year stem (1-10) from BaziChart.yearStem.
     */
    public int yearPillarIndex;

    /**
     * Holds the year branch (1-12) from BaziChart.yearBranch; the horse and peach lookups and the
     * void checks read it as the year branch.
     */
    public int monthPillarIndex;

    /**
     * Holds the month stem from BaziChart.monthStem.
     */
    public int hourPillarIndex;

    /**
     * Holds the month branch; requestChartData also sends it, and the serviceIndex 1 path tests it
     * for 7 and 1.
     */
    public int monthBranch;

    /**
     * Day pillar of the chart; drawChartMode looks it up in the cycle tables to find the hidden
     * lead stem.
     */
    public int dayStem;

    public int dayBranch;

    /**
     * Hour pillar, with both values 0 when CalcState.hour is -1 (unknown); refreshChart then
     * leaves the hour views as they were.
     */
    public int hourStem;

    public int hourBranch;

    /**
     * Shows ЧБ for QM_SERVICE 0 and ЧЖ for 1; its listener code is 16.
     */
    public TextView serviceTypeView;

    public RelativeLayout chartLayout;

    public View detailView;

    /**
     * Chart date and time copied from CalcState. month is passed straight to GregorianCalendar,
     * which reads it 0-based. hour and minute may be -1; the code clamps them with Math.max before
     * it builds calendars.
     */
    public int year;

    public int month;

    public int day;

    public int hour;

    public int minute;

    /**
     * Source of the EMAIL, QM_SERVICE and QM_EMPTY values read in this class.
     */
    public SharedPreferences preferences;

    /**
     * Year for mode 6 and the year label; refreshChart sets it to CalcState.activeYear, or one
     * less when activeMonth is 1.
     */
    public int activeYear;

    public SharedPreferences.Editor editor;

    /**
     * Summed with dstOffset to give the chart offset when manualOffset is 0.
     */
    public float standardOffset;

    public float dstOffset;

    /**
     * Indexed [stem][branch], gives the group 1-6 of a stem/branch pair and 0 where stem and
     * branch differ in parity, which no pillar has. Example: [1][1] and [2][2] are 1, and [1][11]
     * is 2. The group indexes voidBranchPairs.
     */
    public final int[][] palaceMap = {new int[0], new int[]{0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2, 0}, new int[]{0, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2}, new int[]{0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0}, new int[]{0, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3}, new int[]{0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0}, new int[]{0, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4}, new int[]{0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0}, new int[]{0, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5}, new int[]{0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0}, new int[]{0, 0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6}};

    /**
     * Two void branches per group: group 1 gives branches 11 and 12, and group 6 gives 1 and 2.
     * Row 0 is empty, which is why callers check for group 0 first.
     */
    public final int[][] voidBranchPairs = {new int[0], new int[]{11, 12}, new int[]{9, 10}, new int[]{7, 8}, new int[]{5, 6}, new int[]{3, 4}, new int[]{1, 2}};

    /**
     * Twenty stem/branch pairs flattened as stem, branch; the pair at idx and idx+1 matches
     * upperCycleStems[idx / 2]. With the middle and lower tables, a match gives both the lead stem
     * and the table it came from (yuan 0, 1 or 2). Example: day 1/1 is the first pair, so lead
     * stem 5 and yuan 0.
     */
    public final int[] upperCyclePairs = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 4, 7, 5, 8, 6, 9, 7, 10, 8, 1, 7, 2, 8, 3, 9, 4, 10, 5, 11, 6, 10, 7, 11, 8, 12, 9, 1, 10, 2};

    public final int[] upperCycleStems = {5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9};

    public final int[] middleCyclePairs = {6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 1, 9, 2, 10, 3, 11, 4, 12, 5, 1, 6, 12, 7, 1, 8, 2, 9, 3, 10, 4, 1, 3, 2, 4, 3, 5, 4, 6, 5, 7};

    public final int[] middleCycleStems = {5, 5, 5, 5, 5, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 10, 10, 10, 10, 10};

    public final int[] lowerCyclePairs = {1, 11, 2, 12, 3, 1, 4, 2, 5, 3, 6, 2, 7, 3, 8, 4, 9, 5, 10, 6, 1, 5, 2, 6, 3, 7, 4, 8, 5, 9, 6, 8, 7, 9, 8, 10, 9, 11, 10, 12};

    public final int[] lowerCycleStems = {6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10};

    /**
     * Palace (1-9) that holds each branch 1-12, the inverse of palaceBranches: branch 1 is in
     * palace 1, and branches 2 and 3 are in palace 8.
     */
    public final int[] branchPalaces = {0, 1, 8, 8, 3, 4, 4, 9, 2, 2, 7, 6, 6};

    /**
     * Indexed by branch, gives the branch whose palace shows the horse icon. Example: day branch 1
     * gives branch 3, which branchPalaces puts in palace 8.
     */
    public final int[] horseBranches = {0, 3, 12, 9, 6, 3, 12, 9, 6, 3, 12, 9, 6};

    /**
     * Indexed by stem 1-10; the A and B tables give the two branches whose palaces show the
     * nobleman icon for that stem.
     */
    public final int[] noblemanBranchesA = {0, 2, 1, 12, 12, 2, 1, 2, 7, 4, 4};

    public final int[] noblemanBranchesB = {0, 8, 9, 10, 10, 8, 9, 8, 3, 6, 6};

    /**
     * Indexed by branch, gives the branch whose palace shows the peach icon.
     */
    public final int[] peachBlossomBranches = {0, 10, 7, 4, 1, 10, 7, 4, 1, 10, 7, 4, 1};

    /**
     * Icon views per palace 1-9. Slot 5 is 0 in every icon table because the heaven-plate loop
     * that uses them never visits palace 5.
     */
    public final int[] dayHorseIconIds = {0, 2131296526, 2131296527, 2131296528, 2131296529, 0, 2131296530, 2131296531, 2131296532, 2131296533};

    public final int[] yearHorseIconIds = {0, 2131297259, 2131297260, 2131297261, 2131297262, 0, 2131297263, 2131297264, 2131297265, 2131297266};

    public final int[] dayPeachIconIds = {0, 2131296518, 2131296519, 2131296520, 2131296521, 0, 2131296522, 2131296523, 2131296524, 2131296525};

    public final int[] yearPeachIconIds = {0, 2131297250, 2131297251, 2131297252, 2131297253, 0, 2131297254, 2131297255, 2131297256, 2131297257};

    public final int[] dayNobleIconIds = {0, 2131296534, 2131296535, 2131296536, 2131296537, 0, 2131296538, 2131296539, 2131296540, 2131296541};

    public final int[] yearNobleIconIds = {0, 2131297268, 2131297269, 2131297270, 2131297271, 0, 2131297272, 2131297273, 2131297274, 2131297275};

    /**
     * One row per solar-term index 1-24 as drawChartMode computes it. Columns 0-2 are the ju
     * numbers for yuan 0, 1 and 2, and column 3 is 1 for yang and 0 for yin. Example: row 1 gives
     * ju 8, 5 or 2, yang.
     */
    public final int[][] termJuTable = {new int[0], new int[]{8, 5, 2, 1}, new int[]{9, 6, 3, 1}, new int[]{1, 7, 4, 1}, new int[]{3, 9, 6, 1}, new int[]{4, 1, 7, 1}, new int[]{5, 2, 8, 1}, new int[]{4, 1, 7, 1}, new int[]{5, 2, 8, 1}, new int[]{6, 3, 9, 1}, new int[]{9, 3, 6, 0}, new int[]{8, 2, 5, 0}, new int[]{7, 1, 4, 0}, new int[]{2, 5, 8, 0}, new int[]{1, 4, 7, 0}, new int[]{9, 3, 6, 0}, new int[]{7, 1, 4, 0}, new int[]{6, 9, 3, 0}, new int[]{5, 8, 2, 0}, new int[]{6, 9, 3, 0}, new int[]{5, 8, 2, 0}, new int[]{4, 7, 1, 0}, new int[]{1, 7, 4, 1}, new int[]{2, 8, 5, 1}, new int[]{3, 9, 6, 1}};

    /**
     * Holds the same rows as palaceMap; modes 2 and 3 use it to get the group of the day or month
     * pillar.
     */
    public final int[][] palaceLookupTable = {new int[0], new int[]{0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2, 0}, new int[]{0, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2}, new int[]{0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0}, new int[]{0, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3}, new int[]{0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0}, new int[]{0, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4}, new int[]{0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0}, new int[]{0, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5}, new int[]{0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0}, new int[]{0, 0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6}};

    /**
     * Mode 3 ju number by group (row 1-6) and yearCycle (column 0-2). Example: group 1 in a
     * cycle-2 year gives 7.
     */
    public final int[][] cycleJuTable = {new int[0], new int[]{1, 4, 7}, new int[]{9, 3, 6}, new int[]{8, 2, 5}, new int[]{7, 1, 4}, new int[]{6, 9, 3}, new int[]{5, 8, 2}};

    /**
     * Per-palace mark shown after the trigram name, with the row chosen by yangFlag (0 yin, 1
     * yang); the two rows swap in every outer palace.
     */
    public final String[][] markLabels = {new String[]{null, "в/ш", "в/н", "в/ш", "в/ш", null, "в/н", "в/н", "в/ш", "в/н"}, new String[]{null, "в/н", "в/ш", "в/н", "в/н", null, "в/ш", "в/ш", "в/н", "в/ш"}};

    /**
     * Per stem 1-10, an opening font tag and the character; callers append "</font>" and pass the
     * result to Html.fromHtml.
     */
    public final String[][] stemLabels = {null, new String[]{"<font color='#008000'>", "甲"}, new String[]{"<font color='#008000'>", "乙"}, new String[]{"<font color='red'>", "丙"}, new String[]{"<font color='red'>", "丁"}, new String[]{"<font color='#8B4513'>", "戊"}, new String[]{"<font color='#8B4513'>", "己"}, new String[]{"<font color='grey'>", "庚"}, new String[]{"<font color='grey'>", "辛"}, new String[]{"<font color='blue'>", "壬"}, new String[]{"<font color='blue'>", "癸"}};

    /**
     * Per-palace trigram name; palace 5 is null because the name loop covers only the outer ring.
     */
    public final String[] trigramNames = {null, "Кань", "Кунь", "Чжень", "Шунь", null, "Тянь", "Дуй", "Гэнь", "Ли"};

    /**
     * The doors listed in the order palaceDoorLabels places them along the nextPalace ring from
     * palace 4 (4, 9, 2, 7, 6, 1, 8, 3). Stepping doorIndex by one with each palace step therefore
     * keeps that ring order.
     */
    public final String[][] doorLabels = {null, new String[]{"<font color='#008000'>", "杜"}, new String[]{"<font color='red'>", "景"}, new String[]{"<font color='#8B4513'>", "死"}, new String[]{"<font color='grey'>", "驚"}, new String[]{"<font color='grey'>", "開"}, new String[]{"<font color='blue'>", "休"}, new String[]{"<font color='#8B4513'>", "生"}, new String[]{"<font color='#008000'>", "傷"}};

    /**
     * Same characters in the same order as doorLabels; the door search compares against these.
     */
    public final String[] doorNames = {null, "杜", "景", "死", "驚", "開", "休", "生", "傷"};

    /**
     * Home door of each palace 1-9, from which drawChartMode takes the door of the lead palace.
     * Palace 5 repeats 死, the door of palace 2, to which the center is sent.
     */
    public final String[][] palaceDoorLabels = {null, new String[]{"<font color='blue'>", "休"}, new String[]{"<font color='#8B4513'>", "死"}, new String[]{"<font color='#008000'>", "傷"}, new String[]{"<font color='#008000'>", "杜"}, new String[]{"<font color='#8B4513'>", "死"}, new String[]{"<font color='grey'>", "開"}, new String[]{"<font color='grey'>", "驚"}, new String[]{"<font color='#8B4513'>", "生"}, new String[]{"<font color='red'>", "景"}};

    public final String[][] spiritLabelsYang = {null, new String[]{"<font color='#8B4513'>", "符"}, new String[]{"<font color='red'>", "蛇"}, new String[]{"<font color='grey'>", "陰"}, new String[]{"<font color='#008000'>", "合"}, new String[]{"<font color='grey'>", "陳"}, new String[]{"<font color='blue'>", "雀"}, new String[]{"<font color='#8B4513'>", "地"}, new String[]{"<font color='grey'>", "天"}};

    /**
     * 符 followed by the other seven yang spirits in reverse order, so walking forward with this
     * list places each spirit where walking backward with the yang list would.
     */
    public final String[][] spiritLabelsYin = {null, new String[]{"<font color='#8B4513'>", "符"}, new String[]{"<font color='grey'>", "天"}, new String[]{"<font color='#8B4513'>", "地"}, new String[]{"<font color='blue'>", "雀"}, new String[]{"<font color='grey'>", "陳"}, new String[]{"<font color='#008000'>", "合"}, new String[]{"<font color='grey'>", "陰"}, new String[]{"<font color='red'>", "蛇"}};

    /**
     * Only the length of this array (9) is read, as the bound of the star search in drawChartMode.
     */
    public final String[] shortStarNames = {null, "蓬", "芮", "冲", "輔", "心", "柱", "任", "英"};

    /**
     * Home star of each palace 1-9, with 禽 at palace 5; drawChartMode takes the star of the
     * door-start palace from it.
     */
    public final String[][] shortStarLabels = {null, new String[]{"<font color='blue'>", "蓬"}, new String[]{"<font color='#8B4513'>", "芮"}, new String[]{"<font color='#008000'>", "冲"}, new String[]{"<font color='#008000'>", "輔"}, new String[]{"<font color='#8B4513'>", "禽"}, new String[]{"<font color='grey'>", "心"}, new String[]{"<font color='grey'>", "柱"}, new String[]{"<font color='#8B4513'>", "任"}, new String[]{"<font color='red'>", "英"}};

    /**
     * Stars in nextPalace ring order from palace 1 (1, 8, 3, 4, 9, 2, 7, 6), so stepping the index
     * with the palace keeps the ring; index 6 is 芮.
     */
    public final String[] shortStarNamesB = {null, "蓬", "任", "冲", "輔", "英", "芮", "柱", "心"};

    public final String[][] starLabelsB = {null, new String[]{"<font color='blue'>", "蓬"}, new String[]{"<font color='#8B4513'>", "任"}, new String[]{"<font color='#008000'>", "冲"}, new String[]{"<font color='#008000'>", "輔"}, new String[]{"<font color='red'>", "英"}, new String[]{"<font color='#8B4513'>", "芮"}, new String[]{"<font color='grey'>", "柱"}, new String[]{"<font color='grey'>", "心"}};

    /**
     * Earth-plate text views; this is the only id set with a view for palace 5, because the earth
     * plate fills all nine palaces.
     */
    public final int[] palaceTextIdsA = {0, 2131297277, 2131297278, 2131297279, 2131297280, 2131297281, 2131297282, 2131297283, 2131297284, 2131297285};

    public final int[] palaceTextIdsB = {0, 2131297294, 2131297295, 2131297296, 2131297297, 0, 2131297298, 2131297299, 2131297300, 2131297301};

    public final int[] palaceTextIdsC = {0, 2131297030, 2131297031, 2131297032, 2131297033, 0, 2131297034, 2131297035, 2131297036, 2131297037};

    public final int[] palaceTextIdsD = {0, 2131297046, 2131297047, 2131297048, 2131297049, 0, 2131297050, 2131297051, 2131297052, 2131297053};

    public final int[] palaceTextIdsE = {0, 2131297038, 2131297039, 2131297040, 2131297041, 0, 2131297042, 2131297043, 2131297044, 2131297045};

    public final int[] palaceTextIdsF = {0, 2131296657, 2131296658, 2131296659, 2131296660, 0, 2131296661, 2131296662, 2131296663, 2131296664};

    public final int[] palaceTextIdsG = {0, 2131297055, 2131297056, 2131297057, 2131297058, 0, 2131297059, 2131297060, 2131297061, 2131297062};

    public final int[] palaceTextIdsH = {0, 2131296563, 2131296564, 2131296565, 2131296566, 0, 2131296567, 2131296568, 2131296569, 2131296570};

    public final int[] palaceTextIdsI = {0, 2131297004, 2131297005, 2131297006, 2131297007, 0, 2131297008, 2131297009, 2131297010, 2131297011};

    public final int[] palaceTextIdsJ = {0, 2131296876, 2131296877, 2131296878, 2131296879, 0, 2131296880, 2131296881, 2131296882, 2131296883};

    /**
     * Palace layouts: the same views onCreate finds as palace1 to palace9, without the center.
     * drawChartMode sets their backgrounds.
     */
    public final int[] palaceLayoutIds = {0, 2131296464, 2131296468, 2131296469, 2131296470, 0, 2131296472, 2131296473, 2131296474, 2131296475};

    public int pageIndex = 0;

    /**
     * Branches each palace holds, with 0 in the second slot where a palace holds only one; the
     * void checks compare both slots.
     */
    public final int[][] palaceBranches = {null, new int[]{1, 0}, new int[]{8, 9}, new int[]{4, 0}, new int[]{5, 6}, null, new int[]{11, 12}, new int[]{10, 0}, new int[]{2, 3}, new int[]{7, 0}};

    /**
     * Per palace 0-9, eleven columns filled by drawChartMode: 0 spirit (plus 100 for yang), 1 door
     * index, 2 heaven stem, 3 and 8 set to 1 where the 甲 mark is drawn at the pillar start and
     * door start, 4 carried center stem, 5 star index, 6 set to 1 beside 禽, 7 earth stem, 9 center
     * stem (kept only in palace 2), 10 set to 1 for a void palace.
     */
    public final int[][] palaceCells = new int[10][11];

    public final String[] stemNames = SolarTerms.stemNames;

    public final String[] branchNames = SolarTerms.branchNames;

    public final int[] stemColorIds = SolarTerms.stemColors;

    public final int[] branchColorIds = SolarTerms.branchColors;

    /**
     * Stems laid on the earth plate from the ju palace onward: 5, 6, 7, 8, 9, 10, then 4, 3, 2.
     * Stem 1 is absent, so a chart stem of 1 never finds a palace in that loop.
     */
    public final int[] earthStemOrder = {0, 5, 6, 7, 8, 9, 10, 4, 3, 2};

    /**
     * Ring of the eight outer palaces, 1→8→3→4→9→2→7→6→1, with 5 mapped to 2. A walk started on
     * the ring returns to its start after eight steps.
     */
    public final int[] nextPalace = {0, 8, 7, 4, 9, 2, 1, 6, 3, 2};

    /**
     * The same ring walked backward (1→6→7→2→9→4→3→8→1); entry 5 is 0.
     */
    public final int[] previousPalace = {0, 6, 9, 8, 3, 0, 7, 2, 1, 4};

    /**
     * {stem view, branch view} pairs; refreshChart uses index 0 for hour, 1 day, 2 month, 3 year,
     * 4 the term row and 5 the activeYear pillar.
     */
    public final int[][] pillarViewIds = {new int[]{2131296682, 2131297309}, new int[]{2131296681, 2131297307}, new int[]{2131296683, 2131297312}, new int[]{2131296684, 2131297314}, new int[]{2131296678, 2131297302}, new int[]{2131296680, 2131297305}, new int[]{2131296679, 2131297303}};

    public int voidBranchA = 0;

    public int voidBranchB = 0;

    /**
     * Index into pillarLabels, read from QM_EMPTY with default 1 (day), so it must stay within
     * 0-3.
     */
    public int layoutMode = 1;

    public final String[] pillarLabels = {"Ч", "Д", "М", "Г"};

    /**
     * QM_SERVICE value; 1 makes mode 1 take its ju number and flag from the SolarTerms day tables.
     */
    public int serviceIndex = 0;

    /**
     * Queues a server request for one palace if an EMAIL is stored; otherwise it shows a prompt.
     * offset is the palace row (0-9) of palaceCells.
     */
    public static void requestChartData(QiMenChart chart, int offset) {
        String email = chart.preferences.getString("EMAIL", null);
        if (email != null) {
            ArrayList<Object> args = new ArrayList<>();
            args.add(Integer.valueOf(0));
            args.add(email);
            args.add(Integer.valueOf(11));
            args.add(Integer.valueOf(offset));
            // The list carries the ten columns in the order 2, 7, 5, 6, 1, 8, 3, 0, 4, 9. They are
            // boxed here on the calling thread, before the worker thread starts; column 10, the
            // void flag, is not sent.
            int[][] cells = chart.palaceCells;
            args.add(Integer.valueOf(cells[offset][2]));
            args.add(Integer.valueOf(cells[offset][7]));
            args.add(Integer.valueOf(cells[offset][5]));
            args.add(Integer.valueOf(cells[offset][6]));
            args.add(Integer.valueOf(cells[offset][1]));
            args.add(Integer.valueOf(cells[offset][8]));
            args.add(Integer.valueOf(cells[offset][3]));
            args.add(Integer.valueOf(cells[offset][0]));
            args.add(Integer.valueOf(cells[offset][4]));
            args.add(Integer.valueOf(cells[offset][9]));
            args.add(CalcState.androidId);
            args.add(Integer.valueOf(chart.monthBranch));
            // Code 15 selects the TaskRunnable job; the request runs on a new thread, not the UI
            // thread.
            new Thread(new TaskRunnable(chart, args, 15, false)).start();
        } else {
            chart.messageView.setText("Для получения информации по Дворцам необходимо привязать свой пакет проф Ци Мэнь на сайте calc-site.example к приложению.");
            chart.messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * resultCode 100 is the no-connection case; any other code must index resultTexts (0-9). The
     * text is parsed as HTML.
     */
    public static void showRequestResult(QiMenChart chart, int resultCode) {
        String msg;
        if (resultCode == 100) {
            msg = "Ошибка: нет связи с сервером";
        } else {
            msg = chart.resultTexts[resultCode];
        }
        chart.messageView.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        chart.messageView.setVisibility(View.VISIBLE);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, so it needs no Context; the product is truncated.
        // Example: 170 dp at density 2.75 gives 467 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 with success triggers a redraw from CalcState.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            refreshChart();
        }
    }

    @Override
    public final void onBackPressed() {
        // After the default back handling, opens MainActivity and finishes this activity.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        this.messageView = (TextView) findViewById(2131296907);
        this.helpView = (TextView) findViewById(2131296516);
        this.helpView.setOnClickListener(new ChartActionListener(this, 10));
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = this.preferences.edit();
        this.serviceTypeView = (TextView) findViewById(2131296484);
        // QM_SERVICE defaults to 0; values other than 0 and 1 leave the view's text as the layout
        // set it.
        int type = this.preferences.getInt("QM_SERVICE", 0);
        serviceIndex = type;
        if (type == 0) {
            serviceTypeView.setText("ЧБ");
        } else if (type == 1) {
            serviceTypeView.setText("ЧЖ");
        }
        TextView label = (TextView) findViewById(2131296626);
        layoutMode = this.preferences.getInt("QM_EMPTY", 1);
        // pillarLabels has four entries, so a stored QM_EMPTY outside 0-3 fails here.
        label.setText(pillarLabels[layoutMode]);
        this.serviceTypeView.setOnClickListener(new ChartActionListener(this, 16));

        View palace1 = findViewById(2131296464);
        View palace2 = findViewById(2131296468);
        View palace3 = findViewById(2131296469);
        View palace4 = findViewById(2131296470);
        View palace5 = findViewById(2131296471);
        View palace6 = findViewById(2131296472);
        View palace7 = findViewById(2131296473);
        View palace8 = findViewById(2131296474);
        View palace9 = findViewById(2131296475);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each column is a third of the screen width. Palaces 9, 5 and 1 lose 16 dp and the others
        // gain 8 dp, so a row still sums to the width. Example: 1080 px at density 3 gives 360, so
        // side palaces are 384 px and middle ones 312 px.
        int screenWidth = metrics.widthPixels / 3;
        // Palaces 4, 9, 2, 8, 1 and 6 are 170 dp tall; 3, 5 and 7 get h2 below.
        int h1 = dpToPx(170);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) palace4.getLayoutParams();
        params.height = h1;
        params.width = dpToPx(8) + screenWidth;
        params = (RelativeLayout.LayoutParams) palace9.getLayoutParams();
        params.height = h1;
        params.width = screenWidth - dpToPx(16);
        params = (RelativeLayout.LayoutParams) palace2.getLayoutParams();
        params.height = h1;
        params.width = dpToPx(8) + screenWidth;
        params = (RelativeLayout.LayoutParams) palace8.getLayoutParams();
        params.height = h1;
        params.width = dpToPx(8) + screenWidth;
        params = (RelativeLayout.LayoutParams) palace1.getLayoutParams();
        params.height = h1;
        params.width = screenWidth - dpToPx(16);
        params = (RelativeLayout.LayoutParams) palace6.getLayoutParams();
        params.height = h1;
        params.width = dpToPx(8) + screenWidth;
        int h2 = dpToPx(140);
        params = (RelativeLayout.LayoutParams) palace3.getLayoutParams();
        params.height = h2;
        params.width = dpToPx(8) + screenWidth;
        params = (RelativeLayout.LayoutParams) palace5.getLayoutParams();
        params.height = h2;
        params.width = screenWidth - dpToPx(16);
        params = (RelativeLayout.LayoutParams) palace7.getLayoutParams();
        params.height = h2;
        params.width = dpToPx(8) + screenWidth;
        View right = findViewById(2131296452);
        this.chartLayout = (RelativeLayout) findViewById(2131296763);

        right.setOnClickListener(new ChartActionListener(this, 17));
        findViewById(2131296453).setOnClickListener(new ChartActionListener(this, 18));
        // The pillar label gets a ChartClickListener that receives the label view itself, not an
        // action code.
        label.setOnClickListener(new ChartClickListener(this, label, 1));
        findViewById(2131296605).setOnClickListener(new ChartActionListener(this, 19));
        findViewById(2131296407).setOnClickListener(new ChartActionListener(this, 20));
        findViewById(2131296667).setOnClickListener(new ChartActionListener(this, 21));
        // The eight outer palaces get codes 22 and 0-6; the center palace gets no listener.
        palace4.setOnClickListener(new ChartActionListener(this, 22));
        palace9.setOnClickListener(new ChartActionListener(this, 0));
        palace2.setOnClickListener(new ChartActionListener(this, 1));
        palace3.setOnClickListener(new ChartActionListener(this, 2));
        palace7.setOnClickListener(new ChartActionListener(this, 3));
        palace8.setOnClickListener(new ChartActionListener(this, 4));
        palace1.setOnClickListener(new ChartActionListener(this, 5));
        palace6.setOnClickListener(new ChartActionListener(this, 6));

        messageView.setOnClickListener(new ChartActionListener(this, 7));
        findViewById(2131296259).setOnClickListener(new ChartActionListener(this, 8));
        // The views that drawChartMode treats as mode buttons 1-4 and 6 get codes 9, 11, 12, 13
        // and 14.
        findViewById(2131296271).setOnClickListener(new ChartActionListener(this, 9));
        findViewById(2131296261).setOnClickListener(new ChartActionListener(this, 11));
        findViewById(2131296282).setOnClickListener(new ChartActionListener(this, 12));
        findViewById(2131296300).setOnClickListener(new ChartActionListener(this, 13));
        findViewById(2131296431).setOnClickListener(new ChartActionListener(this, 14));
        findViewById(2131296485).setOnClickListener(new ChartActionListener(this, 15));
        // Runs last because it reaches many of the views found above by id.
        refreshChart();
    }

    /**
     * Copies date, place and options from CalcState, redraws with drawChartMode, then sets the
     * pillar labels from the fields that the draw left behind. onCreate and a successful request-2
     * result call it.
     */
    public final void refreshChart() {
        year = CalcState.year;
        month = CalcState.month;
        day = CalcState.day;
        hour = CalcState.hour;
        minute = CalcState.minute;
        standardOffset = CalcState.standardOffset;
        dstOffset = CalcState.dstOffset;
        manualOffset = CalcState.manualOffset;
        isMale = CalcState.isMale;
        int cycleYear = CalcState.activeYear;
        activeYear = cycleYear;
        int cycleMonth = CalcState.activeMonth;
        // For activeYear 2024, activeMonth 1 gives "/24" and year 2023, so the label reads
        // 2023/24. activeMonth 13 gives 2024/25, and any other month leaves 2024.
        yearSuffix = "";
        if (cycleMonth == 1) {
            yearSuffix = "/" + Integer.toString(cycleYear % 100);
            activeYear--;
        } else if (cycleMonth == 13) {
            yearSuffix = "/" + Integer.toString((cycleYear % 100) + 1);
        }
        // Без известного часа строится режим 2.
        int mode = CalcState.chartMode;
        // drawChartMode writes its mode back into CalcState.chartMode, so chartMode is no longer 0
        // after this.
        if (mode == 0) {
            if (CalcState.hour != -1) {
                drawChartMode(1);
            } else {
                CalcState.chartMode = 2;
                drawChartMode(2);
            }
        } else {
            drawChartMode(mode);
        }
        ((TextView) findViewById(2131296431)).setText(activeYear + yearSuffix);
        // Void pair of the year pillar (year stem, year branch), used to mark the day branch.
        // Group 0 gives 0 and 0, which no day branch (1-12) equals.
        int[] starPair = palaceMap[yearPillarIndex];
        int pairIndex = starPair[monthPillarIndex];
        int starA;
        int starB;
        if (pairIndex != 0) {
            int[] pair = voidBranchPairs[pairIndex];
            starA = pair[0];
            starB = pair[1];
        } else {
            starB = 0;
            starA = 0;
        }
        // voidBranchA and voidBranchB are the void branches of the pillar chosen by layoutMode, set
        // during drawChartMode.
        boolean chenHighlight = hourBranch == voidBranchA || hourBranch == voidBranchB;
        // yinHighlight checks the month branch and yangHighlight the year branch held in
        // monthPillarIndex, both against the layoutMode pillar's pair.
        boolean yinHighlight = monthBranch == voidBranchA || monthBranch == voidBranchB;
        boolean yangHighlight = monthPillarIndex == voidBranchA || monthPillarIndex == voidBranchB;
        boolean riHighlight = dayBranch == starA || dayBranch == starB;
        // With the hour unknown, hourStem is 0 and the hour views keep whatever an earlier draw
        // set.
        if (hourStem > 0) {
            setPalaceLabel(pillarViewIds[0], hourStem);
            setPalaceLabelHighlighted(pillarViewIds[0], hourBranch, chenHighlight);
        }
        setPalaceLabel(pillarViewIds[3], yearPillarIndex);
        setPalaceLabel(pillarViewIds[2], hourPillarIndex);
        setPalaceLabel(pillarViewIds[1], dayStem);
        setPalaceLabelHighlighted(pillarViewIds[3], monthPillarIndex, yangHighlight);
        setPalaceLabelHighlighted(pillarViewIds[2], monthBranch, yinHighlight);
        setPalaceLabelHighlighted(pillarViewIds[1], dayBranch, riHighlight);
        // Stem and branch of activeYear, which can differ from the chart's own year pillar.
        int gzStem = BaziChart.yearStemOf(activeYear);
        int gzBranch = BaziChart.yearBranchOf(activeYear);
        setPalaceLabel(pillarViewIds[5], gzStem);
        setPalaceLabelHighlighted(pillarViewIds[5], gzBranch, false);
        // In the term row at startIndex, [0] is shown as text and [1] and [2] are the stem and
        // branch.
        int[] term = calendarData.termDates[calendarData.startIndex];
        ((TextView) findViewById(2131296415)).setText(Integer.toString(term[0]));
        setPalaceLabel(pillarViewIds[4], term[1]);
        setPalaceLabelHighlighted(pillarViewIds[4], term[2], false);
    }

    /**
     * Writes the stem name and its color into the first view of the pair; stemIndex must index the
     * SolarTerms stem arrays.
     */
    public final void setPalaceLabel(int[] viewIds, int stemIndex) {
        TextView txt = (TextView) findViewById(viewIds[0]);
        txt.setText(stemNames[stemIndex]);
        txt.setTextColor(getResources().getColor(stemColorIds[stemIndex]));
    }

    /**
     * Writes the branch into the second view of the pair, with its color and optional highlight
     * drawable.
     */
    public final void setPalaceLabelHighlighted(int[] viewIds, int branchIndex, boolean highlight) {
        TextView txt = (TextView) findViewById(viewIds[1]);
        txt.setText(branchNames[branchIndex]);
        txt.setTextColor(getResources().getColor(branchColorIds[branchIndex]));
        // A false flag clears the mark an earlier draw may have left.
        if (highlight) {
            txt.setBackground(ContextCompat.getDrawable(this, 2131165389));
        } else {
            txt.setBackground(null);
        }
    }

    /**
     * Builds the chart for a mode and draws every palace; mode must index modeViewIds (1-6). Mode
     * 1 charts the hour pillar, 2 the day, 3 the month, 4 the chart's year and 6 activeYear; 5
     * zeros the ju and stems. Each plate rewrites its views and palaceCells columns over the whole
     * grid, so a redraw replaces what the previous mode left.
     */
    public final void drawChartMode(int mode) {
        String[][] starLabels2 = this.starLabelsB;
        String[] shortNames = this.shortStarNamesB;
        String[][] doorLabels = this.doorLabels;
        CalcState.chartMode = mode;
        int[] modeViewIds = {0, 2131296271, 2131296261, 2131296282, 2131296300, 2131296415, 2131296431};
        // A new array of ten, so texts from an earlier chart do not stay.
        this.resultTexts = new String[10];
        // Resets all six mode views to the plain background before the chosen one is marked.
        for (int i = 1; i < 7; i++) {
            findViewById(modeViewIds[i]).setBackgroundResource(2131165404);
        }
        findViewById(modeViewIds[mode]).setBackgroundResource(2131165553);
        // A nonzero manualOffset replaces the offset. Exactly 0 means the standard plus summer-time
        // offset is used.
        float offset = manualOffset;
        if (offset == 0.0f) {
            offset = standardOffset + dstOffset;
        }
        BaziChart chart = new BaziChart(year, month, day, hour, minute, offset, CalcState.longitude, isMale, activeYear);
        calendarData = chart;
        // yearPillarIndex gets the year stem, monthPillarIndex the year branch and hourPillarIndex
        // the month stem. pillarStem, yearBranch, chartStem and pillarBranch start from these
        // values, and each mode branch may replace them.
        int pillarStem = yearPillarIndex = chart.yearStem;
        int yearBranch = monthPillarIndex = chart.yearBranch;
        int chartStem = chart.monthStem;
        hourPillarIndex = chartStem;
        int pillarBranch = chart.monthBranch;
        monthBranch = pillarBranch;
        dayStem = chart.dayStem;
        dayBranch = chart.dayBranch;
        if (CalcState.hour != -1) {
            hourStem = chart.hourStem;
            hourBranch = chart.hourBranch;
        } else {
            hourStem = 0;
            hourBranch = 0;
        }
        // base runs from 2 (baseMonth 0, before its term) to 25; minus 3 and wrapped by 24, it
        // gives termIndex 1-24 for baseMonth 0-11. Example: baseMonth 0 before its term gives base
        // 2 and termIndex 23, and baseMonth 1 after its term gives 5 and 2.
        int base = ((chart.baseMonth + 1) * 2) + (chart.afterTerm ? 1 : 0);
        int termIndex = base - 3;
        if (termIndex < 1) {
            termIndex = base + 21;
        }
        int cycleYear = chart.baseYear;
        // Years fall into repeating 15-year blocks: the first five (1924-1928, 1939-1943, and so
        // on) give 0, the next five give 1, and the rest give 2. Every year before 1924 or after
        // 2068 gives 2. Example: 2016 gives 0, 2020 gives 1 and 2024 gives 2.
        int yearCycle = cycleYear >= 1924 && cycleYear <= 1928 || cycleYear >= 1939 && cycleYear <= 1943
                || cycleYear >= 1954 && cycleYear <= 1958 || cycleYear >= 1969 && cycleYear <= 1973
                || cycleYear >= 1984 && cycleYear <= 1988 || cycleYear >= 1999 && cycleYear <= 2003
                || cycleYear >= 2014 && cycleYear <= 2018 || cycleYear >= 2029 && cycleYear <= 2033
                || cycleYear >= 2044 && cycleYear <= 2048 || cycleYear >= 2059 && cycleYear <= 2063 ? 0
                : cycleYear >= 1929 && cycleYear <= 1933 || cycleYear >= 1944 && cycleYear <= 1948
                || cycleYear >= 1959 && cycleYear <= 1963 || cycleYear >= 1974 && cycleYear <= 1978
                || cycleYear >= 1989 && cycleYear <= 1993 || cycleYear >= 2004 && cycleYear <= 2008
                || cycleYear >= 2019 && cycleYear <= 2023 || cycleYear >= 2034 && cycleYear <= 2038
                || cycleYear >= 2049 && cycleYear <= 2053 || cycleYear >= 2064 && cycleYear <= 2068 ? 1 : 2;
        int juNumber;
        int yangFlag;
        int pillarLeadStem;
        int dayLeadStem;
        // Hour chart: the day pillar's place in the cycle tables picks yuan (0 upper, 1 middle, 2
        // lower) and the hidden lead stem; a day found in none keeps yuan 2 and lead stem 0.
        // Example: day 1/1 gives yuan 0 and lead stem 5, and with termIndex 1 the ju is 8, yang.
        if (mode == 1) {
            pillarStem = hourStem;
            pillarBranch = hourBranch;
            int yuan = 2;
            dayLeadStem = 0;
            // The three tables have the same length, so one index walks them together, checking
            // upper, then middle, then lower at each step.
            for (int idx = 0; idx < upperCyclePairs.length; idx += 2) {
                if (dayStem == upperCyclePairs[idx] && dayBranch == upperCyclePairs[idx + 1]) {
                    dayLeadStem = upperCycleStems[idx / 2];
                    yuan = 0;
                    break;
                }
                if (dayStem == middleCyclePairs[idx] && dayBranch == middleCyclePairs[idx + 1]) {
                    dayLeadStem = middleCycleStems[idx / 2];
                    yuan = 1;
                    break;
                }
                if (dayStem == lowerCyclePairs[idx] && dayBranch == lowerCyclePairs[idx + 1]) {
                    dayLeadStem = lowerCycleStems[idx / 2];
                    yuan = 2;
                    break;
                }
            }
            int[] termRow = termJuTable[termIndex];
            juNumber = termRow[yuan];
            yangFlag = termRow[3];
            if (serviceIndex == 1) {
                // The civil date of the day pillar, shifted to solar time as BaziChart shifts it
                // (CalcState.chartYear and chartMonth are the solar-term year and month, no
                // calendar date). diff is the 0-based day of the year.
                Calendar civil = new GregorianCalendar(year, month, day, Math.max(hour, 0), Math.max(minute, 0) + CalcState.timeShift);
                int yy = civil.get(Calendar.YEAR);
                int diff = civil.get(Calendar.DAY_OF_YEAR) - 1;
                String[] dayNumbers = SolarTerms.dayNumbers;
                // yy must be 1930 or later, because the row index is yy - 1930.
                int row = yy - 1930;
                // Each row is one year's string with one digit character per day; the digit at the
                // 0-based day of the year becomes the ju.
                juNumber = Character.getNumericValue(dayNumbers[row].charAt(diff));
                // dayOffset indexes the sign strings from the 11th of the month; earlier days, and
                // days past a string's end, keep the flag from termJuTable. Example: day 21 reads
                // character 10. 'Я' sets yang (1), and any other character sets yin (0).
                int dayOffset = day - 11;
                if (monthBranch == 7) {
                    if (dayOffset >= 0) {
                        String[] signs = SolarTerms.summerSigns;
                        if (dayOffset < signs[row].length()) {
                            yangFlag = signs[row].charAt(dayOffset) != 'Я' ? 0 : 1;
                        }
                    }
                } else if (monthBranch == 1 && dayOffset >= 0) {
                    String[] signs = SolarTerms.winterSigns;
                    if (dayOffset < signs[row].length()) {
                        yangFlag = signs[row].charAt(dayOffset) != 'Я' ? 0 : 1;
                    }
                }
            }
            // In mode 1 the hour stem is the chart stem, and the day's lead stem seeds
            // pillarLeadStem until the later lookup of the hour pillar replaces it.
            chartStem = hourStem;
            pillarLeadStem = dayLeadStem;
        } else if (mode == 2) {
            int[][][] scales = SolarTerms.yinTermTable;
            int termDay;
            int termHour;
            int termMinute;
            // The solstice that opened this dun: June of this year for yin, December for yang,
            // of the year before unless the chart is in December.
            int termYear = year;
            int termMonth = 5;
            if (termJuTable[termIndex][3] == 1) {
                scales = SolarTerms.yangTermTable;
                termMonth = 11;
                if (month < 11) {
                    termYear--;
                }
                // The entries 3, 4 and 5 of the monthTerms array are read here as the day, hour
                // and minute of the term.
                int[] term = SolarTerms.monthTerms(termYear, offset, 11);
                termDay = term[3];
                termHour = term[4];
                termMinute = term[5];
            } else {
                int[] term = SolarTerms.monthTerms(termYear, offset, 5);
                termDay = term[3];
                termHour = term[4];
                termMinute = term[5];
            }
            // Gives the day pillar 59 days before the term, which is where the search window
            // starts.
            BaziChart startChart = new BaziChart(termYear, termMonth, termDay - 59, termHour, termMinute, offset, CalcState.longitude, isMale, activeYear);
            Calendar termTime = new GregorianCalendar(termYear, termMonth, termDay, termHour, termMinute);
            int cDay = startChart.dayStem;
            int cMonthDay = startChart.dayBranch;
            int subDiv = 2;
            // Steps one day at a time over 119 days, wrapping stem 1-10 and branch 1-12. Since 甲子
            // (1/1) recurs every 60 days, the window always holds one, and the first one found is
            // used. GregorianCalendar is lenient by default, so d and d + 240 roll into
            // neighbouring months.
            for (int shift = -59; shift < 60; shift++) {
                if (cDay == 1 && cMonthDay == 1) {
                    int d = termDay + shift;
                    Calendar y12 = new GregorianCalendar(termYear, termMonth, d, 0, 1);
                    Calendar y24 = new GregorianCalendar(termYear, termMonth, d + 60, 0, 1);
                    Calendar y36 = new GregorianCalendar(termYear, termMonth, d + 120, 0, 1);
                    Calendar y48 = new GregorianCalendar(termYear, termMonth, d + 180, 0, 1);
                    Calendar y60 = new GregorianCalendar(termYear, termMonth, d + 240, 0, 1);
                    // The dun starts at whichever 甲子 lies nearer the solstice: d (at or before
                    // it) or d + 60 (after it).
                    boolean isHeavenlyCycle = Math.abs(y12.getTimeInMillis() - termTime.getTimeInMillis()) < Math.abs(y24.getTimeInMillis() - termTime.getTimeInMillis());
                    // An unknown hour and minute (-1) would roll back into the day before.
                    Calendar cc = new GregorianCalendar(year, month, day, Math.max(hour, 0), Math.max(minute, 1));
                    // subDiv runs 0, 1, 2, 0 over successive 60-day blocks from the chosen start
                    // (d, or d + 60). Example with start d: a date 70 days after d is in [y24,
                    // y36), so 1. With start d + 60, a date before y24 keeps 2.
                    if (isHeavenlyCycle) {
                        if (cc.getTimeInMillis() < y24.getTimeInMillis()) {
                            subDiv = 0;
                        } else if (cc.getTimeInMillis() < y36.getTimeInMillis()) {
                            subDiv = 1;
                        } else if (cc.getTimeInMillis() >= y48.getTimeInMillis()) {
                            subDiv = 0;
                        }
                    } else if (cc.getTimeInMillis() >= y24.getTimeInMillis()) {
                        if (cc.getTimeInMillis() < y36.getTimeInMillis()) {
                            subDiv = 0;
                        } else if (cc.getTimeInMillis() < y48.getTimeInMillis()) {
                            subDiv = 1;
                        } else if (cc.getTimeInMillis() >= y60.getTimeInMillis()) {
                            subDiv = 0;
                        }
                    }
                    break;
                }
                cDay++;
                if (cDay > 10) {
                    cDay = 1;
                }
                cMonthDay++;
                if (cMonthDay > 12) {
                    cMonthDay = 1;
                }
            }
            pillarStem = dayStem;
            pillarBranch = dayBranch;
            // scales is yinTermTable or yangTermTable by the term's flag, indexed [day
            // stem][group][subDiv]; yangFlag still comes from termJuTable.
            juNumber = scales[pillarStem][palaceLookupTable[pillarStem][pillarBranch]][subDiv];
            yangFlag = termJuTable[termIndex][3];
            chartStem = pillarStem;
            pillarLeadStem = 0;
            dayLeadStem = 0;
        } else {
            if (mode == 3) {
                // Month chart: the month pillar's group and yearCycle pick the ju, always yin.
                // Example: month 3/3 is group 1, so in a cycle-2 year the ju is 7.
                int row = palaceLookupTable[chartStem][pillarBranch];
                juNumber = cycleJuTable[row][yearCycle];
                pillarStem = chartStem;
                yangFlag = 0;
                pillarLeadStem = 0;
            } else if (mode != 4 && mode != 6) {
                pillarStem = 0;
                yangFlag = 0;
                juNumber = 0;
                pillarLeadStem = 0;
                pillarBranch = 0;
                chartStem = 0;
            } else {
                // Year charts: mode 4 keeps the chart's year stem, branch and baseYear, while mode
                // 6 takes the stem, branch and year from activeYear.
                if (mode == 6) {
                    cycleYear = activeYear;
                    pillarStem = BaziChart.yearStemOf(cycleYear);
                    yearBranch = BaziChart.yearBranchOf(activeYear);
                }
                // ju = 9 - |year - 1919| mod 9, always yin. Example: 2024 gives 105 mod 9 = 6, so
                // ju 3; 1919 gives 9.
                cycleYear -= 1919;
                juNumber = 9 - Math.abs(cycleYear) % 9;
                if (juNumber == 0) {
                    juNumber = 9;
                }
                chartStem = pillarStem;
                pillarBranch = yearBranch;
                yangFlag = 0;
                pillarLeadStem = 0;
            }
            dayLeadStem = 0;
        }
        // Для дня 甲 берётся скрытый ведущий ствол
        int outerDay = dayStem;
        if (outerDay == 1) {
            outerDay = dayLeadStem;
        }
        TextView juView = findViewById(2131296918);
        juView.setText((yangFlag == 1 ? "Ян " : "Инь ") + juNumber);
        // Lead stem of the pillar the chart uses. If that pillar is in no table, pillarLeadStem
        // keeps what the mode set (the day lead stem in mode 1, else 0). Example: hour 2/2 is the
        // second upper pair, so lead stem 5.
        for (int i = 0; i < upperCyclePairs.length; i += 2) {
            if (pillarStem == upperCyclePairs[i] && pillarBranch == upperCyclePairs[i + 1]) {
                pillarLeadStem = upperCycleStems[i / 2];
                break;
            }
            if (pillarStem == middleCyclePairs[i] && pillarBranch == middleCyclePairs[i + 1]) {
                pillarLeadStem = middleCycleStems[i / 2];
                break;
            }
            if (pillarStem == lowerCyclePairs[i] && pillarBranch == lowerCyclePairs[i + 1]) {
                pillarLeadStem = lowerCycleStems[i / 2];
                break;
            }
        }
        // Yang walks palace numbers upward and yin downward.
        int step = yangFlag == 1 ? 1 : -1;
        int emptyMode = layoutMode;
        int palaceIndex;
        // layoutMode picks the pillar whose void branches are marked: 0 hour, 2 month stem with
        // month branch, 3 year, and anything else the day. This matches the order of pillarLabels.
        // With the hour unknown (stem 0) the hour choice falls back to the day.
        if (emptyMode == 0 && this.hourStem > 0) {
            palaceIndex = this.palaceMap[this.hourStem][this.hourBranch];
        } else if (emptyMode == 2) {
            palaceIndex = this.palaceMap[hourPillarIndex][this.monthBranch];
        } else if (emptyMode == 3) {
            palaceIndex = this.palaceMap[yearPillarIndex][monthPillarIndex];
        } else {
            palaceIndex = this.palaceMap[this.dayStem][this.dayBranch];
        }
        // For a pillar group of 0, voidBranchA and voidBranchB keep the values from the previous draw.
        if (palaceIndex != 0) {
            int[] pair = this.voidBranchPairs[palaceIndex];
            this.voidBranchA = pair[0];
            this.voidBranchB = pair[1];
        }

        // Земная плита: стволы по дворцам
        int pillarPalace = 0;
        // From the ju palace, the nine stems of earthStemOrder go to palaces in number order, up
        // for yang and down for yin, wrapping between 9 and 1, so every palace including 5 gets
        // one. Example: yang ju 3 puts 5 in 3, 6 in 4 and so on to 10 in 8, then 4 in 9, 3 in 1
        // and 2 in 2.
        int leadPalace = 0;
        for (int i4 = 1; i4 < 10; i4++) {
            int stem = earthStemOrder[i4];
            if (stem == chartStem) {
                pillarPalace = juNumber;
            }
            if (stem == pillarLeadStem) {
                leadPalace = juNumber;
            }
            TextView txt = (TextView) findViewById(palaceTextIdsA[juNumber]);
            txt.setText(Html.fromHtml(stemLabels[stem][0] + stemLabels[stem][1] + "</font>"), TextView.BufferType.SPANNABLE);
            palaceCells[juNumber][7] = stem;
            juNumber += step;
            if (juNumber == 0) {
                juNumber = 9;
            } else if (juNumber == 10) {
                juNumber = 1;
            }
        }
        // A stem in the center counts as palace 2. A chart stem of 1, which the earth plate never
        // holds, or of 0 takes the lead stem's palace instead.
        if (pillarPalace == 5) {
            pillarPalace = 2;
        }
        if (pillarPalace == 0) {
            pillarPalace = leadPalace;
        }
        // Both walks below start on the outer ring: heavenPalace from the lead palace and
        // pillarStart from the chart stem's palace.
        int heavenPalace = leadPalace == 5 ? 2 : leadPalace;
        int pillarStart = pillarPalace == 5 ? 2 : pillarPalace;
        // Horse and peach branches come from the day branch and the year branch; nobleman branches
        // come from the day stem and the year stem.
        int horseDay = horseBranches[dayBranch];
        int horseYear = horseBranches[monthPillarIndex];
        int peachDay = peachBlossomBranches[dayBranch];
        int peachYear = peachBlossomBranches[monthPillarIndex];
        int nobleDayA = noblemanBranchesA[dayStem];
        int nobleDayB = noblemanBranchesB[dayStem];
        int nobleYearA = noblemanBranchesA[yearPillarIndex];
        int nobleYearB = noblemanBranchesB[yearPillarIndex];
        int doorStart = heavenPalace;
        int cellLayoutPos = pillarStart;
        int outerC = 0;

        // Небесная плита: перенос стволов по кругу дворцов
        for (int i5 = 1; i5 < 9; i5++) {
            TextView txt = (TextView) findViewById(palaceTextIdsC[cellLayoutPos]);
            int movedStem = palaceCells[heavenPalace][7];
            if (heavenPalace == 5) {
                heavenPalace = 2;
            }
            txt.setText(Html.fromHtml(stemLabels[movedStem][0] + stemLabels[movedStem][1] + "</font>"), TextView.BufferType.SPANNABLE);
            palaceCells[cellLayoutPos][2] = palaceCells[heavenPalace][7];
            if (movedStem == outerDay) {
                outerC = cellLayoutPos;
            }
            TextView palaceName = (TextView) findViewById(palaceTextIdsJ[cellLayoutPos]);
            palaceName.setText(cellLayoutPos + " " + trigramNames[cellLayoutPos] + " (" + markLabels[yangFlag][cellLayoutPos] + ")");
            this.selectedCell = (RelativeLayout) findViewById(palaceLayoutIds[cellLayoutPos]);
            this.selectedCell.setBackgroundResource(2131165551);
            palaceCells[cellLayoutPos][10] = 0;
            ImageView starImg = (ImageView) findViewById(dayHorseIconIds[cellLayoutPos]);
            ImageView starImg2 = (ImageView) findViewById(yearHorseIconIds[cellLayoutPos]);
            ImageView starImg3 = (ImageView) findViewById(dayPeachIconIds[cellLayoutPos]);
            ImageView starImg4 = (ImageView) findViewById(yearPeachIconIds[cellLayoutPos]);
            ImageView starImg5 = (ImageView) findViewById(dayNobleIconIds[cellLayoutPos]);
            ImageView starImg6 = (ImageView) findViewById(yearNobleIconIds[cellLayoutPos]);
            int[] branches = palaceBranches[cellLayoutPos];
            // A palace holding a void branch gets the void background, a different one if it also
            // holds the day stem, and column 10 set to 1 for the door and star loops.
            if (branches[0] == voidBranchA || branches[1] == voidBranchA || branches[0] == voidBranchB || branches[1] == voidBranchB) {
                if (cellLayoutPos != outerC) {
                    this.selectedCell.setBackgroundResource(2131165547);
                } else {
                    this.selectedCell.setBackgroundResource(2131165546);
                }
                palaceCells[cellLayoutPos][10] = 1;
            } else if (cellLayoutPos == outerC) {
                this.selectedCell.setBackgroundResource(2131165548);
            }
            // Icons show only in mode 1, each in the palace of its branch. Other modes hide them
            // with INVISIBLE, which keeps their space, where mode 1 uses GONE.
            if (mode == 1) {
                if (branchPalaces[horseDay] == cellLayoutPos) {
                    starImg.setVisibility(View.VISIBLE);
                } else {
                    starImg.setVisibility(View.GONE);
                }
                if (branchPalaces[horseYear] == cellLayoutPos) {
                    starImg2.setVisibility(View.VISIBLE);
                } else {
                    starImg2.setVisibility(View.GONE);
                }
                if (branchPalaces[peachDay] == cellLayoutPos) {
                    starImg3.setVisibility(View.VISIBLE);
                } else {
                    starImg3.setVisibility(View.GONE);
                }
                if (branchPalaces[peachYear] == cellLayoutPos) {
                    starImg4.setVisibility(View.VISIBLE);
                } else {
                    starImg4.setVisibility(View.GONE);
                }
                if (branchPalaces[nobleDayA] != cellLayoutPos && branchPalaces[nobleDayB] != cellLayoutPos) {
                    starImg5.setVisibility(View.GONE);
                } else {
                    starImg5.setVisibility(View.VISIBLE);
                }
                if (branchPalaces[nobleYearA] != cellLayoutPos && branchPalaces[nobleYearB] != cellLayoutPos) {
                    starImg6.setVisibility(View.GONE);
                } else {
                    starImg6.setVisibility(View.VISIBLE);
                }
            } else {
                starImg.setVisibility(View.INVISIBLE);
                starImg2.setVisibility(View.INVISIBLE);
                starImg3.setVisibility(View.INVISIBLE);
                starImg4.setVisibility(View.INVISIBLE);
                starImg5.setVisibility(View.INVISIBLE);
                starImg6.setVisibility(View.INVISIBLE);
            }
            cellLayoutPos = nextPalace[cellLayoutPos];
            heavenPalace = nextPalace[heavenPalace];
        }
        TextView textView2 = (TextView) findViewById(2131297287);
        // The center's earth stem is shown on its own and stored in palace 2's column 9, since the
        // center is sent to palace 2.
        String label = HtmlUtil.join(new StringBuilder().append(stemLabels[palaceCells[5][7]][0]), stemLabels[palaceCells[5][7]][1], "</font>");
        textView2.setText(Html.fromHtml(label), TextView.BufferType.SPANNABLE);
        palaceCells[2][9] = palaceCells[5][7];
        // Label of stem 1, drawn as the marker at the pillar start and at the door start.
        String empty2 = HtmlUtil.join(new StringBuilder().append(stemLabels[1][0]), stemLabels[1][1], "</font>");
        if (doorStart == 5) {
            doorStart = 2;
        }
        // For each outer palace: clear column 9 except in palace 2, draw or clear the two 甲 marks,
        // and copy the center stem into any palace whose heaven stem equals palace 2's earth stem.
        // If no heaven stem matched outerDay, the center stem can set outerC here; in mode 1 that
        // palace gets the day background.
        for (int p = 1; p < 10; p++) {
            if (p != 5) {
                if (p != 2) {
                    palaceCells[p][9] = 0;
                }
                TextView textView3 = (TextView) findViewById(palaceTextIdsD[p]);
                if (p == pillarStart) {
                    textView3.setText(Html.fromHtml(empty2), TextView.BufferType.SPANNABLE);
                    palaceCells[p][3] = 1;
                } else {
                    palaceCells[p][3] = 0;
                    textView3.setText("");
                }
                TextView textView4 = (TextView) findViewById(palaceTextIdsB[p]);
                if (p == doorStart) {
                    textView4.setText(Html.fromHtml(empty2), TextView.BufferType.SPANNABLE);
                    palaceCells[p][8] = 1;
                } else {
                    palaceCells[p][8] = 0;
                    textView4.setText("");
                }
                TextView textView5 = (TextView) findViewById(palaceTextIdsE[p]);
                int[] cell = palaceCells[p];
                if (cell[2] == palaceCells[2][7]) {
                    textView5.setText(Html.fromHtml(label), TextView.BufferType.SPANNABLE);
                    int centerStem = palaceCells[p][4] = palaceCells[5][7];
                    if (outerC == 0 && outerDay == centerStem) {
                        RelativeLayout layout = (RelativeLayout) findViewById(palaceLayoutIds[p]);
                        this.selectedCell = layout;
                        if (mode == 1) {
                            int[] cellPair = palaceBranches[p];
                            if (cellPair[0] == this.voidBranchA || cellPair[1] == this.voidBranchA || cellPair[0] == this.voidBranchB || cellPair[1] == this.voidBranchB) {
                                layout.setBackgroundResource(2131165546);
                            } else {
                                layout.setBackgroundResource(2131165548);
                            }
                        }
                        outerC = p;
                    }
                } else {
                    cell[4] = 0;
                    textView5.setText("");
                }
            }
        }

        // Двери
        String doorName = palaceDoorLabels[doorStart][1];
        int firstDoorPalace;
        if (yangFlag == 0) {
            firstDoorPalace = leadPalace - (chartStem - 1);
        } else {
            firstDoorPalace = chartStem - 1 + leadPalace;
        }
        if (firstDoorPalace > 9) {
            int reduced = firstDoorPalace - 9;
            if (reduced > 9) {
                firstDoorPalace -= 18;
            } else {
                firstDoorPalace = reduced;
            }
        } else if (firstDoorPalace < 1) {
            firstDoorPalace += 9;
        }
        if (firstDoorPalace == 5) {
            firstDoorPalace = 2;
        }
        // Finds the lead palace's label among doorNames, starting at 1 because entry 0 is null. If
        // it is not found, the palace number is used as the index. Palace 1's label is found at
        // index 6.
        int doorIndex = 1;
        while (true) {
            if (doorIndex >= 9) {
                doorIndex = doorStart;
                break;
            }
            if (doorNames[doorIndex].equals(doorName)) {
                break;
            }
            doorIndex++;
        }
        int doorPalace = firstDoorPalace;
        // Eight doors go round the ring from firstDoorPalace: yang moves forward along nextPalace
        // with the next door, and yin moves backward along previousPalace with the previous door,
        // wrapping between 8 and 1. Column 1 keeps the door index.
        for (int i6 = 1; i6 < 9; i6++) {
            TextView txt = (TextView) findViewById(palaceTextIdsF[doorPalace]);
            txt.setText(Html.fromHtml(doorLabels[doorIndex][0] + doorLabels[doorIndex][1] + "</font>"), TextView.BufferType.SPANNABLE);
            int[] cell = palaceCells[doorPalace];
            cell[1] = doorIndex;
            if (doorPalace == firstDoorPalace) {
                txt.setBackgroundResource(2131165549);
            } else if (cell[10] == 0) {
                txt.setBackgroundResource(2131165404);
            } else {
                txt.setBackgroundResource(2131165550);
            }
            if (yangFlag == 1) {
                doorPalace = nextPalace[doorPalace];
                doorIndex++;
                if (doorIndex >= doorNames.length) {
                    doorIndex = 1;
                }
            } else {
                doorPalace = previousPalace[doorPalace];
                if (--doorIndex < 1) {
                    doorIndex = doorNames.length - 1;
                }
            }
        }

        // Звёзды
        String spiritName = shortStarLabels[doorStart][1];
        if (pillarStart == 5) {
            spiritName = "芮";
        }
        int spiritPos = 1;
        while (true) {
            if (spiritPos >= shortStarNames.length) {
                spiritPos = 0;
                break;
            }
            if (shortNames[spiritPos].equals(spiritName)) {
                break;
            }
            spiritPos++;
        }
        int starPalace;
        // If the chart stem is its own lead stem, or palace 1's heaven stem equals its earth stem,
        // the stars stay home from palace 1 with 蓬. Otherwise the found star starts at the chart
        // stem's palace and the rest follow the ring. The highlight stays on pillarStart either
        // way.
        if (chartStem != pillarLeadStem && palaceCells[1][2] != palaceCells[1][7]) {
            starPalace = pillarStart;
        } else {
            starPalace = 1;
            spiritPos = 1;
        }
        for (int i7 = 1; i7 < 9; i7++) {
            TextView txt = (TextView) findViewById(palaceTextIdsG[starPalace]);
            Spanned spanned = Html.fromHtml(starLabels2[spiritPos][0] + starLabels2[spiritPos][1] + "</font>");
            TextView.BufferType type = TextView.BufferType.SPANNABLE;
            txt.setText(spanned, type);
            int[] cell = palaceCells[starPalace];
            cell[5] = spiritPos;
            if (starPalace == pillarStart) {
                txt.setBackgroundResource(2131165549);
            } else if (cell[10] == 0) {
                txt.setBackgroundResource(2131165404);
            } else {
                txt.setBackgroundResource(2131165550);
            }
            TextView extraStar = (TextView) findViewById(palaceTextIdsH[starPalace]);
            // Index 6 is 芮; its palace also shows 禽, the star shortStarLabels gives palace 5.
            if (spiritPos == 6) {
                extraStar.setText(Html.fromHtml("<font color='#8B4513'>禽</font>"), type);
                palaceCells[starPalace][6] = 1;
            } else {
                extraStar.setText("");
                palaceCells[starPalace][6] = 0;
            }
            starPalace = nextPalace[starPalace];
            spiritPos++;
            if (spiritPos >= shortNames.length) {
                spiritPos = 1;
            }
        }

        // Духи
        String[][] spirits;
        // Yang uses spiritLabelsYang and yin spiritLabelsYin. The 100 offset keeps the two sets apart in
        // column 0.
        int spiritOffset;
        if (yangFlag == 1) {
            spirits = this.spiritLabelsYang;
            spiritOffset = 100;
        } else {
            spirits = this.spiritLabelsYin;
            spiritOffset = 0;
        }
        // Spirits always walk forward from the chart stem's palace, and yin's reversed list
        // supplies the backward order. This walk consumes pillarStart, which is not read
        // afterwards.
        for (int i8 = 1; i8 < 9; i8++) {
            ((TextView) findViewById(palaceTextIdsI[pillarStart])).setText(Html.fromHtml(spirits[i8][0] + spirits[i8][1] + "</font>"), TextView.BufferType.SPANNABLE);
            palaceCells[pillarStart][0] = i8 + spiritOffset;
            pillarStart = nextPalace[pillarStart];
        }

        TextView yearsView = (TextView) findViewById(2131296895);
        TextView breakYearsView = (TextView) findViewById(2131296897);
        TextView decadesView = (TextView) findViewById(2131296894);
        TextView breakDecadesView = (TextView) findViewById(2131296896);
        // Mode 1 only: scans 100 years from this.year, starting at the year stem and branch and
        // stepping both each year. A year is listed when its stem is in any stem column (2, 3, 4,
        // 7, 8, 9) of its branch's palace (transition) or of the opposite palace (break). Columns
        // 3 and 8 hold 1 just where 甲 is drawn, so they match stem 1.
        if (mode == 1) {
            // Pairs palaces across the center: 1 with 9, 2 with 8, 3 with 7 and 4 with 6.
            int[] opposite = {0, 9, 8, 7, 6, 0, 4, 3, 2, 1};
            int stem = yearPillarIndex;
            int branch = monthPillarIndex;
            int startYear = this.year;
            String transitionYears = "Переходные года: ";
            String breakYears = "Переломные года: ";
            for (int n = 0; n < 100; n++) {
                int[] cell = palaceCells[branchPalaces[branch]];
                if (cell[2] == stem || cell[7] == stem || cell[3] == stem || cell[4] == stem || cell[8] == stem
                        || cell[9] == stem) {
                    transitionYears = transitionYears + (startYear + n) + ", ";
                }
                int[] oppositeCell = palaceCells[opposite[branchPalaces[branch]]];
                if (oppositeCell[2] == stem || oppositeCell[7] == stem || oppositeCell[3] == stem || oppositeCell[4] == stem
                        || oppositeCell[8] == stem || oppositeCell[9] == stem) {
                    breakYears = breakYears + (startYear + n) + ", ";
                }
                if (++stem > 10) {
                    stem = 1;
                }
                if (++branch > 12) {
                    branch = 1;
                }
            }
            // substring drops the trailing comma and space.
            yearsView.setText(transitionYears.substring(0, transitionYears.length() - 2));
            breakYearsView.setText(breakYears.substring(0, breakYears.length() - 2));
            String breakDecades = "Переломная 10-ка: ";
            String transitionDecades = "Переходная 10-ка: ";
            // The same test for the twelve termDates rows, listing term[0] of each row that
            // matches.
            for (int n = 0; n < 12; n++) {
                int[] term = calendarData.termDates[n];
                int termBranch = term[2];
                int termStem = term[1];
                int[] cell = palaceCells[branchPalaces[termBranch]];
                if (cell[2] == termStem || cell[7] == termStem || cell[3] == termStem || cell[4] == termStem
                        || cell[8] == termStem || cell[9] == termStem) {
                    transitionDecades = transitionDecades + term[0] + ", ";
                }
                int[] oppositeCell = palaceCells[opposite[branchPalaces[termBranch]]];
                if (oppositeCell[2] == termStem || oppositeCell[7] == termStem || oppositeCell[3] == termStem
                        || oppositeCell[4] == termStem || oppositeCell[8] == termStem || oppositeCell[9] == termStem) {
                    breakDecades = breakDecades + term[0] + ", ";
                }
            }
            // A decade view with no match is cleared, so no earlier text stays.
            if (!transitionDecades.equals("Переходная 10-ка: ")) {
                decadesView.setText(transitionDecades.substring(0, transitionDecades.length() - 2));
            } else {
                decadesView.setText("");
            }
            if (!breakDecades.equals("Переломная 10-ка: ")) {
                breakDecadesView.setText(breakDecades.substring(0, breakDecades.length() - 2));
            } else {
                breakDecadesView.setText("");
            }
        } else {
            yearsView.setText("");
            breakYearsView.setText("");
            decadesView.setText("");
            breakDecadesView.setText("");
        }
    }
}
