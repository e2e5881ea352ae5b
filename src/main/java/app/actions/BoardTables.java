/*
 * Holds the lookup tables and the shared resultGrid that collectHints uses to list every label
 * falling on one chart cell (y, x). collectHints reads table entries at indices such as marsPos,
 * zuoPow, seqNo, monthHear and enemyPosA, compares each entry with x or y, and on a match builds
 * an HTML font-wrapped label from labelTable into a local 30-slot array. Labels are stored in the
 * same order as the checks run, so reordering checks reorders the output. At the end the whole
 * local array is copied into resultGrid[chart], replacing that row, and unfilled slots are null.
 * The other static fields are shared plain values that collectHints neither reads nor writes.
 */
package app.actions;

import util.HtmlUtil;

/**
 * Static lookup tables plus a shared result grid, used to place labels on chart cells. Tables
 * indexed by a position hold 11 entries (0..10). Tables indexed by seqNo, monthHear, enemyPosA or
 * yearBranch hold 13 entries (0..12). Entry 0 of every table is a placeholder.
 */
public abstract class BoardTables {
   /**
    * Static and mutable, so every user of the class sees one shared copy; collectHints does not
    * read or write scaleFactor or the slot fields that follow.
    */
   public static float scaleFactor;
   public static int slotB;
   public static int slotC;
   public static int slotD;
   public static int slotE;
   public static int slotF;
   public static int slotG;
   public static int slotH;
   public static int slotI;
   /**
    * Natal stem and branch values kept as plain ints next to the tables; none of the constant
    * tables below refer to them.
    */
   public static int natalHourStem;
   public static int natalDayStem;
   public static int natalMonthStem;
   public static int natalYearStem;
   public static int natalHourBranch;
   public static int natalDayBranch;
   public static int natalMonthBranch;
   public static int natalYearBranch;
   /**
    * Further shared slots that collectHints does not touch.
    */
   public static int slotR;
   public static int slotS;
   /**
    * Shared month value that collectHints does not touch.
    */
   public static int baseMonth;
   /**
    * Shared flags that collectHints does not read; they keep their default false until assigned.
    */
   public static boolean flagOne;
   public static boolean flagTwo;
   /**
    * Shared flag that collectHints does not read.
    */
   public static boolean afterTerm;
   // Void (kong wang) branch pair of each natal pillar, Kua number and its direction row, set by
   // CalcSheet for the pages.
   public static int hourVoidFirst, hourVoidSecond, dayVoidFirst, dayVoidSecond;
   public static int monthVoidFirst, monthVoidSecond, yearVoidFirst, yearVoidSecond;
   public static int guaNumber, guaDirectionIndex;
   // True once the natal rows (natalDone) or the luck and cycle rows (pendingUpdate) of resultGrid
   // are computed; a picker clears pendingUpdate so CalcSheet recomputes the cycle rows.
   public static boolean natalDone, pendingUpdate;
   /**
    * Turns marsPos into the row y checked for label 35. Positions 1..6 go to rows 5..10 and
    * positions 7..10 wrap to rows 1..4, a rotation by four. Example: marsPos 8 gives row 2, and
    * entry 0 maps to 0.
    */
   public static final int[] rowRemap = new int[]{0, 5, 6, 7, 8, 9, 10, 1, 2, 3, 4};
   /**
    * Per position, the columns x where label 1 lands. Inner arrays hold one, two or four columns
    * and are scanned in full, so a repeated value in one inner array would add the label twice.
    */
   public static final int[][] pairTableY = new int[][]{{0}, {1, 7}, {1, 7}, {4, 10}, {4, 10}, {5, 11, 2, 8}, {5, 11, 2, 8}, {3, 12}, {3, 12}, {6, 9}, {6, 9}};
   /**
    * Columns for label 0, read once with marsPos and once with zuoPow. Example: position 3 lists
    * columns 12 and 10.
    */
   public static final int[][] pairTableZ = new int[][]{{0}, {2, 8}, {1, 9}, {12, 10}, {12, 10}, {2, 8}, {1, 9}, {2, 8}, {3, 7}, {4, 6}, {4, 6}};
   /**
    * Columns for label 2, read with marsPos only. Example: position 2 lists columns 2 and 4.
    */
   public static final int[][] pairTableA = new int[][]{{0}, {3, 1}, {2, 4}, {1, 3}, {12}, {9}, {8}, {7}, {6}, {5}, {4, 2}};
   /**
    * One column per position for label 4, read with marsPos. Example: position 1 gives column 11.
    */
   public static final int[] offsetTableB = new int[]{0, 11, 12, 2, 3, 2, 3, 5, 6, 8, 9};
   /**
    * One column per position for label 3, read with marsPos. Example: position 8 gives column 1.
    */
   public static final int[] offsetTableC = new int[]{0, 6, 7, 9, 10, 9, 10, 12, 1, 3, 4};
   /**
    * Columns for label 6, read with marsPos and with zuoPow; positions 3 and 4 list two columns
    * each.
    */
   public static final int[][] pairTableD = new int[][]{{0}, {6}, {7}, {5, 11}, {2, 8}, {9}, {10}, {12}, {1}, {3}, {4}};
   /**
    * One column per position for label 38, read with marsPos and with zuoPow.
    */
   public static final int[] offsetTableE = new int[]{0, 12, 7, 3, 10, 3, 10, 6, 1, 9, 4};
   /**
    * Columns for label 39, read with marsPos only. Example: position 3 lists columns 1 and 11.
    */
   public static final int[][] pairTableF = new int[][]{{0}, {3}, {2, 12}, {1, 11}, {10}, {9}, {8}, {7}, {6}, {5}, {4}};
   /**
    * Columns for label 5, read with marsPos and with zuoPow. Example: position 7 lists columns 12
    * and 2.
    */
   public static final int[][] pairTableG = new int[][]{{0}, {8}, {5}, {6}, {10}, {11}, {4}, {12, 2}, {9}, {3}, {7}};
   /**
    * One column per position for label 44. Positions 1, 3 and 5 all give column 6, and positions 7
    * and 9 give 12.
    */
   public static final int[] offsetTableH = new int[]{0, 6, 8, 6, 8, 6, 8, 12, 2, 12, 2};
   /**
    * One column per position for label 7, read with marsPos, zuoPow and hourStem.
    */
   public static final int[] offsetTableI = new int[]{0, 3, 4, 6, 7, 6, 7, 9, 10, 12, 1};
   /**
    * One column per position for label 8, read with marsPos only.
    */
   public static final int[] offsetTableJ = new int[]{0, 5, 6, 8, 9, 8, 9, 11, 12, 2, 3};
   /**
    * Columns for label 36. Positions 1 and 2 list four columns 2, 5, 8 and 11; the others list
    * one.
    */
   public static final int[][] pairTableK = new int[][]{{0}, {2, 5, 8, 11}, {2, 5, 8, 11}, {2}, {2}, {5}, {5}, {8}, {8}, {11}, {11}};
   /**
    * Columns for label 45, read with marsPos and with zuoPow; positions 9 and 10 list two columns.
    */
   public static final int[][] pairTableL = new int[][]{{0}, {10}, {9}, {1}, {12}, {4}, {3}, {7}, {6}, {2, 8}, {5, 11}};
   /**
    * Columns for label 9. Entry 0 is null rather than an array, so the for-each over it needs a
    * position of at least 1.
    */
   public static final int[][] pairTableM = new int[][]{null, {7}, {7}, {3, 4}, {8}, {5}, {5}, {11}, {10}, {1}, {9}};
   /**
    * Columns for label 10; entry 0 is null like in pairTableM, with the same need for a position
    * of at least 1.
    */
   public static final int[][] pairTableN = new int[][]{null, {4}, {3, 5}, {7}, {6, 8}, {7}, {6, 8}, {10}, {9, 11}, {1}, {12, 2}};
   /**
    * Columns for label 11, read with marsPos and with zuoPow.
    */
   public static final int[][] pairTableO = new int[][]{{0}, {10}, {9, 11}, {1}, {12, 2}, {1}, {12, 2}, {4}, {5, 3}, {7}, {6, 8}};
   /**
    * One column per position for label 12, read with marsPos only.
    */
   public static final int[] offsetTableP = new int[]{0, 10, 11, 8, 9, 6, 7, 5, 4, 12, 3};
   /**
    * One column per position for label 46, read with zuoPow only; positions 5 and 6 share column
    * 5.
    */
   public static final int[] offsetTableQ = new int[]{0, 7, 9, 3, 8, 5, 5, 11, 10, 1, 9};
   /**
    * Columns for label 47, read with marsPos and with zuoPow; positions 5 and 6 list columns 4 and
    * 10.
    */
   public static final int[][] pairTableR = new int[][]{{0}, {1}, {1}, {4}, {4}, {4, 10}, {4, 10}, {7}, {7}, {10}, {10}};
   /**
    * One column per position for label 48, read with marsPos and with zuoPow.
    */
   public static final int[] offsetTableS = new int[]{0, 1, 6, 4, 9, 4, 9, 7, 12, 10, 3};
   /**
    * Column for label 49 by seqNo. Entries 1..12 come in runs of three after the first two, so
    * seqNo 6, 7 and 8 all give column 2.
    */
   public static final int[] cycleTableT = new int[]{0, 8, 8, 11, 11, 11, 2, 2, 2, 5, 5, 5, 8};
   /**
    * Column for label 50, men only, by monthHear; runs of three as in cycleTableT. Example:
    * monthHear 4 gives column 6.
    */
   public static final int[] cycleTableU = new int[]{0, 3, 3, 6, 6, 6, 9, 9, 9, 12, 12, 12, 3};
   /**
    * Column for label 51, women only, by monthHear. Example: monthHear 7 gives column 5.
    */
   public static final int[] cycleTableV = new int[]{0, 11, 11, 2, 2, 2, 5, 5, 5, 8, 8, 8, 11};
   /**
    * Column for label 13. Entries 1..12 repeat with period four (1, 10, 7, 4), so seqNo 1, 5 and 9
    * all give column 1.
    */
   public static final int[] cycleTableW = new int[]{0, 1, 10, 7, 4, 1, 10, 7, 4, 1, 10, 7, 4};
   /**
    * Column for label 15, period four (3, 12, 9, 6), read with seqNo and with monthHear.
    */
   public static final int[] cycleTableX = new int[]{0, 3, 12, 9, 6, 3, 12, 9, 6, 3, 12, 9, 6};
   /**
    * Column for label 17, period four (6, 3, 12, 9).
    */
   public static final int[] cycleTableY = new int[]{0, 6, 3, 12, 9, 6, 3, 12, 9, 6, 3, 12, 9};
   /**
    * Column for label 18, period four (12, 9, 6, 3).
    */
   public static final int[] cycleTableZ = new int[]{0, 12, 9, 6, 3, 12, 9, 6, 3, 12, 9, 6, 3};
   /**
    * Column for label 16, period four (10, 7, 4, 1).
    */
   public static final int[] cycleTableA0 = new int[]{0, 10, 7, 4, 1, 10, 7, 4, 1, 10, 7, 4, 1};
   /**
    * Column for label 14, period four (5, 2, 11, 8).
    */
   public static final int[] cycleTableB0 = new int[]{0, 5, 2, 11, 8, 5, 2, 11, 8, 5, 2, 11, 8};
   /**
    * Column for label 22: each entry is its index plus two, wrapping past 12. Example: index 10
    * gives 12 and index 11 gives 1.
    */
   public static final int[] stepTableC0 = new int[]{0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2};
   /**
    * Column for label 23; unlike its neighbours, this table follows no single shift.
    */
   public static final int[] stepTableD0 = new int[]{0, 7, 1, 2, 8, 3, 9, 4, 10, 5, 11, 6, 12};
   /**
    * Column for label 25 when f1 is true: index plus three, wrapping past 12. Example: index 2
    * gives 5.
    */
   public static final int[] stepTableE0 = new int[]{0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3};
   /**
    * Column for label 25 when f1 is false: index plus nine, wrapping past 12. Example: index 4
    * gives 1.
    */
   public static final int[] stepTableF0 = new int[]{0, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9};
   /**
    * Column for label 90 by enemyPosA. Only indices 1, 4, 7 and 10 hold a column; the -1 entries
    * match only an x of -1.
    */
   public static final int[] sparseTableG0 = new int[]{0, 6, -1, -1, 9, -1, -1, 12, -1, -1, 3, -1, -1};
   /**
    * Row for label 90 by enemyPosA. It holds a row exactly where sparseTableG0 holds -1 and the
    * reverse, so each enemyPosA 1..12 has one real entry across the two tables.
    */
   public static final int[] sparseTableH0 = new int[]{0, -1, 7, 4, -1, 9, 8, -1, 1, 10, -1, 3, 2};
   /**
    * Row, not column, for label 52 by enemyPosA, period four (9, 7, 3, 1).
    */
   public static final int[] cycleTableI0 = new int[]{0, 9, 7, 3, 1, 9, 7, 3, 1, 9, 7, 3, 1};
   /**
    * Column for label 27 via monthHear and label 53 via seqNo; the values equal those of
    * stepTableC0.
    */
   public static final int[] stepTableJ0 = new int[]{0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2};
   /**
    * Column for label 29 by monthHear: index plus ten, wrapping past 12. Example: index 3 gives 1.
    */
   public static final int[] stepTableK0 = new int[]{0, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
   /**
    * Column for label 30 when f2 or f1 holds: index plus seven, wrapping. Example: index 6 gives
    * 1.
    */
   public static final int[] stepTableL0 = new int[]{0, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7};
   /**
    * Column for label 30 when f2 or f1 fails: index plus five, wrapping. Example: index 6 gives
    * 11.
    */
   public static final int[] stepTableM0 = new int[]{0, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5};
   /**
    * Column for label 20, counting down from 4 and wrapping below 1. Example: index 5 gives 12.
    */
   public static final int[] stepTableN0 = new int[]{0, 4, 3, 2, 1, 12, 11, 10, 9, 8, 7, 6, 5};
   /**
    * Column for label 21, counting down from 10 and wrapping. Example: index 10 gives 1.
    */
   public static final int[] stepTableO0 = new int[]{0, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 12, 11};
   /**
    * Column for label 34; the values equal those of stepTableL0.
    */
   public static final int[] stepTableP0 = new int[]{0, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7};
   /**
    * Column for label 55; the values equal those of stepTableF0.
    */
   public static final int[] stepTableQ0 = new int[]{0, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9};
   /**
    * Column for label 28 via monthHear and label 56 via seqNo; the values equal those of
    * stepTableE0.
    */
   public static final int[] stepTableR0 = new int[]{0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3};
   /**
    * Column for label 57 by enemyPosA and yearBranch: index minus one, so index 1 gives 12.
    */
   public static final int[] stepTableS0 = new int[]{0, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
   /**
    * Column for label 26: index plus four, wrapping. Example: index 9 gives 1.
    */
   public static final int[] stepTableT0 = new int[]{0, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4};
   /**
    * Column for label 58: index plus six, wrapping. Example: index 7 gives 1.
    */
   public static final int[] stepTableU0 = new int[]{0, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6};
   /**
    * Column for label 59, read with seqNo only: index plus eight, wrapping.
    */
   public static final int[] stepTableV0 = new int[]{0, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8};
   /**
    * Column for label 33; the values equal those of stepTableK0.
    */
   public static final int[] stepTableW0 = new int[]{0, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
   /**
    * Column for label 24, counting down from 11; index 11 gives 1 and index 12 gives 12.
    */
   public static final int[] stepTableX0 = new int[]{0, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 12};
   /**
    * Column for label 19, period four (7, 4, 1, 10).
    */
   public static final int[] cycleTableY0 = new int[]{0, 7, 4, 1, 10, 7, 4, 1, 10, 7, 4, 1, 10};
   /**
    * Column for label 60, read with seqNo only, period four (4, 1, 10, 7).
    */
   public static final int[] cycleTableZ0 = new int[]{0, 4, 1, 10, 7, 4, 1, 10, 7, 4, 1, 10, 7};
   /**
    * Indexed [position][slot]. Slots 1..3 each hold two (y, x) points for labels 63, 64 and 65.
    * Slots 4 and 5 hold one point at [0], for labels 84 and 85, with an empty array at [1]. Entry
    * 0 of the outer array is empty and slot 0 of every row is null, so the position must be 1..10.
    * Positions 4 and 10 use (13, 13) in slots 1 and 2, which matches only a cell with y 13 and x
    * 13.
    */
   public static final int[][][][] chainTableA0 = new int[][][][]{new int[0][][], {null, {{6, 2}, {6, 8}}, {{1, 1}, {1, 7}}, {{3, 5}, {3, 3}}, {{6, 12}, new int[0]}, {{7, 3}, new int[0]}}, {null, {{7, 1}, {7, 9}}, {{2, 2}, {2, 6}}, {{4, 12}, {4, 10}}, {{9, 7}, new int[0]}, {{8, 4}, new int[0]}}, {null, {{8, 10}, {8, 12}}, {{3, 5}, {3, 3}}, {{5, 1}, {5, 7}}, {{3, 3}, new int[0]}, {{2, 6}, new int[0]}}, {null, {{13, 13}, {13, 13}}, {{13, 13}, {13, 13}}, {{6, 6}, {6, 2}}, {{4, 10}, new int[0]}, {{5, 7}, new int[0]}}, {null, {{10, 2}, {10, 8}}, {{5, 1}, {5, 7}}, {{7, 1}, {7, 7}}, {{5, 9}, new int[0]}, {{4, 6}, new int[0]}}, {null, {{1, 1}, {1, 9}}, {{6, 2}, {6, 6}}, {{8, 8}, {8, 12}}, {{6, 10}, new int[0]}, {{7, 7}, new int[0]}}, {null, {{2, 2}, {2, 8}}, {{7, 1}, {7, 7}}, {{9, 11}, {9, 9}}, {{8, 6}, new int[0]}, {{9, 9}, new int[0]}}, {null, {{3, 7}, {3, 3}}, {{8, 8}, {8, 12}}, {{10, 6}, {10, 4}}, {{1, 1}, new int[0]}, {{10, 10}, new int[0]}}, {null, {{4, 4}, {4, 6}}, {{9, 11}, {9, 9}}, {{1, 1}, {1, 7}}, {{1, 9}, new int[0]}, {{10, 12}, new int[0]}}, {null, {{13, 13}, {13, 13}}, {{13, 13}, {13, 13}}, {{2, 2}, {2, 6}}, {{2, 4}, new int[0]}, {{9, 11}, new int[0]}}};
   /**
    * Two (y, x) points for label 87 per chainIndex 1..12. The rows repeat every four, so
    * chainIndex 1, 5 and 9 all give (8, 10) and (10, 10). Entry 0 is empty.
    */
   public static final int[][][] chainTableB0 = new int[][][]{new int[0][], {{8, 10}, {10, 10}}, {{3, 7}, {5, 7}}, {{2, 4}, {8, 4}}, {{3, 1}, {9, 1}}, {{8, 10}, {10, 10}}, {{3, 7}, {5, 7}}, {{2, 4}, {8, 4}}, {{3, 1}, {9, 1}}, {{8, 10}, {10, 10}}, {{3, 7}, {5, 7}}, {{2, 4}, {8, 4}}, {{3, 1}, {9, 1}}};
   /**
    * Fixed (y, x) cells for label 66, checked only in modes 2, 5 and 6 and independent of every
    * index argument. pointListD0 to pointListF0 follow the same rule for labels 67, 68 and 69.
    */
   public static final int[][] pointListC0 = new int[][]{{5, 7}, {3, 7}, {4, 8}, {6, 8}, {6, 2}, {5, 1}};
   public static final int[][] pointListD0 = new int[][]{{8, 6}, {5, 1}};
   public static final int[][] pointListE0 = new int[][]{{1, 1}, {5, 3}, {1, 7}, {5, 9}};
   public static final int[][] pointListF0 = new int[][]{{9, 3}, {7, 3}, {3, 5}, {1, 5}, {5, 7}, {4, 10}, {7, 11}, {8, 12}, {2, 12}, {10, 8}};
   /**
    * Fixed cells for label 70, checked in every mode; pointListH0 and pointListI0 do the same for
    * labels 71 and 72.
    */
   public static final int[][] pointListG0 = new int[][]{{1, 3}, {3, 5}, {5, 5}, {7, 5}, {9, 11}};
   public static final int[][] pointListH0 = new int[][]{{4, 10}, {4, 12}, {10, 4}, {10, 6}};
   public static final int[][] pointListI0 = new int[][]{{3, 1}, {2, 2}, {1, 3}, {10, 4}, {9, 5}, {8, 6}, {7, 7}, {6, 8}, {5, 9}, {3, 11}, {4, 10}, {2, 12}};
   /**
    * Fixed cells for label 73, checked in every mode. The lists from here to pointListU0 feed
    * labels 74 to 79, 81, 82, 86, 88 and 89 in that order.
    */
   public static final int[][] pointListJ0 = new int[][]{{1, 1}, {1, 7}, {6, 4}, {6, 10}};
   public static final int[][] pointListK0 = new int[][]{{4, 2}, {4, 8}, {9, 5}, {9, 11}};
   public static final int[][] pointListL0 = new int[][]{{1, 3}, {2, 6}, {3, 7}, {5, 9}, {8, 12}, {9, 1}, {4, 6}, {5, 7}, {9, 3}};
   public static final int[][] pointListM0 = new int[][]{{7, 11}, {5, 11}, {9, 5}, {7, 5}};
   public static final int[][] pointListN0 = new int[][]{{1, 5}, {7, 5}, {5, 11}, {6, 2}, {2, 6}, {8, 6}, {4, 12}, {10, 12}, {3, 9}, {9, 9}};
   public static final int[][] pointListO0 = new int[][]{{5, 3}, {8, 4}, {9, 5}, {10, 6}, {3, 7}, {4, 8}, {5, 9}, {8, 10}, {9, 11}, {10, 12}, {3, 1}, {4, 2}};
   public static final int[][] pointListP0 = new int[][]{{7, 11}, {1, 11}, {2, 8}, {8, 8}, {10, 8}, {4, 8}, {3, 3}};
   public static final int[][] pointListQ0 = new int[][]{{1, 5}, {3, 5}, {9, 5}, {1, 6}, {3, 6}, {9, 6}};
   public static final int[][] pointListR0 = new int[][]{{1, 11}, {3, 11}, {9, 11}, {1, 12}, {3, 12}, {9, 12}};
   public static final int[][] pointListS0 = new int[][]{{2, 2}, {6, 6}, {10, 10}};
   public static final int[][] pointListT0 = new int[][]{{1, 3}, {2, 4}, {6, 8}, {4, 8}, {7, 9}, {8, 10}, {5, 11}, {10, 2}};
   public static final int[][] pointListU0 = new int[][]{{5, 1}, {5, 7}, {9, 1}, {9, 7}, {4, 4}, {4, 10}, {6, 4}, {6, 10}, {8, 10}, {8, 4}};
   /**
    * Each row is {opening font tag, label text, empty string}. collectHints builds a label as tag
    * + text + optional suffix + closing tag and never reads the third slot. The rows near the end
    * have an empty opening tag.
    */
   public static final String[][] labelTable = new String[][]{{"<font color='#008000'>", "Благородный Небесной Единицы", ""}, {"<font color='#008000'>", "Благородный Тайцзи", ""}, {"<font color='#008000'>", "Звезда Счастья", ""}, {"<font color='#008000'>", "Звезда Академика", ""}, {"<font color='#008000'>", "Благородный Гос Печати", ""}, {"<font color='#008000'>", "Небесный Чиновник", ""}, {"<font color='#008000'>", "Благородный Небесной Кухни", ""}, {"<font color='#008000'>", "Вознаграждение 10 Небесных", ""}, {"<font color='#008000'>", "Золотая Карета", ""}, {"<font color='red'>", "демон Красной Красоты", ""}, {"<font color='red'>", "Овечий Нож", ""}, {"<font color='red'>", "Летящий Нож", ""}, {"<font color='red'>", "Вечерняя Заря", ""}, {"<font color='#008000'>", "Звезда Генерала", ""}, {"<font color='#008000'>", "Цветущий Балдахин", ""}, {"<font color='black'>", "Почтовая Лошадь", ""}, {"<font color='purple'>", "Цветок Романтики", ""}, {"<font color='red'>", "демон Грабежа", ""}, {"<font color='red'>", "демон Уничтожения", ""}, {"<font color='red'>", "Звезда Бедствий", ""}, {"<font color='#008000'>", "Красный Луань", ""}, {"<font color='#008000'>", "Небесная Радость", ""}, {"<font color='red'>", "Ша Разделения Углом", ""}, {"<font color='red'>", "Кровавый Клинок", ""}, {"<font color='red'>", "Бойня", ""}, {"<font color='red'>", "Ша Пут и Оков", ""}, {"<font color='red'>", "5 Духов", ""}, {"<font color='red'>", "Похоронные Двери", ""}, {"<font color='red'>", "Похоронные Двери", ""}, {"<font color='red'>", "Повешенный", ""}, {"<font color='red'>", "Исходное Созвездие", ""}, {"<font color='red'>", "Приют Одиночества", ""}, {"<font color='red'>", "Одинокая Планета", ""}, {"<font color='red'>", "Небесная Собака", ""}, {"<font color='#008000'>", "Дух Дракона", ""}, {"<font color='#008000'>", "Благородный Богатства", ""}, {"<font color='#008000'>", "Хранилище", ""}, {"<font color='red'>", "Дух Поражения", ""}, {"<font color='#008000'>", "Читальный Зал", ""}, {"<font color='#008000'>", "Получатель", ""}, {"<font color='red'>", "Три Ша год 1", ""}, {"<font color='red'>", "Три Ша год 2", ""}, {"<font color='red'>", "Три Ша год 3", ""}, {"<font color='#008000'>", "Благородный Пищи", ""}, {"<font color='#008000'>", "Благородный Правил", ""}, {"<font color='#008000'>", "Небесный Управитель Удачи", ""}, {"<font color='purple'>", "Цветение Персика", ""}, {"<font color='purple'>", "Небесный Персик", ""}, {"<font color='purple'>", "Купание", ""}, {"<font color='#008000'>", "Небесное Счастье", ""}, {"<font color='red'>", "Одинокая Планета", ""}, {"<font color='red'>", "Приют Одиночества", ""}, {"<font color='#008000'>", "Благородный Лунной Добродетели", ""}, {"<font color='red'>", "Врата Похорон", ""}, {"<font color='red'>", "Исходное Созвездие", ""}, {"<font color='#008000'>", "Добродетель Удачи", ""}, {"<font color='red'>", "Серп", ""}, {"<font color='#008000'>", "Небесный Доктор", ""}, {"<font color='red'>", "Разрушитель", ""}, {"<font color='red'>", "Белый Тигр", ""}, {"<font color='red'>", "Шесть Зол", ""}, {"<font color='#008000'>", "Звезда Лунных Отношений", ""}, {"<font color='#008000'>", "Благородный Отношений", ""}, {"<font color='#008000'>", "Благородный Гармоний", ""}, {"<font color='#008000'>", "Благородный 6 Гармоний", ""}, {"<font color='#008000'>", "Благородный Самовыражения", ""}, {"<font color='#008000'>", "Интеллектуал", ""}, {"<font color='#008000'>", "Стратег", ""}, {"<font color='#008000'>", "Небесное Прощение", ""}, {"<font color='#008000'>", "10 духов Таланта", ""}, {"<font color='#008000'>", "Добродетель Дня", ""}, {"<font color='#008000'>", "Благородный Дня", ""}, {"<font color='#008000'>", "Благородный Счастья", ""}, {"<font color='#008000'>", "Бог Экспансии", ""}, {"<font color='#008000'>", "Бог Отступления", ""}, {"<font color='red'>", "Одинокий Луань", ""}, {"<font color='red'>", "Куйганг", ""}, {"<font color='red'>", "Звезда Банкротства", ""}, {"<font color='red'>", "Ошибка Инь-Ян", ""}, {"<font color='red'>", "Красный Фонарь", ""}, {"<font color='red'>", "5 Духов", ""}, {"<font color='red'>", "Сети Земли", ""}, {"<font color='red'>", "Сети Небес", ""}, {"<font color='#008000'>", "Небесная Благодать", ""}, {"<font color='#008000'>", "Учебный Зал", ""}, {"<font color='#008000'>", "Словестный Павильон", ""}, {"<font color='#008000'>", "Золотой Дух", ""}, {"<font color='red'>", "Соленый Водоем", ""}, {"<font color='red'>", "8 Чжуаней", ""}, {"<font color='red'>", "9 Чоу", ""}, {"<font color='#008000'>", "Благородный Силы Небес", ""}, {"", "Тайное Слияние", ""}, {"", "Замковый Столп", ""}, {"", "Болезнь 乙未", ""}, {"", "Болезнь 辛卯", ""}, {"", "Болезнь 癸未", ""}, {"", "Болезнь 丁亥", ""}, {"", "Болезнь 甲申", ""}, {"", "Болезнь 壬辰", ""}, {"", "Болезнь 丙戌", ""}, {"", "Болезнь 庚子", ""}, {"", "Болезнь 辛巳", ""}, {"", "Болезнь 乙酉", ""}};
   /**
    * One row of 30 label slots for each of 7 charts. collectHints overwrites a whole row per call,
    * so chart must be 0..6 and a row holds only the labels of the most recent cell computed for
    * that chart.
    */
   public static final String[][] resultGrid = new String[7][30];

   // Fills resultGrid[chart] with the labels of every star that falls on the cell (y, x).
   public static void collectHints(
      int chart,
      int y,
      int x,
      int mode,
      int marsPos,
      int seqNo,
      int zuoPow,
      int monthHear,
      boolean isMale,
      int hourStem,
      int issueM,
      int chainIndex,
      int enemyPosA,
      int issueD,
      int yearBranch
   ) {
      // true when the parity of issueM fits the sex: odd for men, even for women
      boolean f1;
      // Example: a man with issueM 3 gives true and issueM 4 gives false; a woman with issueM 4
      // gives true. f1 chooses between stepTableE0 and stepTableF0, and between the
      // two " (д)" checks of label 30.
      if (isMale && issueM % 2 != 0 || !isMale && issueM % 2 == 0) {
         f1 = true;
      } else {
         f1 = false;
      }

      // Same parity rule as f1, applied to issueD. It picks stepTableL0 or stepTableM0 for the two
      // " (г)" checks of label 30. Example: a woman with issueD 7 gives false.
      boolean f2;
      if (isMale && issueD % 2 != 0 || !isMale && issueD % 2 == 0) {
         f2 = true;
      } else {
         f2 = false;
      }

      // One slot per match, filled in check order, with index counting the slots used so far.
      // Slots after the last match stay null and are copied as null into resultGrid; 30 matches a
      // resultGrid row width.
      String[] memos = new String[30];
      // Per label, slot [0] holds the source and slot [1] the place. The source is a position
      // 1..10 as is; seqNo, monthHear, enemyPosA or yearBranch plus 10; or the row y for
      // cell-based checks. The place is x + 10 for column matches or y for row matches. Example: x
      // = 4 stores 14.
      int[][] drawArray = new int[30][2];

      for (int dIdx = 0; dIdx < 30; dIdx++) {
         drawArray[dIdx][0] = drawArray[dIdx][1] = 0;
      }

      // Suffix for labels taken from zuoPow, monthHear or yearBranch, so they can be told apart
      // from the same label taken from marsPos or seqNo. A mode of 100 or more selects " (д)".
      String bellChar;
      if (mode >= 100) {
         bellChar = " (д)";
      } else {
         bellChar = " (г)";
      }

      // Ranges required by the lookups below. marsPos and zuoPow must be 1..10, because
      // pairTableM, pairTableN and chainTableA0 have no usable entry 0. seqNo and monthHear must
      // be 0..12, hourStem 0..10, and chart 0..6. A value outside these ranges throws before
      // resultGrid is written, leaving the old row in place.
      int index = 0;
      // Label 35 is the only marsPos check made against the row: rowRemap turns the position into
      // a row. Example: marsPos 3 gives row 7, so only cells with y 7 get this label.
      int mapped = rowRemap[marsPos];
      if (mapped == y) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = y;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[35][0]), labelTable[35][1], "</font>");
         index++;
      }

      // The for-each tests every column listed for the position, so a position with two or four
      // columns can match on any of them. Each x matches at most once here because no inner array
      // repeats a value.
      for (int value : pairTableY[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[1][0]), labelTable[1][1], "</font>");
            index++;
         }
      }

      // Label 0 taken from marsPos carries no suffix; the zuoPow check after it adds bellChar.
      for (int value : pairTableZ[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[0][0]), labelTable[0][1], "</font>");
            index++;
         }
      }

      // Same table and label read with zuoPow, marked with bellChar so two hits of label 0 in one
      // cell can be told apart. Example: zuoPow 3 gives columns 12 and 10.
      for (int value : pairTableZ[zuoPow]) {
         if (value == x) {
            drawArray[index][0] = zuoPow;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[0][0]), labelTable[0][1], bellChar, "</font>");
            index++;
         }
      }

      // Example: marsPos 2 lists columns 2 and 4, so label 2 appears on any cell with x 2 or 4,
      // whatever y is.
      for (int value : pairTableA[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[2][0]), labelTable[2][1], "</font>");
            index++;
         }
      }

      // Single-column tables need no loop, because the entry is the one column. Example: marsPos 1
      // gives x 11, recorded as place 21.
      if (offsetTableB[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[4][0]), labelTable[4][1], "</font>");
         index++;
      }

      // Example: marsPos 8 gives offsetTableC 1, so label 3 falls on x 1.
      if (offsetTableC[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[3][0]), labelTable[3][1], "</font>");
         index++;
      }

      // Label 6 from marsPos; positions 3 and 4 can each hit two columns.
      for (int value : pairTableD[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[6][0]), labelTable[6][1], "</font>");
            index++;
         }
      }

      // Unlike most zuoPow checks, label 6 here has no bellChar suffix, so it reads the same as
      // the marsPos version and can appear twice in one cell.
      for (int value : pairTableD[zuoPow]) {
         if (value == x) {
            drawArray[index][0] = zuoPow;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[6][0]), labelTable[6][1], "</font>");
            index++;
         }
      }

      // Label 38 from marsPos through offsetTableE.
      if (offsetTableE[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[38][0]), labelTable[38][1], "</font>");
         index++;
      }

      // Label 38 from zuoPow, with bellChar. If marsPos and zuoPow point to the same column, the
      // cell gets both forms.
      if (offsetTableE[zuoPow] == x) {
         drawArray[index][0] = zuoPow;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[38][0]), labelTable[38][1], bellChar, "</font>");
         index++;
      }

      // Label 39 is read with marsPos only. Example: marsPos 3 matches x 1 or 11.
      for (int value : pairTableF[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[39][0]), labelTable[39][1], "</font>");
            index++;
         }
      }

      // Label 5 from marsPos. Example: marsPos 7 matches x 12 or 2.
      for (int value : pairTableG[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[5][0]), labelTable[5][1], "</font>");
            index++;
         }
      }

      // Label 5 from zuoPow, marked with bellChar.
      for (int value : pairTableG[zuoPow]) {
         if (value == x) {
            drawArray[index][0] = zuoPow;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[5][0]), labelTable[5][1], bellChar, "</font>");
            index++;
         }
      }

      // Label 44 from marsPos. Example: marsPos 1, 3 or 5 all give x 6.
      if (offsetTableH[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[44][0]), labelTable[44][1], "</font>");
         index++;
      }

      // Label 44 from zuoPow, marked with bellChar.
      if (offsetTableH[zuoPow] == x) {
         drawArray[index][0] = zuoPow;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[44][0]), labelTable[44][1], bellChar, "</font>");
         index++;
      }

      // Label 7 from marsPos; the same table is then read with zuoPow and hourStem.
      if (offsetTableI[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[7][0]), labelTable[7][1], "</font>");
         index++;
      }

      // Label 7 from zuoPow, marked with bellChar.
      if (offsetTableI[zuoPow] == x) {
         drawArray[index][0] = zuoPow;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[7][0]), labelTable[7][1], bellChar, "</font>");
         index++;
      }

      // hourStem of 0 means none. It is excluded because offsetTableI[0] is 0 and would otherwise
      // match x == 0. This check runs only below mode 100, and it always uses the " (ч)" suffix,
      // not bellChar.
      if (mode < 100 && hourStem != 0 && offsetTableI[hourStem] == x) {
         // hourStem is recorded as the source in the same raw 1..10 range as marsPos, with no
         // offset.
         drawArray[index][0] = hourStem;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[7][0]), labelTable[7][1], " (ч)</font>");
         index++;
      }

      // Label 8 from marsPos only.
      if (offsetTableJ[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[8][0]), labelTable[8][1], "</font>");
         index++;
      }

      // Label 36 from marsPos only. Example: marsPos 1 or 2 matches any of x 2, 5, 8 or 11.
      for (int value : pairTableK[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[36][0]), labelTable[36][1], "</font>");
            index++;
         }
      }

      // Label 45 from marsPos; positions 9 and 10 list two columns.
      for (int value : pairTableL[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[45][0]), labelTable[45][1], "</font>");
            index++;
         }
      }

      // Label 45 from zuoPow, marked with bellChar.
      for (int value : pairTableL[zuoPow]) {
         if (value == x) {
            drawArray[index][0] = zuoPow;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[45][0]), labelTable[45][1], bellChar, "</font>");
            index++;
         }
      }

      // Because pairTableM[0] is null, this loop throws NullPointerException for marsPos 0.
      for (int value : pairTableM[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[9][0]), labelTable[9][1], "</font>");
            index++;
         }
      }

      // pairTableN[0] is null too, so the same need for marsPos of at least 1 holds here.
      for (int value : pairTableN[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[10][0]), labelTable[10][1], "</font>");
            index++;
         }
      }

      // Label 11 from marsPos. Example: marsPos 4 matches x 12 or 2.
      for (int value : pairTableO[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[11][0]), labelTable[11][1], "</font>");
            index++;
         }
      }

      // Label 11 from zuoPow, marked with bellChar.
      for (int value : pairTableO[zuoPow]) {
         if (value == x) {
            drawArray[index][0] = zuoPow;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[11][0]), labelTable[11][1], bellChar, "</font>");
            index++;
         }
      }

      // Label 12 from marsPos only.
      if (offsetTableP[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[12][0]), labelTable[12][1], "</font>");
         index++;
      }

      // offsetTableQ is read only with zuoPow, and its label carries no suffix.
      if (offsetTableQ[zuoPow] == x) {
         drawArray[index][0] = zuoPow;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[46][0]), labelTable[46][1], "</font>");
         index++;
      }

      // Label 47 from marsPos; positions 5 and 6 match x 4 or 10.
      for (int value : pairTableR[marsPos]) {
         if (value == x) {
            drawArray[index][0] = marsPos;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[47][0]), labelTable[47][1], "</font>");
            index++;
         }
      }

      // Label 47 from zuoPow, again with no bellChar, so it reads the same as the marsPos version.
      for (int value : pairTableR[zuoPow]) {
         if (value == x) {
            drawArray[index][0] = zuoPow;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[47][0]), labelTable[47][1], "</font>");
            index++;
         }
      }

      // Label 48 from marsPos.
      if (offsetTableS[marsPos] == x) {
         drawArray[index][0] = marsPos;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[48][0]), labelTable[48][1], "</font>");
         index++;
      }

      // Label 48 from zuoPow, again without bellChar.
      if (offsetTableS[zuoPow] == x) {
         drawArray[index][0] = zuoPow;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[48][0]), labelTable[48][1], "</font>");
         index++;
      }

      // From here the checks index the 13-entry tables with seqNo and monthHear. Example: seqNo 6,
      // 7 or 8 gives cycleTableT 2, so label 49 falls on x 2; seqNo 0 gives column 0.
      if (cycleTableT[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[49][0]), labelTable[49][1], "</font>");
         index++;
      }

      // Label 50 applies to men and label 51 to women, so at most one of the two checks
      // can fire.
      if (cycleTableU[monthHear] == x && isMale) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[50][0]), labelTable[50][1], "</font>");
         index++;
      }

      if (cycleTableV[monthHear] == x && !isMale) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[51][0]), labelTable[51][1], "</font>");
         index++;
      }

      // Mode 2 suppresses the seqNo version of label 13 and mode 4 the monthHear version; any
      // other mode allows both. Example: seqNo 5 gives 1, so x 1 matches unless mode is 2.
      if (mode != 2 && cycleTableW[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[13][0]), labelTable[13][1], "</font>");
         index++;
      }

      // The monthHear version carries bellChar, so both versions can appear in one cell when seqNo
      // and monthHear give the same column.
      if (mode != 4 && cycleTableW[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[13][0]), labelTable[13][1], bellChar, "</font>");
         index++;
      }

      // Label 15 from seqNo, unfiltered by mode.
      if (cycleTableX[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[15][0]), labelTable[15][1], "</font>");
         index++;
      }

      // Label 15 from monthHear, marked with bellChar.
      if (cycleTableX[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[15][0]), labelTable[15][1], bellChar, "</font>");
         index++;
      }

      // Label 17 from seqNo. Example: seqNo 3 gives x 12.
      if (cycleTableY[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[17][0]), labelTable[17][1], "</font>");
         index++;
      }

      // Label 17 from monthHear carries no suffix, so it reads the same as the seqNo version.
      if (cycleTableY[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[17][0]), labelTable[17][1], "</font>");
         index++;
      }

      // Label 18 from seqNo.
      if (cycleTableZ[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[18][0]), labelTable[18][1], "</font>");
         index++;
      }

      // Label 18 from monthHear, marked with bellChar.
      if (cycleTableZ[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[18][0]), labelTable[18][1], bellChar, "</font>");
         index++;
      }

      // Label 16 from seqNo.
      if (cycleTableA0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[16][0]), labelTable[16][1], "</font>");
         index++;
      }

      // Label 16 from monthHear, marked with bellChar.
      if (cycleTableA0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[16][0]), labelTable[16][1], bellChar, "</font>");
         index++;
      }

      // Label 14 uses the same mode filter as label 13: mode 2 drops the seqNo form.
      if (mode != 2 && cycleTableB0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[14][0]), labelTable[14][1], "</font>");
         index++;
      }

      // Mode 4 drops the monthHear form of label 14.
      if (mode != 4 && cycleTableB0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[14][0]), labelTable[14][1], bellChar, "</font>");
         index++;
      }

      // Label 22 from seqNo. Example: seqNo 11 gives x 1.
      if (stepTableC0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[22][0]), labelTable[22][1], "</font>");
         index++;
      }

      // Label 22 from monthHear, marked with bellChar.
      if (stepTableC0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[22][0]), labelTable[22][1], bellChar, "</font>");
         index++;
      }

      // Label 23 from seqNo through the irregular stepTableD0. Example: seqNo 2 gives x 1.
      if (stepTableD0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[23][0]), labelTable[23][1], "</font>");
         index++;
      }

      // Label 23 from monthHear, marked with bellChar.
      if (stepTableD0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[23][0]), labelTable[23][1], bellChar, "</font>");
         index++;
      }

      // With f1 true only stepTableE0 is consulted, otherwise only stepTableF0. Label 25 therefore
      // comes from one table per call, but it can appear twice when seqNo and monthHear both
      // match. Example: seqNo 2 with f1 gives x 5.
      if (stepTableE0[seqNo] == x && f1) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[25][0]), labelTable[25][1], "</font>");
         index++;
      }

      // monthHear form of label 25 under f1, with no suffix.
      if (stepTableE0[monthHear] == x && f1) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[25][0]), labelTable[25][1], "</font>");
         index++;
      }

      // Example: seqNo 2 without f1 gives stepTableF0 11, so x 11 matches.
      if (stepTableF0[seqNo] == x && !f1) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[25][0]), labelTable[25][1], "</font>");
         index++;
      }

      // monthHear form of label 25 when f1 is false.
      if (stepTableF0[monthHear] == x && !f1) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[25][0]), labelTable[25][1], "</font>");
         index++;
      }

      // All enemyPosA checks run only below mode 100. Example: enemyPosA 4 gives x 9, while
      // enemyPosA 2 gives -1 and matches no real column.
      if (mode < 100 && sparseTableG0[enemyPosA] == x) {
         drawArray[index][0] = enemyPosA + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[90][0]), labelTable[90][1], "</font>");
         index++;
      }

      // Label 90 again, matched against the row through sparseTableH0, with y recorded as the
      // place. Example: enemyPosA 2 gives row 7.
      if (mode < 100 && sparseTableH0[enemyPosA] == y) {
         drawArray[index][0] = enemyPosA + 10;
         drawArray[index][1] = y;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[90][0]), labelTable[90][1], "</font>");
         index++;
      }

      // Label 52 is matched against the row. Example: enemyPosA 3 gives row 3, and enemyPosA 4
      // gives row 1.
      if (mode < 100 && cycleTableI0[enemyPosA] == y) {
         drawArray[index][0] = enemyPosA + 10;
         drawArray[index][1] = y;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[52][0]), labelTable[52][1], "</font>");
         index++;
      }

      // stepTableJ0 feeds label 27 when read with monthHear.
      if (stepTableJ0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[27][0]), labelTable[27][1], "</font>");
         index++;
      }

      // The same table read with seqNo feeds a different label, 53.
      if (stepTableJ0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[53][0]), labelTable[53][1], "</font>");
         index++;
      }

      // Label 29 is read with monthHear only. Example: monthHear 3 gives x 1.
      if (stepTableK0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[29][0]), labelTable[29][1], "</font>");
         index++;
      }

      // Both " (г)" checks of label 30 read monthHear, choose stepTableL0 or stepTableM0 by f2,
      // and record seqNo + 10 as the source. Example: monthHear 6 gives x 1 from stepTableL0 or x
      // 11 from stepTableM0.
      if (stepTableL0[monthHear] == x && f2) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[30][0]), labelTable[30][1], " (г)</font>");
         index++;
      }

      // The " (д)" checks split the same way by f1. When f1 and f2 agree, the (г) and (д) forms
      // come from one table and land on the same x together.
      if (stepTableL0[monthHear] == x && f1) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[30][0]), labelTable[30][1], " (д)</font>");
         index++;
      }

      // " (г)" form when f2 is false, through stepTableM0.
      if (stepTableM0[monthHear] == x && !f2) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[30][0]), labelTable[30][1], " (г)</font>");
         index++;
      }

      // " (д)" form when f1 is false, through stepTableM0.
      if (stepTableM0[monthHear] == x && !f1) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[30][0]), labelTable[30][1], " (д)</font>");
         index++;
      }

      // Label 20 from seqNo. Example: seqNo 5 gives x 12.
      if (stepTableN0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[20][0]), labelTable[20][1], "</font>");
         index++;
      }

      // Label 20 from monthHear, marked with bellChar.
      if (stepTableN0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[20][0]), labelTable[20][1], bellChar, "</font>");
         index++;
      }

      // Label 21 from seqNo. Example: seqNo 10 gives x 1.
      if (stepTableO0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[21][0]), labelTable[21][1], "</font>");
         index++;
      }

      // Label 21 from monthHear, marked with bellChar.
      if (stepTableO0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[21][0]), labelTable[21][1], bellChar, "</font>");
         index++;
      }

      // Label 34 from seqNo.
      if (stepTableP0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[34][0]), labelTable[34][1], "</font>");
         index++;
      }

      // Label 34 from monthHear, marked with bellChar.
      if (stepTableP0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[34][0]), labelTable[34][1], bellChar, "</font>");
         index++;
      }

      // Label 55 from seqNo.
      if (stepTableQ0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[55][0]), labelTable[55][1], "</font>");
         index++;
      }

      // Label 55 from monthHear, with no suffix.
      if (stepTableQ0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[55][0]), labelTable[55][1], "</font>");
         index++;
      }

      // stepTableR0 with monthHear gives label 28.
      if (stepTableR0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[28][0]), labelTable[28][1], "</font>");
         index++;
      }

      // The same table with seqNo gives label 56.
      if (stepTableR0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[56][0]), labelTable[56][1], "</font>");
         index++;
      }

      // Label 57 from enemyPosA. Example: enemyPosA 1 gives x 12.
      if (mode < 100 && stepTableS0[enemyPosA] == x) {
         drawArray[index][0] = enemyPosA + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[57][0]), labelTable[57][1], "</font>");
         index++;
      }

      // yearBranch is read only below mode 100, and then must be 0..12.
      if (mode < 100 && stepTableS0[yearBranch] == x) {
         drawArray[index][0] = yearBranch + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[57][0]), labelTable[57][1], bellChar, "</font>");
         index++;
      }

      // Label 26 from seqNo.
      if (stepTableT0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[26][0]), labelTable[26][1], "</font>");
         index++;
      }

      // Label 26 from monthHear, with no suffix.
      if (stepTableT0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[26][0]), labelTable[26][1], "</font>");
         index++;
      }

      // Label 58 from seqNo.
      if (stepTableU0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[58][0]), labelTable[58][1], "</font>");
         index++;
      }

      // Label 58 from monthHear, with no suffix.
      if (stepTableU0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[58][0]), labelTable[58][1], "</font>");
         index++;
      }

      // Label 59 is read with seqNo only.
      if (stepTableV0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[59][0]), labelTable[59][1], "</font>");
         index++;
      }

      // Label 33 from seqNo.
      if (stepTableW0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[33][0]), labelTable[33][1], "</font>");
         index++;
      }

      // Label 33 from monthHear, with no suffix.
      if (stepTableW0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[33][0]), labelTable[33][1], "</font>");
         index++;
      }

      // Label 24 uses the same mode filter as labels 13 and 14. Example: seqNo 12 gives x 12.
      if (mode != 2 && stepTableX0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[24][0]), labelTable[24][1], "</font>");
         index++;
      }

      // Mode 4 drops the monthHear form of label 24.
      if (mode != 4 && stepTableX0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[24][0]), labelTable[24][1], "</font>");
         index++;
      }

      // Label 19 from seqNo.
      if (cycleTableY0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[19][0]), labelTable[19][1], "</font>");
         index++;
      }

      // Label 19 from monthHear, with no suffix.
      if (cycleTableY0[monthHear] == x) {
         drawArray[index][0] = monthHear + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[19][0]), labelTable[19][1], "</font>");
         index++;
      }

      // Label 60 is read with seqNo only; the cell-point checks follow.
      if (cycleTableZ0[seqNo] == x) {
         drawArray[index][0] = seqNo + 10;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[60][0]), labelTable[60][1], "</font>");
         index++;
      }

      // Cell checks: the point must match y and x together, and y is recorded as the source.
      // Example: marsPos 1, slot 1 holds (6, 2) and (6, 8), so cells at y 6 with x 2 or 8 get
      // label 63.
      int[][][] chainRow = chainTableA0[marsPos];
      int[][] firstPair = chainRow[1];
      int[][] secondPair = chainRow[2];
      int[][] thirdPair = chainRow[3];
      // Java binds && tighter than ||, so the test reads (first point) or (second point); the
      // outer parentheses change nothing.
      if ((y == firstPair[0][0] && x == firstPair[0][1] || y == firstPair[1][0] && x == firstPair[1][1])) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[63][0]), labelTable[63][1], "</font>");
         index++;
      }

      if ((y == secondPair[0][0] && x == secondPair[0][1] || y == secondPair[1][0] && x == secondPair[1][1])) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[64][0]), labelTable[64][1], "</font>");
         index++;
      }

      if ((y == thirdPair[0][0] && x == thirdPair[0][1] || y == thirdPair[1][0] && x == thirdPair[1][1])) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[65][0]), labelTable[65][1], "</font>");
         index++;
      }

      // Only slot 1 is read for zuoPow, reusing firstPair; slots 2 and 3 apply to marsPos alone.
      firstPair = chainTableA0[zuoPow][1];
      if ((y == firstPair[0][0] && x == firstPair[0][1] || y == firstPair[1][0] && x == firstPair[1][1])) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendThree(new StringBuilder().append(labelTable[63][0]), labelTable[63][1], bellChar, "</font>");
         index++;
      }

      // Slots 4 and 5 have a real point only at [0], and their [1] is an empty array that is never
      // read. Example: marsPos 2, slot 4 is (9, 7).
      chainRow = chainTableA0[marsPos];
      firstPair = chainRow[4];
      secondPair = chainRow[5];
      int[] point = firstPair[0];
      if (y == point[0] && x == point[1]) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[84][0]), labelTable[84][1], "</font>");
         index++;
      }

      point = secondPair[0];
      if (y == point[0] && x == point[1]) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[85][0]), labelTable[85][1], "</font>");
         index++;
      }

      // zuoPow gets labels 84 and 85 from its own row without bellChar, so a cell can list the
      // same label once per source.
      chainRow = chainTableA0[zuoPow];
      firstPair = chainRow[4];
      secondPair = chainRow[5];
      point = firstPair[0];
      if (y == point[0] && x == point[1]) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[84][0]), labelTable[84][1], "</font>");
         index++;
      }

      point = secondPair[0];
      if (y == point[0] && x == point[1]) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[85][0]), labelTable[85][1], "</font>");
         index++;
      }

      // The row is fetched in every mode but indexed only in modes 2, 6 and 5. Because entry 0 is
      // empty, chainIndex must be 1..12 in those modes and 0..12 otherwise.
      int[][] gatePair = chainTableB0[chainIndex];
      if (mode == 2 || mode == 6 || mode == 5) {
         point = gatePair[0];
         if ((y == point[0] && x == point[1] || y == gatePair[1][0] && x == gatePair[1][1])) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[87][0]), labelTable[87][1], "</font>");
            index++;
         }

         // The loop bound 6 is written out and equals the length of pointListC0, so adding a point
         // means changing the bound as well.
         for (int rIdx = 0; rIdx < 6; rIdx++) {
            if (y == pointListC0[rIdx][0] && x == pointListC0[rIdx][1]) {
               drawArray[index][0] = y;
               drawArray[index][1] = x + 10;
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[66][0]), labelTable[66][1], "</font>");
               index++;
            }
         }

         // Bound 2 equals the length of pointListD0.
         for (int rIdx = 0; rIdx < 2; rIdx++) {
            if (y == pointListD0[rIdx][0] && x == pointListD0[rIdx][1]) {
               drawArray[index][0] = y;
               drawArray[index][1] = x + 10;
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[67][0]), labelTable[67][1], "</font>");
               index++;
            }
         }

         // Bound 4 equals the length of pointListE0.
         for (int rIdx = 0; rIdx < 4; rIdx++) {
            if (y == pointListE0[rIdx][0] && x == pointListE0[rIdx][1]) {
               drawArray[index][0] = y;
               drawArray[index][1] = x + 10;
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[68][0]), labelTable[68][1], "</font>");
               index++;
            }
         }

         // Bound 10 equals the length of pointListF0.
         for (int rIdx = 0; rIdx < 10; rIdx++) {
            if (y == pointListF0[rIdx][0] && x == pointListF0[rIdx][1]) {
               drawArray[index][0] = y;
               drawArray[index][1] = x + 10;
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[69][0]), labelTable[69][1], "</font>");
               index++;
            }
         }
      }

      // Labels 70, 71 and 72 are checked in every mode. Outside modes 2, 5 and 6 they carry "
      // (?)", and each branch advances index itself.
      for (int rIdx = 0; rIdx < 5; rIdx++) {
         if (y == pointListG0[rIdx][0] && x == pointListG0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            if (mode != 2 && mode != 6 && mode != 5) {
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[70][0]), labelTable[70][1], " (?)</font>");
               index++;
            } else {
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[70][0]), labelTable[70][1], "</font>");
               index++;
            }
         }
      }

      // Bound 4 equals the length of pointListH0, with the same " (?)" rule as label 70.
      for (int rIdx = 0; rIdx < 4; rIdx++) {
         if (y == pointListH0[rIdx][0] && x == pointListH0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            if (mode != 2 && mode != 6 && mode != 5) {
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[71][0]), labelTable[71][1], " (?)</font>");
               index++;
            } else {
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[71][0]), labelTable[71][1], "</font>");
               index++;
            }
         }
      }

      // Bound 12 equals the length of pointListI0, with the same " (?)" rule.
      for (int rIdx = 0; rIdx < 12; rIdx++) {
         if (y == pointListI0[rIdx][0] && x == pointListI0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            if (mode != 2 && mode != 6 && mode != 5) {
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[72][0]), labelTable[72][1], " (?)</font>");
               index++;
            } else {
               memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[72][0]), labelTable[72][1], "</font>");
               index++;
            }
         }
      }

      // Label 73 on four fixed cells, in every mode; bound 4 equals the list length.
      for (int rIdx = 0; rIdx < 4; rIdx++) {
         if (y == pointListJ0[rIdx][0] && x == pointListJ0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[73][0]), labelTable[73][1], "</font>");
            index++;
         }
      }

      // Label 74 on four fixed cells: (4, 2), (4, 8), (9, 5) and (9, 11).
      for (int rIdx = 0; rIdx < 4; rIdx++) {
         if (y == pointListK0[rIdx][0] && x == pointListK0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[74][0]), labelTable[74][1], "</font>");
            index++;
         }
      }

      // Label 75 on nine fixed cells; the bound 9 equals the list length.
      for (int rIdx = 0; rIdx < 9; rIdx++) {
         if (y == pointListL0[rIdx][0] && x == pointListL0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[75][0]), labelTable[75][1], "</font>");
            index++;
         }
      }

      // Label 76 on four fixed cells.
      for (int rIdx = 0; rIdx < 4; rIdx++) {
         if (y == pointListM0[rIdx][0] && x == pointListM0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[76][0]), labelTable[76][1], "</font>");
            index++;
         }
      }

      // Label 77 on ten fixed cells.
      for (int rIdx = 0; rIdx < 10; rIdx++) {
         if (y == pointListN0[rIdx][0] && x == pointListN0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[77][0]), labelTable[77][1], "</font>");
            index++;
         }
      }

      // Label 78 on twelve fixed cells.
      for (int rIdx = 0; rIdx < 12; rIdx++) {
         if (y == pointListO0[rIdx][0] && x == pointListO0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[78][0]), labelTable[78][1], "</font>");
            index++;
         }
      }

      // Label 79 on seven fixed cells.
      for (int rIdx = 0; rIdx < 7; rIdx++) {
         if (y == pointListP0[rIdx][0] && x == pointListP0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[79][0]), labelTable[79][1], "</font>");
            index++;
         }
      }

      // Label 81 on six cells: rows 1, 3 and 9 crossed with columns 5 and 6.
      for (int rIdx = 0; rIdx < 6; rIdx++) {
         if (y == pointListQ0[rIdx][0] && x == pointListQ0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[81][0]), labelTable[81][1], "</font>");
            index++;
         }
      }

      // Label 82 on six cells: rows 1, 3 and 9 crossed with columns 11 and 12.
      for (int rIdx = 0; rIdx < 6; rIdx++) {
         if (y == pointListR0[rIdx][0] && x == pointListR0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[82][0]), labelTable[82][1], "</font>");
            index++;
         }
      }

      // Label 86 on the three diagonal cells (2, 2), (6, 6) and (10, 10).
      for (int rIdx = 0; rIdx < 3; rIdx++) {
         if (y == pointListS0[rIdx][0] && x == pointListS0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[86][0]), labelTable[86][1], "</font>");
            index++;
         }
      }

      // Label 88 on eight fixed cells.
      for (int rIdx = 0; rIdx < 8; rIdx++) {
         if (y == pointListT0[rIdx][0] && x == pointListT0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[88][0]), labelTable[88][1], "</font>");
            index++;
         }
      }

      // Label 89 on ten fixed cells.
      for (int rIdx = 0; rIdx < 10; rIdx++) {
         if (y == pointListU0[rIdx][0] && x == pointListU0[rIdx][1]) {
            drawArray[index][0] = y;
            drawArray[index][1] = x + 10;
            memos[index] = HtmlUtil.appendTwo(new StringBuilder().append(labelTable[89][0]), labelTable[89][1], "</font>");
            index++;
         }
      }

      // From here single fixed cells get literal HTML strings instead of labelTable rows. Each
      // holds a newline between its two parts, and the colour is written inline.
      if (y == 8 && x == 4) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n辛卯</font>";
         index++;
      }

      if (y == 10 && x == 8) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n癸未</font>";
         index++;
      }

      // Cell (4, 12) is also matched by a later check, so it receives two labels.
      if (y == 4 && x == 12) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n丁亥</font>";
         index++;
      }

      if (y == 1 && x == 9) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n甲申</font>";
         index++;
      }

      if (y == 9 && x == 5) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n壬辰</font>";
         index++;
      }

      if (y == 3 && x == 11) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n丙戌</font>";
         index++;
      }

      if (y == 7 && x == 1) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n庚子</font>";
         index++;
      }

      // Cell (8, 6) is matched again by the last check, so it also receives two labels.
      if (y == 8 && x == 6) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n辛巳</font>";
         index++;
      }

      if (y == 2 && x == 10) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n乙酉</font>";
         index++;
      }

      if (y == 2 && x == 8) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='red'>Болезнь\n乙未</font>";
         index++;
      }

      // Four fixed cells share the same black two-word label: (4, 8), (10, 2), (9, 3) and (3, 9).
      if (y == 4 && x == 8) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Тайное\nСлияние</font>";
         index++;
      }

      if (y == 10 && x == 2) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Тайное\nСлияние</font>";
         index++;
      }

      if (y == 9 && x == 3) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Тайное\nСлияние</font>";
         index++;
      }

      if (y == 3 && x == 9) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Тайное\nСлияние</font>";
         index++;
      }

      // The second of the two labels for cell (4, 12).
      if (y == 4 && x == 12) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Замковый\nСтолп</font>";
         index++;
      }

      if (y == 9 && x == 7) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Замковый\nСтолп</font>";
         index++;
      }

      if (y == 5 && x == 1) {
         drawArray[index][0] = y;
         drawArray[index][1] = x + 10;
         memos[index] = "<font color='black'>Замковый\nСтолп</font>";
         index++;
      }

      // This is the last check, so index is not advanced after it; 10 + x is the same place value
      // as x + 10.
      if (y == 8 && x == 6) {
         drawArray[index][0] = y;
         drawArray[index][1] = 10 + x;
         memos[index] = "<font color='black'>Замковый\nСтолп</font>";
      }

      // All 30 slots are copied, trailing nulls included, so entries from the previous call on
      // this chart are cleared. Only the string references are copied.
      for (int rIdx = 0; rIdx < 30; rIdx++) {
         resultGrid[chart][rIdx] = memos[rIdx];
      }
   }
}
