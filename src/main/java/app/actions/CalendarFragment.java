/*
 * Builds one of four pages, depending on which layout onCreateView inflated, and fills it from
 * natal pillar values and result arrays held in the static BoardTables and CalcState. onAttach
 * stores the activity and preferences, onCreateView picks the layout from a page number, and
 * onActivityCreated calls fillPage. fillPage checks for a known container in the inflated view and
 * fills only the first one it finds: a 30-row result grid with a message strip, a text sheet of
 * voids, stars and luck values, a twelve-cell luck grid, or a single image. The sheet stores
 * CalcState.luckPair, and the luck grid reads it. selectText finds a label's description and shows
 * it through showText in the message strip, or starts a background task.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.base.TaskRunnable;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * What this fragment shows depends on which of four layouts it inflated; fillPage() fills
 * whichever known container it finds in that layout.
 */
public class CalendarFragment extends Fragment {

  /**
   * Static, so every instance in the process shares it. onCreateView raises it for each page that
   * has no saved state and lowers it again at page 4, so the count stops at 3 between fresh pages.
   */
  public static int instanceCount = 0;

  /**
   * Ignores null labels and labels of two characters or fewer. It strips a trailing parenthesised
   * part, finds the row whose column 1 equals the label, and shows that row's column 2. If column
   * 2 is empty, it starts a TaskRunnable thread with this fragment, a five-item list and the code
   * 6.
   */
  public static void selectText(CalendarFragment f, String label) {

    if (label == null) return;
    if (label.length() <= 2) return;

    // For "Ян Жэнь (x)" the "(" is at index 8, and substring(0, 7) gives "Ян Жэнь". The step cuts
    // one extra character, so it expects a space before the bracket.
    int m = label.indexOf("(");

    if (m != -1) {
      label = label.substring(0, m - 1);
    }

    // Reset first, so a label with no row leaves -1 and takes the no-description branch below.
    // showText also writes to this row when it saves text.
    f.descIndex = -1;

    // the label table is searched over its first 103 rows
    for (int i = 0; i < 103; i++) {
      if (label.equals(BoardTables.labelTable[i][1])) {
        f.descIndex = i;
        break;
      }
    }

    if (f.descIndex != -1) {

      // An empty column 2 means no description is held yet, so the text must be fetched. A saved
      // non-empty value is shown at once, without a thread.
      if (!BoardTables.labelTable[f.descIndex][2].equals("")) {
        f.showText(BoardTables.labelTable[f.descIndex][2], false);
      } else {
        // The list holds, in order: the stored email (possibly null), 1, the trimmed label, 1 and
        // CalcState.androidId. The thread gets these items by position.
        ArrayList<Object> f5 = new ArrayList<>();
        f5.add(f.email);
        f5.add(1);
        f5.add(label);
        f5.add(1);
        f5.add(CalcState.androidId);
        (new Thread(new TaskRunnable(f, f5, 6, false))).start();
      }
    } else {
      // Shown when no row of the table matches the label.
      f.showText("Пока нет описания", false);
    }
  }

  /**
   * Read from the "EMAIL" preference in onAttach.
   */
  public String email;

  /**
   * fillPage fills these eight, in order, from the natal hour stem and branch, day stem and
   * branch, month stem and branch, and year stem and branch. The rest of the class uses them in
   * those roles, whatever the field names suggest.
   */
  public int dayPart;
  public int hourIndex;
  public int ageIndex;
  public int seasonIndex;
  public int monthIndex;
  public int weekIndex;
  public int monthOffset;
  public int yearIndex;
  /**
   * Row of labelTable found by selectText, or -1. showText writes saved text back into this row.
   */
  public int descIndex;

  /**
   * Width in ems given to every grid cell. fillPage sets it to 20 before each row, and styleCell
   * applies it as the exact, minimum and maximum width.
   */
  public int cellEms;

