/*
 * Shows a birth chart as seven columns: four natal pillars, a luck pillar, and the pillars of the
 * active year and month. Icons mark how the columns relate. refreshChart reads the birth data and
 * active date from CalcState and builds a BaziChart. It fills each column through fillPillarColumn
 * and fillTenGodRow, copies the indices and derived numbers into static fields of BoardTables, and
 * then calls drawCombinations, which reads the fields it has just set. Three toggles are kept in
 * CalcState.layerFlags and in preferences, and they decide how many of the last three columns
 * drawCombinations considers. Tapping a stem, branch or day cell shows a description cached in
 * AppState.values, or sends a request on a background thread when none is cached.
 */
package com.fenvatra.bazicalc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.ExitDialogFragment;
import app.actions.BaziChart;
import app.actions.CalcSheetClickListener;
import app.actions.AppState;
import app.base.TaskRunnable;
import app.actions.BoardTables;
import app.actions.CalendarFragment;
import app.actions.SheetPagerAdapter;
import app.actions.TickTask;

import app.actions.CalcState;
import app.actions.SolarTerms;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CalcSheet extends AppCompatActivity {

    /**
     * Made visible when an interaction block opens the legend, and made invisible by showInfo,
     * whose text goes into popupText instead.
     */
    public RelativeLayout innerLayout;
    /**
     * Rebuilt by every refreshChart; its pillars, luckPillars, currentPillar, afterTerm,
     * luckFactor and baseMonth are read there.
     */
    public BaziChart chart;
    /**
     * The first five fields are copies of the CalcState birth inputs, taken at the start of
     * refreshChart; cycleYearStem is the stem of the active year's pillar.
     */
    public int inputYear, inputMonth, inputDay, inputHour, inputMinute, cycleYearStem;
    /**
     * When refreshChart builds the chart, a nonzero manualOffset takes the place of standardOffset
     * plus dstOffset.
     */
    public float standardOffset, dstOffset, manualOffset;
    public boolean isMale;
    /**
     * The chart's solarYear, which feeds the single-digit number worked out at the end of
     * refreshChart.
     */
    public int birthYear;
    /**
     * Active year and month after refreshChart's adjustment: month 1 moves the year back by one,
     * and month 13 becomes month 1 of the same year.
     */
    public int dateNumber, monthIndex;
    /**
     * yearHiddenIndex holds the hour stem and yearStemIndex the year stem. yearHiddenIndex is
     * assigned only when CalcState.hour is not -1; while it is 0, the hour column is neither
     * filled nor compared.
     */
    public int yearHiddenIndex, yearStemIndex;
    /**
     * As assigned in refreshChart, monthStemIndex holds the year branch and monthBranchIndex the
     * hour branch.
     */
    public int monthStemIndex, monthBranchIndex;
    /**
     * dayStemIndex and dayBranchIndex hold the month pillar. dayMasterIndex is the day stem, and
     * every ten-god and life-stage lookup is taken relative to it.
     */
    public int dayStemIndex, dayBranchIndex, dayMasterIndex;
    /**
     * hourBranchIndex holds the day branch; the cycle fields are the stems and branches of the
     * active year and month.
     */
    public int hourBranchIndex, cycleYearBranch, cycleMonthStem, cycleMonthBranch;
    public TextView popupText;
    public CardView infoCard;
    /**
     * Entry 0 is the number shown in the luck column header, entry 1 its stem and entry 2 its
     * branch.
     */
    public int[] luckPillar;
    /**
     * 1-9; the same as the raw number except that 5 is replaced (8 for women, 2 for men);
     * published as BoardTables.guaDirectionIndex.
     */
    public int resultDigit;
    public TextView yearView, monthView, luckText, toggleC10, toggleCY, toggleCM;
    /**
     * EMAIL is read in onCreate and BAZI_CHECKED is written by saveToggleState, which gives
     * prefsEditor a fresh editor on each call.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Scheduled on timer in onCreate: first after 500 ms, then every 300 ms, on the Timer's own
     * thread rather than the UI thread.
     */
    public TickTask refreshTask;
    public ViewPager2 viewPager;
    public LinearLayout tableRow;
    public String userEmail, dateSuffix, yearText;
    /**
     * starA and starB are the two branches derived from the day pillar, starC and starD those from
     * the year pillar; each is 0 when the pillar's star code is 0.
     */
    public int starA = 0, starB = 0, starC = 0, starD = 0;
    /**
     * selectedIndex picks the shown luck pillar, with -1 meaning the chart's currentPillar; it is
     * set from the result of request 1 and reset by request 2.
     */
    public int selectedIndex = -1, pendingCount = 0;
    public Timer timer;
    // Read only by CalcSheetClickListener's signature-pad (0, 1) and pillar-step (19-26) modes,
    // which belong to another version of this screen: this layout has no view that starts them.
    public View signatureView;
    public int[] pillarShift = new int[4];

    /**
     * Indexed by the code in the last entry of each drawCombinations link: 1-5 are the element
     * hearts of merges, 6 swords for clashes, and 7-10 the other relation kinds. No link uses code
     * 0.
     */
    public final int[] elementIcons = new int[]{
            0, R.drawable.ic_heart_blue, R.drawable.ic_heart_green, R.drawable.ic_heart_red,
            R.drawable.ic_heart_gray, R.drawable.ic_heart_brown, R.drawable.ic_swords_brown, R.drawable.ic_toy_sm,
            R.drawable.ic_smile_razdor, R.drawable.ic_smile_rod, R.drawable.ic_neblago
    };

    // Relation icon slots, 8 per column
    public final int[][] cellIds = {
            {R.id.zv_right_bottom_h4, R.id.zv_right_bottom_h3, R.id.zv_right_bottom_h2,
                    R.id.zv_right_bottom_h1, R.id.zv_right_bottom_h5, R.id.zv_right_bottom_h6,
                    R.id.zv_right_bottom_h7, R.id.zv_right_bottom_h8},
            {R.id.zv_right_bottom_d4, R.id.zv_right_bottom_d3, R.id.zv_right_bottom_d2,
                    R.id.zv_right_bottom_d1, R.id.zv_right_bottom_d5, R.id.zv_right_bottom_d6,
                    R.id.zv_right_bottom_d7, R.id.zv_right_bottom_d8},
            {R.id.zv_right_bottom_m4, R.id.zv_right_bottom_m3, R.id.zv_right_bottom_m2,
                    R.id.zv_right_bottom_m1, R.id.zv_right_bottom_m5, R.id.zv_right_bottom_m6,
                    R.id.zv_right_bottom_m7, R.id.zv_right_bottom_m8},
            {R.id.zv_right_bottom_y4, R.id.zv_right_bottom_y3, R.id.zv_right_bottom_y2,
                    R.id.zv_right_bottom_y1, R.id.zv_right_bottom_y5, R.id.zv_right_bottom_y6,
                    R.id.zv_right_bottom_y7, R.id.zv_right_bottom_y8},
            {R.id.zv_right_bottom_lp4, R.id.zv_right_bottom_lp3, R.id.zv_right_bottom_lp2,
                    R.id.zv_right_bottom_lp1, R.id.zv_right_bottom_lp5, R.id.zv_right_bottom_lp6,
                    R.id.zv_right_bottom_lp7, R.id.zv_right_bottom_lp8},
            {R.id.zv_right_bottom_cy4, R.id.zv_right_bottom_cy3, R.id.zv_right_bottom_cy2,
                    R.id.zv_right_bottom_cy1, R.id.zv_right_bottom_cy5, R.id.zv_right_bottom_cy6,
                    R.id.zv_right_bottom_cy7, R.id.zv_right_bottom_cy8},
            {R.id.zv_right_bottom_cm4, R.id.zv_right_bottom_cm3, R.id.zv_right_bottom_cm2,
                    R.id.zv_right_bottom_cm1, R.id.zv_right_bottom_cm5, R.id.zv_right_bottom_cm6,
                    R.id.zv_right_bottom_cm7, R.id.zv_right_bottom_cm8}
    };
    // Hidden stems of each branch; the first three are shown
    public final int[][] stemRelations = new int[][]{
            new int[]{},
            new int[]{10, 0, 0, 9, 10, 0},
            new int[]{6, 10, 8, 10, 8, 6},
            new int[]{1, 3, 5, 5, 3, 1},
            new int[]{2, 0, 0, 1, 2, 0},
            new int[]{5, 2, 10, 2, 10, 5},
            new int[]{3, 7, 5, 5, 7, 3},
            new int[]{4, 6, 0, 3, 6, 4},
            new int[]{6, 4, 2, 4, 2, 6},
            new int[]{7, 9, 5, 5, 9, 7},
            new int[]{8, 0, 0, 7, 8, 0},
            new int[]{5, 8, 4, 8, 4, 5},
            new int[]{9, 1, 0, 5, 1, 9}
    };
    // Star code for each stem/branch pair (0 = none)
    public final int[][] branchLookup = new int[][]{
            new int[]{},
            new int[]{0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2, 0},
            new int[]{0, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2},
            new int[]{0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3, 0},
            new int[]{0, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0, 3},
            new int[]{0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4, 0},
            new int[]{0, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0, 4},
            new int[]{0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5, 0},
            new int[]{0, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0, 5},
            new int[]{0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6, 0},
            new int[]{0, 0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 6}
    };
    // Pair of branches for each star code
    public final int[][] branchPairs = new int[][]{
            new int[]{},
            new int[]{11, 12},
            new int[]{9, 10},
            new int[]{7, 8},
            new int[]{5, 6},
            new int[]{3, 4},
            new int[]{1, 2},
    };
    public final String[] stemNames = SolarTerms.stemNames;
    public final String[] branchNames = SolarTerms.branchNames;
    /**
     * Colour resource ids passed to getColor: elementColors is indexed by stem for stem cells,
     * elementColorRes by branch for branch cells.
     */
    public final int[] elementColors = SolarTerms.stemColors;
    public final int[] elementColorRes = SolarTerms.branchColors;
    public final String[] elementLabels = SolarTerms.stemElements;
    public final String[] tenGodNames = SolarTerms.tenGodNames;
    /**
     * Row is the day stem, column the other stem; the value indexes tenGodNames.
     */
    public final int[][] tenGodIndex = SolarTerms.tenGodTable;
    public final String[] lifeStageNames = SolarTerms.lifeStageNames;
    /**
     * Indexed [stem][branch]; the value indexes lifeStageNames.
     */
    public final int[][] lifeStageIndex = SolarTerms.lifeStageIndex;
    /**
     * The main stem of each branch, so a branch's ten god is looked up as
     * tenGodIndex[dayMaster][godIndex[branch]].
     */
    public final int[] godIndex = SolarTerms.branchMainStem;
    /**
     * One row per column (hour, day, month, year, luck, cycle year, cycle month). Slot 0 is the
     * stem cell, 1 its element label, 2 its ten god, 3 the branch cell, 4 the branch's ten god, 6
     * and 7 the life-stage labels, 8 the hidden-stem text and 9 the background highlighted for a
     * star.
     */
    public final int[][] blockIds = {
            {R.id.hcH, R.id.H_1, R.id.H_2, R.id.zvH, R.id.H_7, R.id.H_7, R.id.H_5, R.id.H_6, R.id.H_8, R.id.zvHrl},
            {R.id.hcD, R.id.D_1, R.id.D_2, R.id.zvD, R.id.D_7, R.id.D_7, R.id.D_5, R.id.D_6, R.id.D_8, R.id.zvDrl},
            {R.id.hcM, R.id.M_1, R.id.M_2, R.id.zvM, R.id.M_7, R.id.M_7, R.id.M_5, R.id.M_6, R.id.M_8, R.id.zvMrl},
            {R.id.hcY, R.id.Y_1, R.id.Y_2, R.id.zvY, R.id.Y_7, R.id.Y_7, R.id.Y_5, R.id.Y_6, R.id.Y_8, R.id.zvYrl},
            {R.id.hc10, R.id.c10_1, R.id.c10_2, R.id.zv10, R.id.c10_7, R.id.c10_7, R.id.c10_5, R.id.c10_6, R.id.c10_8, R.id.zvHrl, 0},
            {R.id.hcCY, R.id.cCY_1, R.id.cCY_2, R.id.zvCY, R.id.cCY_7, R.id.cCY_7, R.id.cCY_5, R.id.cCY_6, R.id.cCY_8, R.id.zvHrl, 0},
            {R.id.hcCM, R.id.cCM_1, R.id.cCM_2, R.id.zvCM, R.id.cCM_7, R.id.cCM_7, R.id.cCM_5, R.id.cCM_6, R.id.cCM_8, R.id.zvHrl, 0}
    };
    /**
     * Read at monthIndex after refreshChart has folded month 13 into 1.
     */
    public final String[] monthNames = SolarTerms.monthLabels;

    /**
     * Looks up the tapped cell's own text. A cached description is shown at once; otherwise a
     * request is sent and AppState.pendingValue records the label asked for.
     */
    public static void handleStemClick(CalcSheet sheet, View view) {
        int viewId = view.getId();
        String stemLabel = ((TextView) view).getText().toString();
        // The day stem (hcD) and day branch (zvD) get a "D" suffix, so their descriptions are
        // keyed apart from the same stem or branch in other columns.
        if (viewId == R.id.hcD || viewId == R.id.zvD) {
            stemLabel = stemLabel + "D";
        }
        String info = (String) AppState.values.get(stemLabel);
        if (info != null) {
            sheet.showInfo(info);
        } else {
            int level;
            int type;
            // Payload order: email, the constant 1, the label, a level and CalcState.androidId.
            ArrayList<Object> data = new ArrayList<>();
            data.add(sheet.userEmail);
            data.add(1);
            data.add(stemLabel);
            // Level 2 for the day stem, 12 for the day branch and 1 for every other cell.
            if (viewId == R.id.hcD) {
                type = 2;
                level = type;
            } else if (viewId == R.id.zvD) {
                type = 12;
                level = type;
            } else {
                level = 1;
            }
            data.add(level);
            data.add(CalcState.androidId);
            sheet.sendRecords(data);
            AppState.pendingValue = stemLabel;
        }
    }

    /**
     * Same lookup and request as handleStemClick without the day suffix; for the H_0, M_0 and Y_0
     * cells that onCreate attaches it to, the level sent is 1.
     */
    public static void handleBranchClick(CalcSheet sheet, View view) {
        int viewId = view.getId();
        String branchLabel = ((TextView) view).getText().toString();
        String info = (String) AppState.values.get(branchLabel);
        if (info != null) {
            sheet.showInfo(info);
        } else {
            int level;
            int type;
            ArrayList<Object> data = new ArrayList<>();
            data.add(sheet.userEmail);
            data.add(1);
            data.add(branchLabel);
            if (viewId == R.id.hcD) {
                type = 2;
                level = type;
            } else if (viewId == R.id.zvD) {
                type = 12;
                level = type;
            } else {
                level = 1;
            }
            data.add(level);
            data.add(CalcState.androidId);
            sheet.sendRecords(data);
            AppState.pendingValue = branchLabel;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_sheet);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Null when no EMAIL is stored; it goes into every request payload as it is.
        userEmail = prefs.getString("EMAIL", null);
        popupText = findViewById(R.id.popupInfo);
        innerLayout = findViewById(R.id.innerRl);
        infoCard = findViewById(R.id.card_info_view);
        tableRow = findViewById(R.id.tableRow1);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Kept in CalcState for other parts of the screen.
        CalcState.screenWidth = metrics.widthPixels;


        ImageButton exitButton = findViewById(R.id.buttonExit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 2 passed here selects the dialog's variant; the dialog is shown under the
                // tag "dialogExit".
                ExitDialogFragment dialog = new ExitDialogFragment(2);
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.show(fragmentManager, "dialogExit");
            }
        });

        // Reset together with each new SheetPagerAdapter, here and in resetPager.
        CalendarFragment.instanceCount = 0;
        viewPager = findViewById(R.id.viewPager2_employee);
        viewPager.setCurrentItem(0);
        SheetPagerAdapter adapter = new SheetPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // To menu button
        Button menuButton = findViewById(R.id.BackToDatePickUp);
        // The day header cell asks for the day pillar as a whole: stem name plus branch name, read
        // at tap time so it follows the latest refreshChart.
        TextView hcd0 = findViewById(R.id.D_0);
        hcd0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dayLabel = stemNames[dayMasterIndex] + branchNames[hourBranchIndex];
                String dayInfo = (String) AppState.values.get(dayLabel);
                if (dayInfo != null) showInfo(dayInfo);
                else {
                    ArrayList<Object> data = new ArrayList<>();
                    data.add(userEmail);
                    data.add(1);
                    data.add(dayLabel);
                    data.add(1);
                    data.add(CalcState.androidId);
                    sendRecords(data);
                    AppState.pendingValue = dayLabel;
                }

            }
        });

        TextView hcH0 = findViewById(R.id.H_0);
        hcH0.setOnClickListener(view -> handleBranchClick(this, view));

        TextView hcM0 = findViewById(R.id.M_0);
        hcM0.setOnClickListener(view -> handleBranchClick(this, view));

        TextView hcY0 = findViewById(R.id.Y_0);
        hcY0.setOnClickListener(view -> handleBranchClick(this, view));

        // Each toggle shows one entry of CalcState.layerFlags: luck column, cycle year, cycle
        // month.
        toggleC10 = findViewById(R.id.c10_0_1);
        toggleCY = findViewById(R.id.cCY_0_1);
        toggleCM = findViewById(R.id.cCM_0_1);
        // Turning the luck column off also turns off both cycle columns, so the flags stay in the
        // forms 000, 100, 110 or 111 that drawCombinations expects.
        toggleC10.setOnClickListener(view -> {
            int[] values = CalcState.layerFlags;
            // Each tap flips one flag (1 - 1 = 0, 1 - 0 = 1).
            values[0] = 1 - values[0];
            if (values[0] == 0) {
                values[1] = 0;
                values[2] = 0;
            }
            CalcState.layerFlags = values;
            updateToggleButtons();
            // Persisted before the chart is redrawn, so the stored flags match what is shown.
            saveToggleState(this, values);
            refreshChart();
        });
        // Turning the cycle year on forces the luck column on, and turning it off clears the cycle
        // month. Example: 111 becomes 100, and 000 becomes 110.
        toggleCY.setOnClickListener(view -> {
            int[] values = CalcState.layerFlags;
            values[1] = 1 - values[1];
            if (values[1] == 0) {
                values[2] = 0;
            } else {
                values[0] = 1;
            }
            CalcState.layerFlags = values;
            updateToggleButtons();
            saveToggleState(this, values);
            refreshChart();
        });
        // Turning the cycle month on turns both earlier columns on, so 000 becomes 111; turning it
        // off leaves 110.
        toggleCM.setOnClickListener(view -> {
            int[] values = CalcState.layerFlags;
            values[2] = 1 - values[2];
            if (values[2] == 1) {
                values[1] = 1;
                values[0] = 1;
            }
            CalcState.layerFlags = values;
            updateToggleButtons();
            saveToggleState(this, values);
            refreshChart();
        });

        menuButton.setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });

        Button flowButton = findViewById(R.id.goToQiMen);
        flowButton.setOnClickListener(view -> {
            startActivity(new Intent(this, QiMenChart.class));
            finish();
        });

        // Ids of the seven relation-icon tables, in column order.
        final int[] info = {R.id.hInterBlock, R.id.dInterBlock, R.id.mInterBlock, R.id.yInterBlock,
                R.id.lpInterBlock, R.id.cyInterBlock, R.id.cmInterBlock};

        // Each interaction block opens the legend card
        for (int i = 0; i < 7; i++) {
            TableLayout tl = findViewById(info[i]);
            // Opens the card in legend mode: the popup text is cleared and the six legend rows get
            // icons 5 to 10 of elementIcons. The texts name merge (the colour shows the resulting
            // element), clash, self-punishment, discord, kin conflict and the rabbit-rat
            // ingratitude conflict.
            tl.setOnClickListener(v -> {
                popupText.setText("");
                innerLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);

                //synergy
                ImageView icon2 = findViewById(R.id.imageIconView2);
                TextView text2 = findViewById(R.id.cardInfo2);
                icon2.setImageDrawable(getDrawable(elementIcons[5]));
                text2.setText("Потенциальное слияние. Цветом показана результирующая стихия слияния.");

                //clash
                ImageView icon1 = findViewById(R.id.imageIconView1);
                TextView text1 = findViewById(R.id.cardInfo1);
                icon1.setImageDrawable(getDrawable(elementIcons[6]));
                text1.setText("Потенциальное столкновение.");

                //self-punishment
                ImageView icon3 = findViewById(R.id.imageIconView3);
                TextView text3 = findViewById(R.id.cardInfo3);
                icon3.setImageDrawable(getDrawable(elementIcons[7]));
                text3.setText("Самонаказание ЗВ.");

                //Razdor
                ImageView icon4 = findViewById(R.id.imageIconView4);
                TextView text4 = findViewById(R.id.cardInfo4);
                icon4.setImageDrawable(getDrawable(elementIcons[8]));
                text4.setText("Раздор ЗВ.");

                //Konflikt in Rod
                ImageView icon5 = findViewById(R.id.imageIconView5);
                TextView text5 = findViewById(R.id.cardInfo5);
                icon5.setImageDrawable(getDrawable(elementIcons[9]));
                text5.setText("Родственный конфликт в ЗВ.");

                //Neblagodarnost
                ImageView icon6 = findViewById(R.id.imageIconView6);
                TextView text6 = findViewById(R.id.cardInfo6);
                icon6.setImageDrawable(getDrawable(elementIcons[10]));
                text6.setText("Крыса - Кролик, конфликт неблагодарности.");

                infoCard.setBackground(getResources().getDrawable(R.drawable.thick_border));
            });
        }


        ImageView cancelButton = findViewById(R.id.cancelButton);
        // Only hides the card; innerLayout keeps whatever visibility the last legend or
        // description gave it.
        cancelButton.setOnClickListener(view -> infoCard.setVisibility(View.INVISIBLE));

        // Stem and branch cells open their descriptions
        for (int i = 0; i < 7; i++) {
            // Slot 0 is the column's stem cell and slot 3 its branch cell; both route through
            // handleStemClick, so the day column's two cells get the "D" suffix.
            final int left = blockIds[i][0];
            final int right = blockIds[i][3];
            TextView leftView = findViewById(left);
            leftView.setOnClickListener(view -> handleStemClick(this, view));
            TextView rightView = findViewById(right);
            rightView.setOnClickListener(view -> handleStemClick(this, view));
        }

        // Fills the columns and sets the toggles' look before the refresh task first runs, 500 ms
        // later.
        refreshChart();
        updateToggleButtons();

        pendingCount = 0;
        timer = new Timer();
        refreshTask = new TickTask(0, this);
        timer.schedule(refreshTask, 500, 300);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) return;
                // A missing LcP_index extra gives -1, which makes refreshChart fall back to the
                // chart's current luck pillar.
                selectedIndex = data.getIntExtra("LcP_index", -1);
                break;
            case 2:
                if (resultCode != RESULT_OK) return;
                // Request 2 returns to the current luck pillar.
                selectedIndex = -1;
                break;
            case 3:
                if (resultCode != RESULT_OK) return;
                break;
            default:
                return;
        }
        refreshChart();
        resetPager();
    }

    /**
     * A new adapter makes the pager rebuild its pages from the freshly computed state.
     */
    public final void resetPager() {
        CalendarFragment.instanceCount = 0;
        SheetPagerAdapter adapter = new SheetPagerAdapter(this);
        viewPager.setAdapter(adapter);
    }

    /**
     * An off flag shows a red "+" on main_initial_border; an on flag shows a white "X" on
     * bazi_calc_checked.
     */
    public final void updateToggleButtons() {
        int[] values = CalcState.layerFlags;
        if (values[0] == 0) {
            toggleC10.setBackgroundResource(R.drawable.main_initial_border);
            toggleC10.setTextColor(Color.parseColor("#ff0000"));
            toggleC10.setText("+");
        } else {
            toggleC10.setBackgroundResource(R.drawable.bazi_calc_checked);
            toggleC10.setTextColor(Color.parseColor("#ffffff"));
            toggleC10.setText("X");
        }
        if (values[1] == 0) {
            toggleCY.setBackgroundResource(R.drawable.main_initial_border);
            toggleCY.setTextColor(Color.parseColor("#ff0000"));
            toggleCY.setText("+");
        } else {
            toggleCY.setBackgroundResource(R.drawable.bazi_calc_checked);
            toggleCY.setTextColor(Color.parseColor("#ffffff"));
            toggleCY.setText("X");
        }
        if (values[2] == 0) {
            toggleCM.setBackgroundResource(R.drawable.main_initial_border);
            toggleCM.setTextColor(Color.parseColor("#ff0000"));
            toggleCM.setText("+");
        } else {
            toggleCM.setBackgroundResource(R.drawable.bazi_calc_checked);
            toggleCM.setTextColor(Color.parseColor("#ffffff"));
            toggleCM.setText("X");
        }
    }

    /**
     * Recomputes the chart from CalcState, fills every column, publishes the indices to
     * BoardTables and derives resultDigit. It must run before drawCombinations, which reads the
     * fields set here.
     */
    public final void refreshChart() {
        // The raw birth inputs, passed to BaziChart in this order.
        inputYear = CalcState.year;
        inputMonth = CalcState.month;
        inputDay = CalcState.day;
        inputHour = CalcState.hour;
        inputMinute = CalcState.minute;
        standardOffset = CalcState.standardOffset;
        dstOffset = CalcState.dstOffset;
        manualOffset = CalcState.manualOffset;
        isMale = CalcState.isMale;

        // dateSuffix and yearText build the cycle-year header, which is normally the full year
        // with no suffix.
        dateNumber = CalcState.activeYear;
        monthIndex = CalcState.activeMonth;
        dateSuffix = "";
        yearText = "" + dateNumber;

        // Months 1 and 13 belong to two years: show both
        if (monthIndex == 1) {
            // Example: activeYear 2024, month 1 gives suffix "/24", yearText "23" and dateNumber
            // 2023, so the header reads "23/24". For 2000, -1 wraps to 99, giving "99/00".
            int suffixDigits = dateNumber % 100;
            String suffix = "" + suffixDigits;
            dateSuffix = "/" + ((suffixDigits < 10) ? "0" + suffix : suffix);
            int yearDigits = dateNumber % 100 - 1;
            if (yearDigits < 0) yearDigits += 100;
            yearText = "" + yearDigits;
            if (yearDigits < 10) yearText = "0" + yearText;
            dateNumber--;
        } else if (monthIndex == 13) {
            // Example: activeYear 2024, month 13 gives "24/25" and keeps dateNumber 2024. For
            // 2099, 100 wraps to 0, giving "99/00".
            int suffixDigits = dateNumber % 100 + 1;
            if (suffixDigits == 100) suffixDigits = 0;
            String suffix = "" + suffixDigits;
            dateSuffix = "/" + ((suffixDigits < 10) ? "0" + suffix : suffix);
            int yearDigits = dateNumber % 100;
            yearText = "" + yearDigits;
            if (yearDigits < 10) yearText = "0" + yearText;

            // Month 13 is computed as month 1, with the year left unchanged.
            monthIndex = 1;
        }

        // Example: standard 3 and DST 1 with no manual offset give 4; a manual offset of 5.5 gives
        // 5.5. A manual value of exactly 0 can't override.
        float effectiveOffset = (manualOffset == 0) ? (standardOffset + dstOffset) : manualOffset;
        // Luck10Select rebuilds this chart from the offset kept here.
        CalcState.chartOffset = effectiveOffset;

        // dateNumber, already shifted for month 1, is passed last.
        chart = new BaziChart(inputYear, inputMonth, inputDay, inputHour, inputMinute,
                effectiveOffset, CalcState.longitude, isMale,
                dateNumber);

        // Сохраняем значения бз и рассчитываем связанные величины согласно расчету
        yearStemIndex = chart.yearStem;
        // The chart's pillars are stored under names that don't match them: year branch into
        // monthStemIndex, month pillar into dayStemIndex and dayBranchIndex, day pillar into
        // dayMasterIndex and hourBranchIndex. Every later use keeps this mapping.
        monthStemIndex = chart.yearBranch;
        dayStemIndex = chart.monthStem;
        dayBranchIndex = chart.monthBranch;
        dayMasterIndex = chart.dayStem;
        hourBranchIndex = chart.dayBranch;
        // The cycle month stem depends on the cycle year stem, so the year pair must be computed
        // first.
        cycleYearStem = BaziChart.cycleYearStem(dateNumber);
        cycleYearBranch = BaziChart.cycleYearBranch(dateNumber);
        cycleMonthStem = BaziChart.cycleMonthStem(cycleYearStem, monthIndex);
        cycleMonthBranch = BaziChart.cycleMonthBranch(monthIndex);

        if (selectedIndex == -1) {
            luckPillar = chart.luckPillars[chart.currentPillar];
        } else {
            luckPillar = chart.luckPillars[selectedIndex];
        }

        // The hour pillar exists only when the birth hour is known
        if (CalcState.hour != -1) {
            // When the hour is -1, both fields keep their earlier values, which are 0 on the first
            // run, and 0 skips the hour column below.
            yearHiddenIndex = chart.hourStem;
            monthBranchIndex = chart.hourBranch;
        }
        birthYear = chart.solarYear;

        // Stars of the day pillar
        int dayStarCode = branchLookup[dayMasterIndex][hourBranchIndex];
        // Cleared first so stars from an earlier refresh can't remain when the new code is 0.
        starB = 0;
        starA = 0;
        if (dayStarCode != 0) {
            starA = branchPairs[dayStarCode][0];
            starB = branchPairs[dayStarCode][1];
        }

        // Stars of the year pillar
        int yearStarCode = branchLookup[yearStemIndex][monthStemIndex];
        starD = 0;
        starC = 0;
        if (yearStarCode != 0) {
            starC = branchPairs[yearStarCode][0];
            starD = branchPairs[yearStarCode][1];
        }

        // The month pillar's stars stay local and are only published to BoardTables.
        int monthStarCode = branchLookup[dayStemIndex][dayBranchIndex];
        int monthStarA;
        int monthStarB;
        if (monthStarCode != 0) {
            monthStarA = branchPairs[monthStarCode][0];
            monthStarB = branchPairs[monthStarCode][1];
        } else {
            monthStarA = 0;
            monthStarB = 0;
        }

        // hourHasStar, monthHasStar and yearHasStar test whether the hour, month and year branches
        // are day-pillar stars; dayHasStar tests the day branch against the year-pillar stars. A
        // true flag highlights the branch's background.
        boolean hourHasStar = monthBranchIndex == starA || monthBranchIndex == starB;
        boolean monthHasStar = dayBranchIndex == starA || dayBranchIndex == starB;
        boolean yearHasStar = monthStemIndex == starA || monthStemIndex == starB;
        boolean dayHasStar = hourBranchIndex == starC || hourBranchIndex == starD;

        int hourStarA;
        int hourStarB;
        // When the hour stem is unknown the hour column is not filled, and its stars are published
        // as 0.
        if (yearHiddenIndex > 0) {
            int hourStarCode = branchLookup[yearHiddenIndex][monthBranchIndex];
            if (hourStarCode != 0) {
                hourStarA = branchPairs[hourStarCode][0];
                hourStarB = branchPairs[hourStarCode][1];
            } else {
                hourStarB = 0;
                hourStarA = 0;
            }
            // Arguments: the stem's ten god relative to the day stem, then the day stem's life
            // stage on this branch, then the stem's own life stage on its branch.
            fillPillarColumn(blockIds[0], yearHiddenIndex, tenGodNames[tenGodIndex[dayMasterIndex][yearHiddenIndex]],
                    lifeStageNames[lifeStageIndex[dayMasterIndex][monthBranchIndex]],
                    lifeStageNames[lifeStageIndex[yearHiddenIndex][monthBranchIndex]]);
            // The branch's ten god is taken through its main stem.
            fillTenGodRow(blockIds[0], monthBranchIndex,
                    tenGodNames[tenGodIndex[dayMasterIndex][godIndex[monthBranchIndex]]], hourHasStar);
        } else {
            hourStarB = 0;
            hourStarA = 0;
        }

        fillPillarColumn(blockIds[3], yearStemIndex, tenGodNames[tenGodIndex[dayMasterIndex][yearStemIndex]],
                lifeStageNames[lifeStageIndex[dayMasterIndex][monthStemIndex]],
                lifeStageNames[lifeStageIndex[yearStemIndex][monthStemIndex]]);
        fillPillarColumn(blockIds[2], dayStemIndex, tenGodNames[tenGodIndex[dayMasterIndex][dayStemIndex]],
                lifeStageNames[lifeStageIndex[dayMasterIndex][dayBranchIndex]],
                lifeStageNames[lifeStageIndex[dayStemIndex][dayBranchIndex]]);
        // The day stem is the reference itself, so it gets a fixed label instead of a ten god, and
        // both life-stage labels show the day stem on the day branch.
        fillPillarColumn(blockIds[1], dayMasterIndex, "\nЛичность",
                lifeStageNames[lifeStageIndex[dayMasterIndex][hourBranchIndex]],
                lifeStageNames[lifeStageIndex[dayMasterIndex][hourBranchIndex]]);
        fillTenGodRow(blockIds[3], monthStemIndex,
                tenGodNames[tenGodIndex[dayMasterIndex][godIndex[monthStemIndex]]], yearHasStar);
        fillTenGodRow(blockIds[2], dayBranchIndex,
                tenGodNames[tenGodIndex[dayMasterIndex][godIndex[dayBranchIndex]]], monthHasStar);
        fillTenGodRow(blockIds[1], hourBranchIndex,
                tenGodNames[tenGodIndex[dayMasterIndex][godIndex[hourBranchIndex]]], dayHasStar);

        yearView = findViewById(R.id.cCY_0);
        yearView.setText(yearText + dateSuffix);
        monthView = findViewById(R.id.cCM_0);
        String monthName = monthNames[monthIndex];
        // Month 9 gets a shortened label instead of its monthNames entry.
        monthView.setText(monthIndex == 9 ? "Сент.." : monthName);

        // Cycle columns are never highlighted, so their highlight argument is false.
        fillPillarColumn(blockIds[5], cycleYearStem, tenGodNames[tenGodIndex[dayMasterIndex][cycleYearStem]],
                lifeStageNames[lifeStageIndex[dayMasterIndex][cycleYearBranch]],
                lifeStageNames[lifeStageIndex[cycleYearStem][cycleYearBranch]]);
        fillTenGodRow(blockIds[5], cycleYearBranch, tenGodNames[tenGodIndex[dayMasterIndex][godIndex[cycleYearBranch]]], false);

        fillPillarColumn(blockIds[6], cycleMonthStem, tenGodNames[tenGodIndex[dayMasterIndex][cycleMonthStem]],
                lifeStageNames[lifeStageIndex[dayMasterIndex][cycleMonthBranch]],
                lifeStageNames[lifeStageIndex[cycleMonthStem][cycleMonthBranch]]);
        fillTenGodRow(blockIds[6], cycleMonthBranch, tenGodNames[tenGodIndex[dayMasterIndex][godIndex[cycleMonthBranch]]], false);

        // BoardTables fields carry the real pillar names; this is where the stored fields map back
        // to hour, day, month and year.
        BoardTables.hourVoidFirst = hourStarA;
        BoardTables.hourVoidSecond = hourStarB;
        BoardTables.dayVoidFirst = starA;
        BoardTables.dayVoidSecond = starB;
        BoardTables.monthVoidFirst = monthStarA;
        BoardTables.monthVoidSecond = monthStarB;
        BoardTables.yearVoidFirst = starC;
        BoardTables.yearVoidSecond = starD;
        BoardTables.natalHourStem = yearHiddenIndex;
        BoardTables.natalDayStem = dayMasterIndex;
        BoardTables.natalMonthStem = dayStemIndex;
        BoardTables.natalYearStem = yearStemIndex;
        BoardTables.natalHourBranch = monthBranchIndex;
        BoardTables.natalDayBranch = hourBranchIndex;
        BoardTables.natalMonthBranch = dayBranchIndex;
        BoardTables.natalYearBranch = monthStemIndex;
        BoardTables.afterTerm = chart.afterTerm;
        BoardTables.scaleFactor = chart.luckFactor;
        BoardTables.baseMonth = chart.baseMonth;

        // Listeners are recreated on every refresh with modes 16 (year), 17 (month) and 18 (luck).
        yearView.setOnClickListener(new CalcSheetClickListener(this, 16));
        monthView.setOnClickListener(new CalcSheetClickListener(this, 17));

        luckText = findViewById(R.id.c10_0);
        luckText.setText(Integer.toString(luckPillar[0]));
        fillPillarColumn(blockIds[4], luckPillar[1], tenGodNames[tenGodIndex[dayMasterIndex][luckPillar[1]]],
                lifeStageNames[lifeStageIndex[dayMasterIndex][luckPillar[2]]],
                lifeStageNames[lifeStageIndex[luckPillar[1]][luckPillar[2]]]);
        fillTenGodRow(blockIds[4], luckPillar[2], tenGodNames[tenGodIndex[dayMasterIndex][godIndex[luckPillar[2]]]], false);
        luckText.setOnClickListener(new CalcSheetClickListener(this, 18));

        // Must come after every index above is set, since drawCombinations reads them all.
        drawCombinations();

        // Natal hints are collected only while BoardTables.natalDone is false, and the hour pillar
        // only when its stem is known; the flag then stops repeat collection on later refreshes.
        if (!BoardTables.natalDone) {
            if (yearHiddenIndex > 0) {
                BoardTables.collectHints(0, yearHiddenIndex, monthBranchIndex, 1, dayMasterIndex, hourBranchIndex,
                        yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                        dayBranchIndex, yearStemIndex, monthStemIndex);
            }
            BoardTables.collectHints(1, dayMasterIndex, hourBranchIndex, 2, dayMasterIndex, hourBranchIndex,
                    yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                    dayBranchIndex, yearStemIndex, monthStemIndex);
            BoardTables.collectHints(2, dayStemIndex, dayBranchIndex, 3, dayMasterIndex, hourBranchIndex,
                    yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                    dayBranchIndex, yearStemIndex, monthStemIndex);
            BoardTables.collectHints(3, yearStemIndex, monthStemIndex, 4, dayMasterIndex, hourBranchIndex,
                    yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                    dayBranchIndex, yearStemIndex, monthStemIndex);
            BoardTables.natalDone = true;
        }
        // The luck, cycle-year and cycle-month hints are guarded by pendingUpdate the same way:
        // while it is true, refreshes don't collect them again.
        if (!BoardTables.pendingUpdate) {
            BoardTables.collectHints(4, luckPillar[1], luckPillar[2], 5, dayMasterIndex, hourBranchIndex,
                    yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                    dayBranchIndex, yearStemIndex, monthStemIndex);
            BoardTables.collectHints(5, cycleYearStem, cycleYearBranch, 6, dayMasterIndex, hourBranchIndex,
                    yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                    dayBranchIndex, yearStemIndex, monthStemIndex);
            BoardTables.collectHints(6, cycleMonthStem, cycleMonthBranch, 8, dayMasterIndex, hourBranchIndex,
                    yearStemIndex, monthStemIndex, isMale, yearHiddenIndex, dayMasterIndex, hourBranchIndex,
                    dayBranchIndex, yearStemIndex, monthStemIndex);
            BoardTables.pendingUpdate = true;
        }

        // Single-digit number from the year digits and gender
        int yearDigits = birthYear % 100;
        // Two reductions are needed because one can leave two digits: 99 becomes 18, then 9.
        if (yearDigits > 9) {
            yearDigits = yearDigits % 10 + yearDigits / 10;
        }
        // 5 for anyone born before 2000 and for men, 6 for women born in 2000 or later; only women
        // use it.
        int femaleOffset = 6;
        if (birthYear < 2000 || isMale) {
            femaleOffset = 5;
        }
        // 9 for men born in 2000 or later, otherwise 10.
        int maleBase = birthYear >= 2000 && isMale ? 9 : 10;
        if (yearDigits > 9) {
            yearDigits = yearDigits % 10 + yearDigits / 10;
        }
        int rawDigit = 9;
        if (!isMale) {
            // Example: a woman born in 1986 gets 5 + 5 = 10, which reduces to 1; born in 2005 she
            // gets 5 + 6 = 11, which reduces to 2. The largest sum, 9 + 6 = 15, needs only one
            // reduction.
            rawDigit = yearDigits + femaleOffset;
            if (rawDigit > 9) {
                rawDigit = rawDigit % 10 + rawDigit / 10;
            }
            // For women a 5 becomes 8.
            if (rawDigit == 5) {
                resultDigit = 8;
            } else {
                resultDigit = rawDigit;
            }
        } else {
            int difference = maleBase - yearDigits;
            // A difference of 0 (base 9, digit 9) leaves rawDigit at 9, and 10 (base 10, digit 0,
            // e.g. 1900) reduces to 1. Example: 10 - 6 = 4.
            if (difference != 0) {
                rawDigit = difference > 9 ? 1 : difference;
            }
            // Example: a man born in 1986 gets 10 - 5 = 5, so resultDigit is 2 while rawDigit
            // stays 5; a man born in 2005 gets 9 - 5 = 4.
            if (rawDigit == 5) {
                resultDigit = 2;
            } else {
                resultDigit = rawDigit;
            }
        }
        // rawDigit keeps the unreplaced 5, and resultDigit holds the replaced value.
        BoardTables.guaNumber = rawDigit;
        BoardTables.guaDirectionIndex = resultDigit;
    }

    /**
     * Kept for CalcSheetClickListener's step modes (19-26); no view of this screen starts them, so
     * the shift is ignored.
     */
    public static void shiftPillars(CalcSheet sheet, int[] shift) {
    }

    /**
     * Encodes the three flags as decimal digits, so luck on, cycle year on and cycle month off
     * give 110.
     */
    public static void saveToggleState(CalcSheet sheet, int[] values) {
        int value = 100 * values[0] + 10 * values[1] + values[2];

        sheet.prefsEditor = sheet.prefs.edit();
        sheet.prefsEditor.putInt("BAZI_CHECKED", value);
        // commit writes synchronously on the calling thread, here the UI thread.
        sheet.prefsEditor.commit();
    }

    /**
     * Loads a new enlarge and shrink animation for each call.
     */
    public final void pulseView(ImageView iconView) {
        Animation extendAnim = AnimationUtils.loadAnimation(this, R.anim.enlarge);
        Animation shrinkAnim = AnimationUtils.loadAnimation(this, R.anim.shrink);
        LoopAnimationListener shrinkListener = new LoopAnimationListener(iconView, shrinkAnim);
        LoopAnimationListenerAlt extendListener = new LoopAnimationListenerAlt(iconView, extendAnim);
        // Each animation's listener starts the other one when it ends, so the view keeps
        // alternating between enlarge and shrink without stopping.
        extendAnim.setAnimationListener(shrinkListener);
        shrinkAnim.setAnimationListener(extendListener);
        iconView.startAnimation(extendAnim);
    }

    /**
     * branchIdx must be 1-12, because row 0 of stemRelations is empty. A false highlight leaves
     * the background as it was.
     */
    public final void fillTenGodRow(int[] layout, int branchIdx, String quality, boolean highlight) {
        TextView branch = findViewById(layout[3]);
        TextView tenGod = findViewById(layout[5]);
        TextView label = findViewById(layout[4]);
        TextView remark = findViewById(layout[8]);
        RelativeLayout background = findViewById(layout[9]);

        branch.setText(branchNames[branchIdx]);
        label.setText(quality);

        // Hidden stems of the branch, each in its own colour
        String tag = "<font color='" + SolarTerms.spanColors[stemRelations[branchIdx][0]] + "'>";
        // The first hidden stem is always shown; the second and third only when nonzero. Example:
        // branch 1 shows only stem 10, while branch 2 shows 6, 10 and 8, each in its own span
        // colour.
        String tagMsg = tag + stemNames[stemRelations[branchIdx][0]] + "</font> ";

        if (stemRelations[branchIdx][1] != 0) {
            tag = "<font color='" +
                    SolarTerms.spanColors[stemRelations[branchIdx][1]] + "'>";
            tagMsg += tag +
                    stemNames[stemRelations[branchIdx][1]] + "</font> ";
        }

        if (stemRelations[branchIdx][2] != 0) {
            tag = "<font color='" +
                    SolarTerms.spanColors[stemRelations[branchIdx][2]] + "'>";
            tagMsg += tag +
                    stemNames[stemRelations[branchIdx][2]] + "</font>";
        }
        // SPANNABLE keeps the colour spans that Html.fromHtml produced.
        remark.setText(Html.fromHtml(tagMsg), TextView.BufferType.SPANNABLE);

        branch.setTextColor(getResources().getColor(elementColorRes[branchIdx]));
        if (highlight) {
            background.setBackground(getResources().getDrawable(R.drawable.bazi_ier_emp_st));
        }
    }

    /**
     * Writes the stem, its element label, its ten god and the two life-stage labels, then colours
     * the stem by its index.
     */
    public final void fillPillarColumn(int[] layout, int stemIdx, String quality, String tag1, String tag2) {
        TextView stem = findViewById(layout[0]);
        TextView branch = findViewById(layout[1]);
        TextView tenGod = findViewById(layout[2]);
        TextView group = findViewById(layout[6]);
        TextView remark = findViewById(layout[7]);
        stem.setText(stemNames[stemIdx]);
        branch.setText(elementLabels[stemIdx]);
        tenGod.setText(quality);
        group.setText(tag1);
        remark.setText(tag2);
        stem.setTextColor(getResources().getColor(elementColors[stemIdx]));
    }

    /**
     * Each request runs TaskRunnable with mode 8 on its own new thread, so the UI thread doesn't
     * wait for it.
     */
    public final void sendRecords(ArrayList<Object> payload) {
        new Thread(new TaskRunnable(this, payload, 8, false)).start();
    }

    /**
     * For each row, keeps the entries that are 0 or more, in order, and pads the end with zeros,
     * so every row keeps its length. Example: {-1, 4, 2, 0} becomes {4, 2, 0, 0}. Rows are
     * replaced by new arrays in place, so a row reference taken earlier still sees the old
     * contents.
     */
    public final int[][] compactRows(final int[][] source) {
        int rows = source.length;
        for (int i = 0; i < rows; i++) {
            int[] compressed = new int[source[i].length];
            int idx = 0;
            for (int j = 0; j < source[i].length; j++) {
                if (source[i][j] >= 0) {
                    compressed[idx++] = source[i][j];
                }
            }
            source[i] = compressed;
        }
        return source;
    }

    public final void showInfo(String data) {
        // Hides the legend rows and shows the HTML description on the card.
        popupText.setText(Html.fromHtml(data), TextView.BufferType.SPANNABLE);
        innerLayout.setVisibility(View.INVISIBLE);
        infoCard.setVisibility(View.VISIBLE);
        ScrollView scroller = findViewById(R.id.infoScroll);
        // Posted to the view rather than run at once, so the scroll happens after this call
        // returns and the card starts at its top.
        scroller.post(new ScrollToTopTask(scroller));
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open card; only a second press leaves for MainActivity.
        if (infoCard.getVisibility() != View.VISIBLE) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else infoCard.setVisibility(View.INVISIBLE);
    }

    /**
     * Columns are numbered 1-7 (hour, day, month, year, luck, cycle year, cycle month). Stem pairs
     * get hearts or swords in the top and bottom cells. Branch relations become links, each
     * holding up to three columns and an icon code, and are drawn last into each column's eight
     * relation slots.
     */
    public final void drawCombinations() {
        // Entry 0 is a placeholder, so columns can be indexed from 1.
        int[] bottomZone = {0, R.id.right_bottom_h, R.id.right_bottom_d, R.id.right_bottom_m,
                R.id.right_bottom_y, R.id.right_bottom_lp, R.id.right_bottom_cy, R.id.right_bottom_cm};

        int[] topZone = {0, R.id.right_top_h, R.id.right_top_d, R.id.right_top_m, R.id.right_top_y,
                R.id.right_top_lp, R.id.right_top_cy, R.id.right_top_cm};
        // Combination partner of each stem
        int[] cons = {0, 6, 7, 8, 9, 10, 1, 2, 3, 4, 5};
        // Partner stems map to the same heart (1 and 6 both brown, 2 and 7 both gray), so choosing
        // the icon by either stem gives the same result.
        int[] garden = {0, R.drawable.ic_heart_brown, R.drawable.ic_heart_gray, R.drawable.ic_heart_blue, R.drawable.ic_heart_green, R.drawable.ic_heart_red,
                R.drawable.ic_heart_brown, R.drawable.ic_heart_gray, R.drawable.ic_heart_blue, R.drawable.ic_heart_green, R.drawable.ic_heart_red};

        // Stems of the columns 1..7
        int[] walks = new int[8];
        // Column 1 holds the hour stem, which is 0 when unknown; start then skips it.
        walks[0] = 0;
        walks[1] = yearHiddenIndex;
        walks[2] = dayMasterIndex;
        walks[3] = dayStemIndex;
        walks[4] = yearStemIndex;
        walks[5] = luckPillar[1];
        walks[6] = cycleYearStem;
        walks[7] = cycleMonthStem;

        // Branches of the same columns
        int[] offsets = {0, monthBranchIndex, hourBranchIndex, dayBranchIndex, monthStemIndex, luckPillar[2], cycleYearBranch, cycleMonthBranch};

        List<int[]> adds = new ArrayList<int[]>();

        // At this point stop is 7, so the clearing loop below hides the hearts and swords of every
        // column, including ones the toggles now leave out.
        int stop = blockIds.length;

        for (int i = 1; i <= stop; i++) {
            ImageView bottomCell = findViewById(bottomZone[i]);
            bottomCell.setImageAlpha(0);
            ImageView topCell = findViewById(topZone[i]);
            topCell.setImageAlpha(0);
        }

        // Only the enabled cycle columns take part
        int[] config = CalcState.layerFlags;
        // With the flags in the forms the toggles keep, 000 gives 4 (natal only), 100 gives 5, 110
        // gives 6 and 111 gives 7.
        if (config[0] == 0) {
            stop = 4;
        } else if (config[1] == 0) {
            stop = 5;
        } else if (config[2] == 0) {
            stop = 6;
        }
        // Column 1 takes part only when the hour stem is known.
        int start = (yearHiddenIndex > 0) ? 1 : 2;

        for (int i = stop; i > start; i--) {
            ImageView bLeft = findViewById(bottomZone[i]);
            ImageView bTop = findViewById(topZone[i]);
            // Every pair j < i is tested. Natal pairs count only when neighbouring, while any pair
            // with a luck or cycle column counts at any distance. Example: day stem 3 in column 2
            // and month stem 8 in column 3 get blue hearts, since cons[8] is 3.
            for (int j = start; j < i; j++) {
                ImageView aLeft = findViewById(bottomZone[j]);
                ImageView aTop = findViewById(topZone[j]);

                // Heart: combining stems in neighbouring columns or with a cycle column
                if (walks[j] == cons[walks[i]] && (Math.abs(i - j) == 1 || i > 4)) {
                    bLeft.setImageDrawable(getDrawable(garden[walks[i]]));
                    bLeft.setImageAlpha(255);
                    pulseView(bLeft);

                    aLeft.setImageDrawable(getDrawable(garden[walks[i]]));
                    aLeft.setImageAlpha(255);
                    pulseView(aLeft);
                }

                // Swords: stems six apart, stems 5 and 6 excluded
                if (walks[j] != 5 && walks[i] != 5 && walks[j] != 6 && walks[i] != 6
                        && Math.abs(walks[j] - walks[i]) == 6 && (Math.abs(i - j) == 1 || i > 4)) {
                    // With stems 1-10 the clashing pairs are 1-7, 2-8, 3-9 and 4-10.
                    bTop.setImageDrawable(getDrawable(R.drawable.ic_swords_brown));
                    bTop.setImageAlpha(255);
                    pulseView(bTop);

                    aTop.setImageDrawable(getDrawable(R.drawable.ic_swords_brown));
                    aTop.setImageAlpha(255);
                    pulseView(aTop);
                }
            }
        }

        // Next free icon slot of each column
        int[] usedSlots = {0, 0, 0, 0, 0, 0, 0};
        // All 56 relation slots are hidden before any link is drawn.
        for (int i = 0; i < cellIds.length; i++) {
            for (int k = 0; k < cellIds[i].length; k++) {
                ImageView c = findViewById(cellIds[i][k]);
                c.setImageAlpha(0);
            }
        }

        // Columns (1-based) holding each branch
        int[][] valus = new int[13][8];
        // Each row of valus lists, highest first, the columns holding that branch, and
        // branchCounts tracks the next free place. Example: branch 3 in columns 1 and 4 gives {4,
        // 1, 0, ...}. Rows have 8 places and there are at most 7 columns, so each list ends in a
        // 0.
        int[] branchCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = stop; i > 0; i--) {
            valus[offsets[i]][branchCounts[offsets[i]]] = i;
            branchCounts[offsets[i]]++;
        }

        // Branch triples and the resulting element code
        int[][] sviti = new int[][]{
                new int[]{1, 2, 12, 1},
                new int[]{3, 4, 5, 2},
                new int[]{6, 7, 8, 3},
                new int[]{9, 10, 11, 4},
        };

        // A second set of branch triples; as in sviti, each branch appears in exactly one row, and
        // the last entry is the element code.
        int[][] drugie_svazi = new int[][]{
                new int[]{9, 1, 5, 1},
                new int[]{6, 2, 10, 4},
                new int[]{7, 3, 11, 3},
                new int[]{12, 4, 8, 2}
        };

        // Branch pairs and the resulting element code
        int[][] konflikti = new int[][]{
                {2, 1, 5},
                {12, 3, 2},
                {11, 4, 3},
                {5, 10, 4},
                {6, 9, 1},
                {7, 8, 3}
        };

        // Columns are walked from the highest down. A column that a link has used up is no longer
        // first in its branch's list, and is skipped.
        for (int i = stop; i > 0; i--) {
            int branch = offsets[i];
            if (valus[branch][0] == i) {

                // Each branch is in exactly one sviti row, so only its own triple is tested; the
                // break follows that row whether or not the triple is complete.
                for (int j = 0; j < 4; j++) {
                    if (sviti[j][0] != branch && sviti[j][1] != branch && sviti[j][2] != branch) {
                        continue;
                    }
                    // All three branches must still have a listed column. Example: year branch 3
                    // in column 4, month branch 4 in column 3 and luck branch 5 in column 5 give
                    // the link {4, 3, 5, 2}.
                    if (valus[sviti[j][0]][0] > 0 && valus[sviti[j][1]][0] > 0 && valus[sviti[j][2]][0] > 0) {
                        int first = valus[sviti[j][0]][0];
                        int second = valus[sviti[j][1]][0];
                        int third = valus[sviti[j][2]][0];
                        adds.add(new int[]{first, second, third, sviti[j][3]});
                        // Only natal columns (1-4) are used up; luck and cycle columns stay listed
                        // and can join further links.
                        if (first < 5) {
                            valus[sviti[j][0]][0] = -1;
                        }
                        if (second < 5) {
                            valus[sviti[j][1]][0] = -1;
                        }
                        if (third < 5) {
                            valus[sviti[j][2]][0] = -1;
                        }
                        // Compaction moves the next column into slot 0; without it, a -1 left
                        // there would hide the other columns with that branch, since only slot 0
                        // is tested.
                        if (second < 5 || first < 5 || third < 5) {
                            compactRows(valus);
                        }
                    }
                    break;
                }

                for (int j = 0; j < 4; j++) {
                    if (drugie_svazi[j][0] != branch && drugie_svazi[j][1] != branch && drugie_svazi[j][2] != branch) {
                        continue;
                    }
                    if (valus[drugie_svazi[j][0]][0] > 0 && valus[drugie_svazi[j][1]][0] > 0
                            && valus[drugie_svazi[j][2]][0] > 0) {
                        int first = valus[drugie_svazi[j][0]][0];
                        int second = valus[drugie_svazi[j][1]][0];
                        int third = valus[drugie_svazi[j][2]][0];
                        adds.add(new int[]{first, second, third, drugie_svazi[j][3]});
                        if (first < 5) {
                            valus[drugie_svazi[j][0]][0] = -1;
                        }
                        if (second < 5) {
                            valus[drugie_svazi[j][1]][0] = -1;
                        }
                        if (third < 5) {
                            valus[drugie_svazi[j][2]][0] = -1;
                        }
                        if (second < 5 || first < 5 || third < 5) {
                            compactRows(valus);
                        }
                    }
                    break;
                }

                // The six konflikti pairs cover each branch once, so at most one row gives a
                // partner.
                for (int j = 0; j < 6; j++) {
                    int partner;
                    if (konflikti[j][0] == branch) {
                        partner = konflikti[j][1];
                    } else if (konflikti[j][1] == branch) {
                        partner = konflikti[j][0];
                    } else {
                        partner = 0;
                    }
                    if (partner != 0) {
                        int tries = 0;
                        // When the two columns are neither neighbours nor involve a luck or cycle
                        // column, nothing changes, and the tries counter ends the loop after 10
                        // passes.
                        while (valus[partner][0] > 0 && tries++ < 10) {
                            int own = valus[branch][0];
                            int other = valus[partner][0];
                            // Example: month branch 1 in column 3 and day branch 2 in column 2 are
                            // neighbours, so they give {3, 2, -1, 5}.
                            if (own > 4 || other > 4 || Math.abs(own - other) == 1) {
                                adds.add(new int[]{own, other, -1, konflikti[j][2]});
                                if (own < 5) {
                                    valus[branch][0] = -1;
                                }
                                // The partner's column is always removed, even a cycle column;
                                // this side's column is removed only when natal.
                                valus[partner][0] = -1;
                                compactRows(valus);
                            }
                        }
                    }
                }

                // Opposite branch: clash unless one side carries a star
                int opposite = (branch > 6) ? branch - 6 : branch + 6;
                int[] oppositeColumns = valus[opposite];
                // Stops at the list's trailing 0; this list is not changed while it is being read.
                for (int k = 0; oppositeColumns[k] > 0; k++) {
                    if (i > 4 || Math.abs(i - oppositeColumns[k]) == 1) {
                        // q suppresses the clash when a natal side carries a star. Column 2 is
                        // tested against the year-pillar stars and the other natal columns against
                        // the day-pillar stars; the opposite column is tested the same way below.
                        boolean q = i < 5 && (i != 2 ? starA == branch || starB == branch : starC == branch || starD == branch);
                        if (oppositeColumns[k] < 5 && (oppositeColumns[k] != 2
                                ? starA == opposite || starB == opposite
                                : starC == opposite || starD == opposite)) {
                            q = true;
                        }
                        if (!q) {
                            // Opposite columns are not removed here. Since column i is dropped
                            // just after, the lower column doesn't find this pair again.
                            adds.add(new int[]{i, oppositeColumns[k], -1, 6});
                        }
                    }
                }
                // Drop this column from the branch's list, unless a pair has already used it, so the
                // next column with the same branch is handled on its own.
                if (valus[branch][0] == i) valus[branch][0] = -1;
                // Removes the -1 so the next column with this branch becomes first.
                compactRows(valus);
            }
        }

        // Self-punishment applies only when two columns share branch 5, 7, 10 or 12.
        int[] selfPunishing = {0, -1, -1, -1, -1, 5, -1, 7, -1, -1, 10, -1, 12};
        // Symmetric harm pairs: 1-8, 2-7, 3-6, 4-5, 9-12, 10-11.
        int[] uphand = {0, 8, 7, 6, 5, 4, 3, 2, 1, 12, 11, 10, 9};
        // Symmetric break pairs: 1-10, 2-5, 3-12, 4-7, 6-9, 8-11.
        int[] breakPartner = {0, 10, 5, 12, 7, 2, 9, 4, 11, 6, 1, 8, 3};
        // Only branches 1 and 4 pair up; 13 matches no branch.
        int[] rabbitRat = {0, 4, 13, 13, 1, 13, 13, 13, 13, 13, 13, 13, 13};
        // Indexed by column number, one array per kind, so each column shows each kind's icon at
        // most once.
        boolean[] selfMarked = new boolean[]{false, false, false, false, false, false, false, false};
        boolean[] harmMarked = new boolean[]{false, false, false, false, false, false, false, false};
        boolean[] breakMarked = new boolean[]{false, false, false, false, false, false, false, false};
        boolean[] rabbitRatMarked = new boolean[]{false, false, false, false, false, false, false, false};

        // Every pair of columns from start to stop is checked with no distance rule; this loop
        // uses up stop, which is not read afterwards.
        for (; stop > start; stop--) {
            for (int k = start; k < stop; k++) {
                if (stop != k && offsets[stop] == offsets[k] && selfPunishing[offsets[stop]] > 0) {
                    int[] link = new int[4];
                    // A column already marked for this kind leaves its entry at 0, which draws
                    // nothing. Example: branch 12 in columns 2, 3 and 4 gives {4, 2}, then {0, 3},
                    // then {0, 0}.
                    if (!selfMarked[stop]) {
                        link[0] = stop;
                        selfMarked[stop] = true;
                    }
                    if (!selfMarked[k]) {
                        link[1] = k;
                        selfMarked[k] = true;
                    }
                    link[2] = -1;
                    link[3] = 7;
                    adds.add(link);
                }
                if (offsets[stop] == uphand[offsets[k]]) {
                    int[] link = new int[4];
                    if (!harmMarked[stop]) {
                        link[0] = stop;
                        harmMarked[stop] = true;
                    }
                    if (!harmMarked[k]) {
                        link[1] = k;
                        harmMarked[k] = true;
                    }
                    link[2] = -1;
                    link[3] = 8;
                    adds.add(link);
                }
                if (offsets[stop] == breakPartner[offsets[k]]) {
                    int[] link = new int[4];
                    if (!breakMarked[stop]) {
                        link[0] = stop;
                        breakMarked[stop] = true;
                    }
                    if (!breakMarked[k]) {
                        link[1] = k;
                        breakMarked[k] = true;
                    }
                    link[2] = -1;
                    link[3] = 9;
                    adds.add(link);
                }
                if (offsets[stop] == rabbitRat[offsets[k]]) {
                    int[] link = new int[4];
                    if (!rabbitRatMarked[stop]) {
                        link[0] = stop;
                        rabbitRatMarked[stop] = true;
                    }
                    if (!rabbitRatMarked[k]) {
                        link[1] = k;
                        rabbitRatMarked[k] = true;
                    }
                    link[2] = -1;
                    link[3] = 10;
                    adds.add(link);
                }
            }
        }

        // Each link: up to three columns (1-based, <= 0 = none) and an icon code
        for (int i = 0; i < adds.size(); i++) {
            // Links are drawn in the order they were added, and each takes the next free slot of
            // its columns.
            int[] symb = adds.get(i);
            // Column numbers become row indices of cellIds: 0 and -1 turn into -1 and -2 and are
            // skipped.
            int first = symb[0] - 1;
            int second = symb[1] - 1;
            int third = symb[2] - 1;
            int icon = elementIcons[symb[3]];
            int firstId;
            if (first >= 0) {
                firstId = cellIds[first][usedSlots[first]];
                // The count stops at 7, so the eighth and later icons of a column all land in the
                // last slot, each replacing the one before.
                if (usedSlots[first] < 7) {
                    usedSlots[first]++;
                }
            } else {
                firstId = 0;
            }
            int secondId;
            if (second >= 0) {
                secondId = cellIds[second][usedSlots[second]];
                if (usedSlots[second] < 7) {
                    usedSlots[second]++;
                }
            } else {
                secondId = 0;
            }
            int thirdId;
            if (third >= 0) {
                thirdId = cellIds[third][usedSlots[third]];
                if (usedSlots[third] < 7) {
                    usedSlots[third]++;
                }
            } else {
                thirdId = 0;
            }
            ImageView thirdView = null;
            ImageView firstView;
            if (first >= 0) {
                firstView = findViewById(firstId);
            } else {
                firstView = null;
            }
            ImageView secondView;
            if (second >= 0) {
                secondView = findViewById(secondId);
            } else {
                secondView = null;
            }
            if (third >= 0) {
                thirdView = findViewById(thirdId);
            }
            // One drawable serves all the link's cells, which is why they share the same icon.
            Drawable drawable = getDrawable(icon);
            if (first >= 0) {
                firstView.setImageDrawable(drawable);
            }
            if (second >= 0) {
                secondView.setImageDrawable(drawable);
            }
            if (third >= 0) {
                thirdView.setImageDrawable(drawable);
            }
            if (first >= 0) {
                firstView.setImageAlpha(255);
            }
            if (second >= 0) {
                secondView.setImageAlpha(255);
            }
            if (third >= 0) {
                thirdView.setImageAlpha(255);
            }
            if (first >= 0) {
                pulseView(firstView);
            }
            if (second >= 0) {
                pulseView(secondView);
            }
            if (third >= 0) {
                pulseView(thirdView);
            }
        }
    }
}