  /**
   * Indexed by branch 1..12. Two entries plus a shift of 0 or 1 give a sum from 2 to 25, and the
   * fold below maps it into 1..12. Example: branches 1 and 1 give 11 + 11 = 22, and 26 - 22 = 4.
   */
  public final int[] cycleWeights = {0, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
  /**
   * Maps the folded sum 1..12 to a branch. Sum 4 gives branch 6.
   */
  public final int[] cycleIndexes = {0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2};
  /**
   * Maps the life branch to the second argument of BaziChart.lookupOffset. Branch 6 gives 5.
   */
  public final int[] planetOrder  = {0, 12,  1,  2,  3,  4,  5,  6,  7,  8,  9, 10, 11};

  /**
   * The same array as SolarTerms.stemColors. Entries are color resource ids passed to getColor,
   * indexed by stem 1..10.
   */
  public final int[] elementColors = SolarTerms.stemColors;

  /**
   * Indexed by branch 1..12. The pattern repeats every four branches, so branches 1, 5 and 9 all
   * give 10.
   */
  public final int[] dayOffsets   = {0, 10, 7, 4, 1, 10, 7, 4, 1, 10, 7, 4, 1};
  /**
   * Indexed by branch 1..12, repeating every four like dayOffsets. Branch 1 gives 3.
   */
  public final int[] horseOffsets = {0, 3, 12, 9, 6, 3, 12, 9, 6, 3, 12, 9, 6};

  // first hour of each two-hour period, by hour branch
  public final int[] hourOffsets = {0, 23, 1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23};

  /**
   * These three tables are indexed by stem 1..10 and give a branch. The day line uses the day
   * stem, and the year line uses the year stem.
   */
  public final int[] academicOffsets = {0, 6, 7, 9, 10, 9, 10, 12, 1, 3, 4};
  public final int[] starOffsets     = {0, 2, 1, 12, 12, 2, 1, 2, 7, 4, 4};
  public final int[] bloggerOffsets  = {0, 8, 9, 10, 10, 8, 9, 8, 3, 6, 6};

  /**
   * Indexed by stem 1..10. Rows with only two branches end in two zeros, and the sheet still
   * prints them, as entry 0 of branchNames and fontColors.
   */
  public final int[][] tayChiTable = {
      null,                            // 0
      new int[] {1, 7, 0, 0},          // 1
      new int[] {1, 7, 0, 0},
      new int[] {4, 10, 0, 0},         // 3
      new int[] {4, 10, 0, 0},         // 4
      new int[] {5, 11, 2, 8},         // 5
      new int[] {5, 11, 2, 8},         // 6
      new int[] {3, 12, 0, 0},         // 7
      new int[] {3, 12, 0, 0},         // 8
      new int[] {6, 9, 0, 0},          // 9
      new int[] {6, 9, 0, 0}           // 10
  };

  // solar term names, indexed by (month * 2 + half)
  public final String[] seasonNames = {
      "", "",
      "Малые холода",
      "Большие холода",
      "Начало весны",
      "Дождевая вода",
      "Пора пробуждения личинок",
      "Весеннее равноденствие",
      "Ясно и светло",
      "Хлебные дожди",
      "Начало лета",
      "Малое изобилие",
      "Колошение хлебов",
      "Летнее солнцестояние",
      "Малая жара",
      "Большая жара",
      "Начало осени",
      "Прекращение жары",
      "Белые росы",
      "Осеннее равноденствие",
      "Холодные росы",
      "Выпадение инея",
      "Начало зимы",
      "Малые снега",
      "Большие снега",
      "Зимнее солнцестояние",
      "Малые холода",
      "Большие холода"
  };

  // eight directions for each gua number; rows 0 and 5 are unused
  public final String[][] guaDirections = {
      new String[0],
      {"ЮВ", "В", "Ю", "С", "ЮЗ", "СВ", "СЗ", "З"},
      {"СВ", "З", "СЗ", "ЮЗ", "С", "ЮВ", "Ю", "В"},
      {"Ю", "С", "ЮВ", "В", "З", "СЗ", "СВ", "ЮЗ"},
      {"С", "Ю", "В", "ЮВ", "СВ", "ЮЗ", "З", "СЗ"},
      new String[0],
      {"З", "СВ", "ЮЗ", "СЗ", "Ю", "В", "С", "ЮВ"},
      {"СЗ", "ЮЗ", "СВ", "З", "В", "Ю", "ЮВ", "С"},
      {"ЮЗ", "СЗ", "З", "СВ", "ЮВ", "С", "В", "Ю"},
      {"В", "ЮВ", "С", "Ю", "СЗ", "З", "ЮЗ", "СВ"}
  };

  // stems shown as regulating deities, indexed by weekIndex, then ageIndex
  public final int[][][] phaseTable = {
      new int[0][],
/*1*/
      {
          null,
          {4, 3, 7},
          {3},
          {9, 6, 5},
          {1, 7},
          {3, 1},
          {3, 5, 1},
          {4, 3, 1},
          {3, 9, 5, 1},
          {5, 3},
          {3, 8}
      },
/*2*/
      {
          null,
          {4, 3, 7},
          {3},
          {9, 1},
          {1, 7},
          {3, 1},
          {3, 5, 1},
          {3, 1, 4},
          {3, 5, 9, 6},
          {3, 1, 4},
          {3, 4}
      },
/*3*/
      {
          null,
          {3, 10},
          {3, 10},
          {9, 7},
          {1, 7},
          {3, 10, 1},
          {3, 1, 7},
          {5, 3, 1, 4, 9},
          {6, 7, 9},
          {7, 5, 3},
          {8, 3}
      },
/*4*/
      {
          null,
          {7, 5, 3, 6, 4},
          {3, 10},
          {9, 6},
          {7, 1},
          {3, 10, 1},
          {1, 3, 10},
          {4, 3, 1, 7},
          {9, 1},
          {5, 7, 8},
          {7, 8}
      },
/*5*/
      {
          null,
          {7, 9, 4},
          {10, 5, 3},
          {9, 1},
          {1, 7},
          {1, 10, 3},
          {3, 1, 10},
          {1, 9, 4, 10},
          {9, 1},
          {1, 7},
          {3, 1, 8}
      },
/*6*/
      {
          null,
          {10, 7, 4},
          {10},
          {9, 10, 7},
          {1, 7},
          {1, 10, 3},
          {10, 3},
          {9, 3, 5, 4},
          {9, 10, 1},
          {9, 7, 8, 10},
          {8}
      },
/*7*/
      {
          null,
          {10, 7, 4},
          {10, 3},
          {9, 7},
          {9, 10, 7},
          {9, 3, 1},
          {10, 3},
          {9, 10},
          {9, 10, 6},
          {10, 8, 7},
          {7, 10, 9}
      },
/*8*/
      {
          null,
          {10, 7, 4},
          {10, 3},
          {9, 7},
          {1, 7, 9},
          {10, 1, 3},
          {10, 3},
          {4, 1},
          {9, 1, 7},
          {8, 1},
          {7, 9, 8, 10}
      },
/*9*/
      {
          null,
          {7, 9, 4},
          {3, 6, 10},
          {9, 5},
          {1, 3, 7, 5},
          {3, 1, 10},
          {3, 10},
          {4, 1},
          {9, 5, 1},
          {5, 4},
          {4}
      },
/*10*/
      {
          null,
          {7, 3, 4},
          {10, 4, 3},
          {9, 10},
          {1, 3, 7, 5},
          {3, 10},
          {3, 10},
          {4, 3, 1},
          {9, 1},
          {1, 7},
          {8, 3}
      },
/*11*/
      {
          null,
          {7, 9, 1, 10, 4},
          {10, 8},
          {1, 9},
          {1, 5, 7},
          {1, 10, 3},
          {1, 10, 3},
          {1, 9},
          {9, 1},
          {1, 3},
          {8, 9, 1, 10}
      },
/*12*/
      {
          null,
          {3, 7, 5, 4},
          {3, 5},
          {1, 7, 5, 9},
          {1, 7},
          {1, 3},
          {3, 5, 1},
          {4, 3},
          {9, 3},
          {5, 7, 3},
          {7, 5, 8, 4}
      }
  };

    /**
     * Set by onCreateView. It is null for any page number outside 1..4.
     */
    public ViewGroup rootView;

    /**
     * Set in onAttach. It serves as context for new views and fonts, and showText searches it for
     * the scroll view.
     */
    public AppCompatActivity activity;
    /**
     * Non-null only when the grid layout was inflated. That is also the only case in which
     * messageView is created.
     */
    public LinearLayout rowsContainer;
    /**
     * Created in fillPage only on the grid page. showText writes to it, so descriptions can appear
     * only there.
     */
    public TextView     messageView;

    /**
     * Both are taken in onAttach. The editor stores the help-message counter.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * The checks run in a fixed order: the row container, then the day grid, the luck grid, and
     * the luck image. A layout holding more than one of them gets only the first one filled.
     */
    public final void fillPage() {

        rowsContainer  = rootView.findViewById(2131297029);

        LinearLayout dayGrid   = rootView.findViewById(2131296972);
        ConstraintLayout luckGrid  = rootView.findViewById(2131296875);
        RelativeLayout luckImage = rootView.findViewById(2131297123);

        // Read all at once so the fields below match the tables BoardTables currently holds.
        int[] t = {BoardTables.natalHourStem, BoardTables.natalHourBranch, BoardTables.natalDayStem, BoardTables.natalDayBranch, BoardTables.natalMonthStem, BoardTables.natalMonthBranch, BoardTables.natalYearStem, BoardTables.natalYearBranch};

        dayPart = t[0];
        hourIndex = t[1];
        ageIndex = t[2];
        seasonIndex = t[3];
        monthIndex = t[4];
        weekIndex = t[5];
        monthOffset = t[6];
        yearIndex = t[7];

        if (rowsContainer != null) {
            // Weight 9 gives the message strip most of the spare height next to rows of weight 1.
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 9f);

            messageView = new TextView(activity);
            messageView.setPadding(10,2,5,5);
            messageView.setBackground(getResources().getDrawable(2131165482));
            rowsContainer.addView(messageView, rp);

            // Tapping the strip hands it to ClearTextListener.
            messageView.setOnClickListener(new ClearTextListener());

            // c counts how many times the help text has been shown. Each showing adds one and
            // stores the total under SERVICE_MSG_1.
            int c = CalcState.serviceMsgCount;
            String message = CalcState.serviceMessage;

            // A non-empty service message wins, and its links become clickable. Otherwise the help
            // text appears only if it has not been marked shown and fewer than 3 showings are
            // counted. Example: a count of 2 shows it and stores 3, which blocks it from then on.
            if (!message.isEmpty()) {

                  messageView.setMovementMethod(LinkMovementMethod.getInstance());
                  messageView.setText(Html.fromHtml(
                          message));

            } else if (CalcState.serviceMsgShown != 1 && c < 3) {

                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setText(Html.fromHtml("<h5 style='text-align: center; color:black;'>  <a href=https://calculator.example/help/>Нужна справка как пользоваться? Жмите здесь!</a></h5>" +
                        "А со временем можно будет нажать на любые надписи и получить по ним справочную информацию. " +
                        "На сейчас так работают Символические Звезды, иероглифы в НС и ЗВ (да, на них можно и нужно жать!) и надписи Час, День, Месяц, Год вверху таблицы Ба Цзы. Попробуйте!" +
                        " При нажатии на 'День' появится описание дневного столпа из 60 Дзя Цзы. Теперь не нужно тратить время на поиски по сайту!" +
                        " А если нажать на меня, то я просто пропаду и не буду мозолить Вам глаза :)!" +
                        " Отличной Вам работы!"));

                // Marking it shown stops a second showing while the flag stays 1. commit() writes
                // the count at once.
                CalcState.serviceMsgShown = 1;
                c++;
                prefsEditor.putInt("SERVICE_MSG_1", c);
                prefsEditor.commit();
            }

            String[] d;

            // When dayPart is 0, the first column gets 30 nulls, so its count is zero and all its
            // cells stay empty.
            if (dayPart > 0) d = BoardTables.resultGrid[0];
                else d = new String[30];

            String[] h = BoardTables.resultGrid[1];
            String[]  k = BoardTables.resultGrid[2];
            String[]  m = BoardTables.resultGrid[3];
            String[]  s = BoardTables.resultGrid[4];
            String[]  countries = BoardTables.resultGrid[5];
            String[]  cities = BoardTables.resultGrid[6];

            // Each column's count of non-null entries decides how many rows it fills. Row i takes
            // entry i whenever the count is greater than i, so the code expects entries to sit at
            // the front of each column.
            int dc = 0;

            int hc = 0;
            int kc = 0;
            int mc = 0;
            int sc = 0;
            int cc = 0;
            int cc2 = 0;

            for (int i = 0; i < 30; i++) {

                if (d[i] != null) dc++;
                if (h[i] != null) hc++;
                if (k[i] != null) kc++;
                if (m[i] != null) mc++;
                if (s[i] != null) sc++;
                if (countries[i] != null) cc++;
                if (cities[i] != null) cc2++;

            }

            LinearLayout.LayoutParams ll_rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            LinearLayout.LayoutParams ll_wp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

            for (int i = 0; i < 30; i++) {

                LinearLayout grid = new LinearLayout(activity);

                grid.setMinimumHeight(110);

                TextView zoneView;

                // Counts the columns that have content in this row. A row with none ends the loop.
                int moids = 0;

                // Reset for every row, before styleCell reads it.
                cellEms = 20;

                zoneView = new TextView(activity);
                String zone;
                if (dc > i) {
                    zone = d[i];
                    moids++;
                    styleCell(zoneView, zone, true);
                } else {
                    zone = "";
                    styleCell(zoneView, zone, false);
                }
                // Each column gets its own index for TextSelectListener: 1 to 6 from left to
                // right, and 0 for the last column.
                zoneView.setOnClickListener(new TextSelectListener(this,1));
                TextView hourView = new TextView(activity);
                String hour;
                if (hc > i) {
                    hour = h[i];
                    moids++;
                    styleCell(hourView, hour, true);
                } else {
                    hour = "";
                    styleCell(hourView, hour, false);
                }
                hourView.setOnClickListener(new TextSelectListener(this,2));
                TextView dayView = new TextView(activity);
                String day;
                if (kc > i) {
                    day = k[i];
                    moids++;
                    styleCell(dayView, day, true);
                } else {
                    day = "";
                    styleCell(dayView, day, false);
                }
                dayView.setOnClickListener(new TextSelectListener(this,3));
                TextView monthView = new TextView(activity);
                String month;
                if (mc > i) {
                    month = m[i];
                    moids++;
                    styleCell(monthView, month, true);
                } else {
                    month = "";
                    styleCell(monthView, month, false);
                }
                monthView.setOnClickListener(new TextSelectListener(this,4));
                TextView yearView = new TextView(activity);
                String year;
                if (sc > i) {
                    year = s[i];
                    moids++;
                    styleCell(yearView, year, true);
                } else {
                    year = "";
                    styleCell(yearView, year, false);
                }
                yearView.setOnClickListener(new TextSelectListener(this,5));
                TextView countryView = new TextView(activity);
                String country;
                if (cc > i) {
                    country = countries[i];
                    moids++;
                    styleCell(countryView, country, true);
                } else {
                    country = "";
                    styleCell(countryView, country, false);
                }
                countryView.setOnClickListener(new TextSelectListener(this,6));
                TextView cityView = new TextView(activity);
                String city;
                if (cc2 > i) {
                    city = cities[i];
                    moids++;
                    styleCell(cityView, city, true);
                } else {
                    city = "";
                    styleCell(cityView, city, false);
                }
                cityView.setOnClickListener(new TextSelectListener(this,0));

                // Columns are packed at the front, so the first row with no content means every
                // later row is empty too. Breaking here skips them.
                if (moids != 0) {
                    grid.addView(zoneView, ll_wp);
                    grid.addView(hourView, ll_wp);
                    grid.addView(dayView, ll_wp);
                    grid.addView(monthView, ll_wp);
                    grid.addView(yearView, ll_wp);
                    grid.addView(countryView, ll_wp);
                    grid.addView(cityView, ll_wp);
                    rowsContainer.addView(grid, ll_rp);
                } else {
                    break;
                }

            }

            // An empty row of the same minimum height goes after the data, as blank space at the
            // bottom.
            LinearLayout lll = new LinearLayout(activity);
            lll.setMinimumHeight(110);
            rowsContainer.addView(lll, ll_rp);
        } else if (dayGrid != null) {

            TextView fStem = rootView.findViewById(2131296675);
            TextView fBr1 = rootView.findViewById(2131296980);
            TextView fBr2 = rootView.findViewById(2131297101);
            TextView hemOne = rootView.findViewById(2131297248);
            TextView hemSch = rootView.findViewById(2131296655);
            TextView jueMing = rootView.findViewById(2131296610);
            TextView huo = rootView.findViewById(2131297191);
            TextView hemTwo = rootView.findViewById(2131296758);
            TextView shui = rootView.findViewById(2131296689);

            // The second value picks a row of guaDirections, so it must name one of the
            // eight-entry rows.
            int[] slots = {BoardTables.guaNumber, BoardTables.guaDirectionIndex};

            // The empty string prefix turns the gua number into text.
            fStem.setText(""+slots[0]);
            fBr1.setText(guaDirections[slots[1]][0]);
            fBr2.setText(guaDirections[slots[1]][1]);
            hemOne.setText(guaDirections[slots[1]][2]);
            hemSch.setText(guaDirections[slots[1]][3]);
            jueMing.setText(guaDirections[slots[1]][4]);
            huo.setText(guaDirections[slots[1]][5]);
            hemTwo.setText(guaDirections[slots[1]][6]);
            shui.setText(guaDirections[slots[1]][7]);

            // The pairs come in this order: hour, day, month, year. Each pair holds two branches,
            // and each branch is written with its own color.
            int[] t5 = {BoardTables.hourVoidFirst, BoardTables.hourVoidSecond, BoardTables.dayVoidFirst,
                    BoardTables.dayVoidSecond, BoardTables.monthVoidFirst, BoardTables.monthVoidSecond,
                    BoardTables.yearVoidFirst, BoardTables.yearVoidSecond};

            TextView dayStemText = rootView.findViewById(2131296627);

            // Each branch name goes inside a font tag with its color, and Html.fromHtml turns
            // these into colored spans.
            StringBuilder sb = new StringBuilder("Пустота по дню: <font color='"+SolarTerms.fontColors[t5[2]]+"'>");
            sb.append(SolarTerms.branchNames[t5[2]]+"</font><font color='"+SolarTerms.fontColors[t5[3]]+"'>");
            sb.append(SolarTerms.branchNames[t5[3]]+"</font>");

            // The hour void appears only when there is an hour stem. Day, month and year always
            // appear.
            if (dayPart > 0) {
                sb.append(", по часу <font color='"+ SolarTerms.fontColors[t5[0]]+"'>");
                sb.append(SolarTerms.branchNames[t5[0]]+"</font><font color='"+SolarTerms.fontColors[t5[1]]+"'>");
                sb.append(SolarTerms.branchNames[t5[1]]+"</font>");
            }

            sb.append(", по месяцу <font color='"+SolarTerms.fontColors[t5[4]]+"'>");
            sb.append(SolarTerms.branchNames[t5[4]]+"</font><font color='"+SolarTerms.fontColors[t5[5]]+"'>");
            sb.append(SolarTerms.branchNames[t5[5]]+"</font>");

            sb.append(", по году <font color='"+SolarTerms.fontColors[t5[6]]+"'>");
            sb.append(SolarTerms.branchNames[t5[6]]+"</font><font color='"+SolarTerms.fontColors[t5[7]]+"'>");
            sb.append(SolarTerms.branchNames[t5[7]]+"</font>");

            CharSequence cs = Html.fromHtml(sb.toString());
            dayStemText.setText(cs, TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            TextView peachText = rootView.findViewById(2131296898);

            // The peach line uses the day branch (seasonIndex) and the year branch (yearIndex).
            // Example: day branch 1 maps to branch 10.
            sb = new StringBuilder("Цветок Персика по дню <font color='" + SolarTerms.fontColors[dayOffsets[seasonIndex]] + "'>");
            sb.append(SolarTerms.branchNames[dayOffsets[seasonIndex]]);

            sb.append("</font>, по году <font color='" + SolarTerms.fontColors[dayOffsets[yearIndex]] + "'>");
            sb.append(SolarTerms.branchNames[dayOffsets[yearIndex]] + "</font>");

            cs = Html.fromHtml(sb.toString());

            peachText.setText(cs, TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            TextView tvDayHorse = rootView.findViewById(2131296696);

            // The horse line uses the same two branches. Example: day branch 1 maps to branch 3.
            sb = new StringBuilder("Почтовая Лошадь по дню <font color='" + SolarTerms.fontColors[horseOffsets[seasonIndex]] + "'>");
            sb.append(SolarTerms.branchNames[horseOffsets[seasonIndex]]);

            sb.append("</font>, по году <font color='" + SolarTerms.fontColors[horseOffsets[yearIndex]] + "'>");
            sb.append(SolarTerms.branchNames[horseOffsets[yearIndex]] + "</font>");

            cs = Html.fromHtml(sb.toString());

            tvDayHorse.setText(cs, TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            TextView academic = rootView.findViewById(2131296310);

            // Uses the day stem (ageIndex) and the year stem (monthOffset). Example: stem 1 maps
            // to branch 6.
            sb = new StringBuilder("Звезда Академика по дню <font color='" + SolarTerms.fontColors[academicOffsets[ageIndex]] + "'>");
            sb.append(SolarTerms.branchNames[academicOffsets[ageIndex]]);

            sb.append("</font>, по году <font color='" + SolarTerms.fontColors[academicOffsets[monthOffset]] + "'>");
            sb.append(SolarTerms.branchNames[academicOffsets[monthOffset]] + "</font>");

            cs = Html.fromHtml(sb.toString());

            academic.setText(cs, TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            TextView blogger = rootView.findViewById(2131296395);

            // Each side shows two branches, one from starOffsets and one from bloggerOffsets.
            // Example: stem 1 gives 2 and 8.
            sb = new StringBuilder("Благородный по дню <font color='" + SolarTerms.fontColors[starOffsets[ageIndex]] + "'>");
            sb.append(SolarTerms.branchNames[starOffsets[ageIndex]]);

            sb.append("</font><font color='"+ SolarTerms.fontColors[bloggerOffsets[ageIndex]] + "'>");
            sb.append(SolarTerms.branchNames[bloggerOffsets[ageIndex]] + "</font>");

            sb.append(", по году <font color='" + SolarTerms.fontColors[starOffsets[monthOffset]] + "'>");
            sb.append(SolarTerms.branchNames[starOffsets[monthOffset]] + "</font>");

            sb.append("<font color='"+ SolarTerms.fontColors[bloggerOffsets[monthOffset]] +"'>");
            sb.append(SolarTerms.branchNames[bloggerOffsets[monthOffset]] + "</font>");

            cs = Html.fromHtml(sb.toString());

            blogger.setText(cs, TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            TextView tay = rootView.findViewById(2131296396);

            // Four branches for the day stem, then four for the year stem.
            sb = new StringBuilder("Благородный ТайЧи по дню <font color='" + SolarTerms.fontColors[tayChiTable[ageIndex][0]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[ageIndex][0]] + "</font><font color='" + SolarTerms.fontColors[tayChiTable[ageIndex][1]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[ageIndex][1]] + "</font><font color='" + SolarTerms.fontColors[tayChiTable[ageIndex][2]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[ageIndex][2]] + "</font><font color='" + SolarTerms.fontColors[tayChiTable[ageIndex][3]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[ageIndex][3]] + "</font>");

            sb.append(", по году <font color='");
            sb.append(SolarTerms.fontColors[tayChiTable[monthOffset][0]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[monthOffset][0]] + "</font>");

            sb.append("<font color='" + SolarTerms.fontColors[tayChiTable[monthOffset][1]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[monthOffset][1]] + "</font>");

            sb.append("<font color='" + SolarTerms.fontColors[tayChiTable[monthOffset][2]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[monthOffset][2]] + "</font>");

            sb.append("<font color='" + SolarTerms.fontColors[tayChiTable[monthOffset][3]] + "'>");
            sb.append(SolarTerms.branchNames[tayChiTable[monthOffset][3]] + "</font>");

            cs = Html.fromHtml(sb.toString());

            tay.setText(cs, TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            TextView faces = rootView.findViewById(2131296921);

            // The row is chosen by month branch, then by day stem, so weekIndex must be in 1..12
            // and ageIndex in 1..10. Each stem is shown as a large colored span.
            int[] p = phaseTable[weekIndex][ageIndex];
            String line = "";

            for (int i = 0; i < p.length; i++) {

                int n = p[i];

                line += (" <span style='font-size: x-large; color:" + SolarTerms.spanColors[n] + "'>" + SolarTerms.stemNames[n] + "</span>");

            }

            faces.setText(Html.fromHtml("Регулирующие Божества: " + line), TextView.BufferType.SPANNABLE);

            dayStemText.setTextSize(12);

            // When afterTerm is set, it adds one to both the hour-luck sum and the season index.
            int shift = 0;

            if (BoardTables.afterTerm) shift = 1;

            // Computed only when an hour stem exists. Otherwise luckPair becomes {0, 0}, and the
            // luck grid page shows nothing.
            if (dayPart > 0) {

                // Example: month branch 1, hour branch 1 and shift 0 give 22. The fold gives 26 -
                // 22 = 4, and cycleIndexes[4] gives lifeBranch 6.
                int sum = cycleWeights[weekIndex] + cycleWeights[hourIndex] + shift;

                if (sum < 14) sum = 14 - sum;

                else sum = 26 - sum;

                int[] luck = new int[2];

                int lifeBranch = cycleIndexes[sum];

                // With lifeBranch 6, the second argument is planetOrder[6] = 5. The first argument
                // is the year stem.
                int lifeStem = BaziChart.lookupOffset(monthOffset, planetOrder[lifeBranch]);

                TextView lifeStemView = rootView.findViewById(2131296608);

                lifeStemView.setText(SolarTerms.stemNames[lifeStem]);
                lifeStemView.setTextColor(getResources().getColor(elementColors[lifeStem]));

                luck[0] = lifeStem;

                TextView lifeBranchView = rootView.findViewById(2131296609);

                lifeBranchView.setText(SolarTerms.branchNames[lifeBranch]);
                lifeBranchView.setTextColor(getResources().getColor(SolarTerms.branchColors[lifeBranch]));

                luck[1] = lifeBranch;

                // The luck grid page reads this pair as its starting stem and branch.
                CalcState.luckPair = luck;

            } else {
                CalcState.luckPair = new int[] {0, 0};
            }

            // The next month stem wraps from 10 to 1. The branch is the month branch plus 3,
            // wrapped over 12: branch 11 gives 14, which becomes 2; branch 9 gives 12 and stays.
            int m = monthIndex + 1;

            if (m > 10) m = 1;

            int s = 3 + weekIndex;

            if (s > 12) s = weekIndex - 9;

            TextView monthStem = rootView.findViewById(2131296542);

            monthStem.setText(SolarTerms.stemNames[m]);
            monthStem.setTextColor(getResources().getColor(elementColors[m]));

            TextView monthBranch = rootView.findViewById(2131296543);

            monthBranch.setText(SolarTerms.branchNames[s]);
            monthBranch.setTextColor(getResources().getColor(SolarTerms.branchColors[s]));

            // There are two season names per baseMonth, and the second is picked when afterTerm is
            // set. baseMonth 0 with shift 0 gives index 2. The array holds 28 entries, so baseMonth may be
            // at most 12.
            m = (BoardTables.baseMonth + 1) * 2 + shift;

            TextView gameText = rootView.findViewById(2131296970);

            gameText.setText("Сезон: " + seasonNames[m]);

            // Read as a count of months. 41 gives y = 3 and x = 5, and 65 gives y = 5 and x = 5.
            float w = BoardTables.scaleFactor;

            int y = (int) (w / 12);
            int x = (int) (w % 12);

            String n;

            // A year count of 1 to 4 uses "г.", and 0 or more than 4 uses "л.".
            if (y == 0 || y > 4) n = "л.";
            else n = "г.";

            TextView luck = rootView.findViewById(2131296756);

            luck.setText("Старт Столпов Удачи через " + y + " " + n + " " + x + " м. после ДР");

            // Shown only when an hour stem exists.
            if (dayPart > 0) {

                // a fixed noon shifted by the correction; only the resulting time of day is used
                Calendar calendar = new GregorianCalendar(2021, 4, 10, 12, 0 - CalcState.timeShift);

                // The lenient calendar carries the minutes over the hour. A timeShift of 30 gives
                // 11:30, so diff is -1 and minute is 30. A timeShift of -90 gives 13:30.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                int diff = hour - 12;

                try {

                    // Example: hour branch 1 starts at 23, and diff -1 gives 22, shown as "22:30"
                    // with minute 30.
                    int start = hourOffsets[hourIndex] + diff;

                    // Starts past 23 wrap onto the next day and starts before 0 onto the day
                    // before, so 23 + 1 becomes 0 and 1 - 2 becomes 23.
                    if (start > 23) start -= 24;
                    if (start < 0) start += 24;

                    String h = Integer.toString(start);

                    if (start == 24) h = "00";

                    // Pads single-digit minutes, so 5 becomes "05".
                    String tm = Integer.toString(minute);

                    if (minute < 10) tm = "0" + tm;

                    TextView tver = rootView.findViewById(2131296607);

                    tver.setText("Двухчасовка: с " + h + ":" + tm);

                } catch (Exception e1) {}

            }

        } else if (luckGrid != null) {

            // Set earlier by the sheet page. A stem of 0 means no life value was computed, and the
            // grid stays unfilled.
            int[] luck = CalcState.luckPair;

            int m = luck[0];
            int s = luck[1];

            if (m != 0) {

                TextView fStem = rootView.findViewById(2131296719);
                fStem.setText("");

                int[] fId = {0, 2131296474, 2131296475, 2131296465, 2131296466, 2131296467, 2131296464, 2131296468,
                        2131296469, 2131296470, 2131296471, 2131296472, 2131296473};
                int[] tId1 = {0, 2131297217, 2131297219, 2131297197, 2131297199, 2131297201, 2131297203, 2131297205,
                        2131297207, 2131297209, 2131297211, 2131297213, 2131297215};
                int[] tId2 = {0, 2131297218, 2131297220, 2131297198, 2131297200, 2131297202, 2131297204, 2131297206,
                        2131297208, 2131297210, 2131297212, 2131297214, 2131297216};
                int[] tId3 = {0, 2131296591, 2131296593, 2131296571, 2131296573, 2131296575, 2131296577, 2131296579,
                        2131296581, 2131296583, 2131296585, 2131296587, 2131296589};
                String[] bko = {
                        "",
                        "Жизнь/Судьба",
                        "Братья/сестры",
                        "Брак",
                        "Дети",
                        "Богатство",
                        "Недвижимость",
                        "Жалование",
                        "Друзья",
                        "Опасность",
                        "Духовность",
                        "Движение",
                        "Родители"
                };


                // Stem and branch move together: forward when the month stem is odd, backward when
                // it is even.
                int ax = -1;

                if (monthIndex % 2 == 1) ax = 1;

                // Each palace panel is a third of the screen width, less 5.
                int as2 = CalcState.screenWidth / 3 - 5;

                // Palace i writes its label, stem and life stage into the cells for the current
                // branch s, not into cell i. Example: pair {3, 5}, moving forward: palace 1 goes
                // to branch 5 with stem 3, palace 2 to branch 6 with stem 4.
                for (int i = 1; i < 13; i++) {

                    TableLayout qw = rootView.findViewById(fId[i]);
                    ConstraintLayout.LayoutParams a = (ConstraintLayout.LayoutParams) qw.getLayoutParams();
                    a.width = as2;
                    qw.setBackgroundResource(2131165554);

                    TextView ae1 = rootView.findViewById(tId1[s]);
                    TextView ae2 = rootView.findViewById(tId2[s]);
                    TextView ae3 = rootView.findViewById(tId3[s]);

                    ae1.setText(i + ". " + bko[i]);
                    ae1.setTextSize(11);

                    ae2.setText(SolarTerms.stemNames[m]);
                    ae2.setTextColor(getResources().getColor(elementColors[m]));

                    // lifeStageIndex is read as [stem][branch], so m must stay in 1..10 and s in
                    // 1..12 here.
                    ae3.setText(SolarTerms.lifeStageNames[SolarTerms.lifeStageIndex[m][s]]);
                    ae3.setTextSize(11);

                    m += ax;
                    s += ax;

                    // Wrapping keeps m in 1..10 and s in 1..12, as lifeStageIndex needs on the
                    // next pass.
                    if (m > 10) {
                        m = 1;
                    } else if (m < 1) {
                        m = 10;
                    }

                    if (s > 12) {
                        s = 1;
                    } else if (s < 1) {
                        s = 12;
                    }

                }

            }

        } else if (luckImage != null) {
            ((ImageView) rootView.findViewById(2131297223)).setImageResource(imageResources[ageIndex]);
        }

    }

    /**
     * Indexed by day stem 1..10. Entry 0 has no image.
     */
    public final int imageResources[] = {0, 2131165559, 2131165561, 2131165562, 2131165563, 2131165564,
                            2131165565, 2131165566, 2131165567, 2131165568, 2131165560
    };

    /**
     * Sets a fixed width from cellEms and a minimum height, so empty cells keep rows aligned. Only
     * cells with content get the background. The text is parsed as HTML.
     */
    public final void styleCell(TextView view, String text, boolean mark) {

        view.setTextSize(10);

        view.setEms(cellEms);
        view.setMaxEms(cellEms);
        view.setMinEms(cellEms);

        view.setMinHeight(160);

        if (mark) view.setBackgroundResource(2131165554);

        view.setTypeface(ResourcesCompat.getFont(activity, 2131230723));

        view.setPadding(1,15,1,5);

        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        view.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

    }

    /**
     * Writes HTML text into the message strip. With saveAfterEdit, it also stores the text in the
     * row found by selectText. It then queues a scroll to the top of the scroll view rather than
     * scrolling right away.
     */
    public final void showText(String text, boolean saveAfterEdit) {

        messageView.setTextSize(13);
        messageView.setText(
                Html.fromHtml(text),
                TextView.BufferType.SPANNABLE);

        // Saving the text into column 2 lets later calls with the same label show it without
        // another fetch. descIndex must still hold the row found by selectText.
        if (saveAfterEdit) BoardTables.labelTable[descIndex][2] = text;

        // Looked up in the activity rather than in rootView.
        ScrollView osv = activity.findViewById(2131296957);

        osv.post(new ScrollTopRunnable(osv, 0));

    }

  // successive instances inflate the next of four table layouts; the fourth is reused afterwards
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // instanceCount is static, so the layout a new page gets depends on how many pages this
        // process has created. A page the pager re-creates gets its number back from its saved
        // state instead, so it keeps its layout and takes no count.
        page = savedInstanceState != null ? savedInstanceState.getInt("page") : ++instanceCount;
        if (page == 1)
            rootView = (ViewGroup) inflater.inflate(2131492923, container, false);
        else if (page == 2)
            rootView = (ViewGroup) inflater.inflate(2131492921, container, false);
        else if (page == 3)
            rootView = (ViewGroup) inflater.inflate(2131492920, container, false);
        else if (page == 4) {
            rootView = (ViewGroup) inflater.inflate(2131492922, container, false);
            // A fresh page 4 lowers the counter back to 3, so the next fresh page gets 4 again.
            // After pages 1 to 4, a fifth gets the same layout as the fourth.
            if (savedInstanceState == null) instanceCount--;
        } else {
            rootView = null;
        }

        return rootView;

    }

    // the page number a re-created page gets back in onCreateView
    public int page;

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Without this number, a re-created page would take the next count and could get a
        // different layout.
        savedInstanceState.putInt("page", page);
    }

    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);
        // The cast requires the host activity to be an AppCompatActivity.
        this.activity = (AppCompatActivity) context;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Kept so fillPage can write the help counter without calling edit() again.
        prefsEditor = prefs.edit();
        // email is null when no "EMAIL" preference is stored, and selectText passes it on
        // unchanged.
        email = prefs.getString("EMAIL",null);

    }

    // runs once for each view onCreateView makes, so page 1 gets its rows once
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The framework calls this after onAttach and onCreateView, so activity, prefs and
        // rootView are set when fillPage runs.
        fillPage();
    }

}
