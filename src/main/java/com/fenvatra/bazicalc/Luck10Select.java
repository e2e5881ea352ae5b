/*
 * Builds a scrollable list of twelve luck-period rows for a birth chart, each showing the period
 * start with its colored stem and branch, followed by the names read back from row 4 of
 * BoardTables.resultGrid after a collectHints call. onCreate reads birth fields from the intent
 * extras and chart input from CalcState, builds one BaziChart, and highlights the row whose period
 * holds CalcState.activeYear. Every row gets a ChartClickListener over that same chart. The shared
 * grid row is saved before the rows are built and restored after them.
 */
package com.fenvatra.bazicalc;

import app.base.TaskRunnable;

import androidx.core.content.res.ResourcesCompat;

import app.actions.BoardTables;
import app.actions.CalcState;
import app.actions.SolarTerms;
import app.actions.ChartClickListener;
import app.actions.BaziChart;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Luck10Select extends AppCompatActivity {
	public boolean IS_MALE;
	public int inputYear;
	public int inputMonth;
	public int inputDay;
	public int inputHour;
	public int inputMinute;
	public int birthday;
	public int birthYear;
	public int zvMonth;
	public int zvDay;
	public int zvYear;
	public int birthHour;
	public float chartOffset;
	public int startIndex;
	public RelativeLayout bkgmain;
	public static final int ZERO = (0 << 0);
	public int selectedRowIndex;
	/**
	 * Holds the 1-based number of the highlighted row once onCreate has run; it stays 0 if no row
	 * matches.
	 */
	public int selectedIndex = ZERO;
	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	@Override
	public final void onCreate(android.os.Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.luck10select);

		
		// Extras are optional: when they are absent, the birth fields keep their defaults of 0 and
		// false.
		final android.os.Bundle extras = getIntent().getExtras();
		if (extras != null) {
			birthYear = extras.getInt("hcY");
			zvYear = extras.getInt("zvY");				
			extras.getInt("hcM");
			zvMonth = extras.getInt("zvM");
			birthday = extras.getInt("hcD");
			zvDay = extras.getInt("zvD");
			birthHour = extras.getInt("hcH");
			extras.getInt("zvH");
			IS_MALE=extras.getBoolean("Sex");
		}
		String[] STEMS = SolarTerms.stemNames;
		final String[] BRANCHES = SolarTerms.branchNames;
		
		String[] stemColors = SolarTerms.spanColors;
		String[] branchColors = SolarTerms.fontColors;
		
		inputYear = CalcState.year;
		inputMonth = CalcState.month;
		inputDay=CalcState.day;
		inputHour = CalcState.hour;
		inputMinute = CalcState.minute;
		chartOffset = CalcState.chartOffset;
		startIndex=CalcState.activeYear;
		
		bkgmain = (RelativeLayout) findViewById(R.id.mainpage2);

		BaziChart sixty = new BaziChart(inputYear, inputMonth, inputDay, inputHour, inputMinute, 
				chartOffset, CalcState.longitude, IS_MALE,startIndex);
			
			// Last period whose start is not after startIndex
			int	targetIndex1 = 0;
			
			
			// Keeps the last index whose start termDates[i][0] is not above startIndex. With
			// ascending starts 3, 13, 23 and startIndex 15, it ends at 1. If startIndex is below
			// every start, it stays 0, so the first row is chosen.
			for (int i = 0; i < sixty.termDates.length; i++) {			
				if (startIndex >= sixty.termDates[i][0]) {
					targetIndex1 = i;
					
				}
			}
			// Row ids run from 1 to 12, so the period index is shifted by one; index 1 becomes row
			// 2.
			targetIndex1+=1;
			selectedRowIndex=targetIndex1;			
		Typeface all=ResourcesCompat.getFont(getApplicationContext(), R.raw.gogofont1);

		
		int previousLayoutId = R.id.mainpage2; // The ID of the starting layout
		// The rows borrow the chart's luck row of resultGrid; it is put back after them, so
		// leaving without a pick keeps the chart's own stars.
		String[] chartRow = BoardTables.resultGrid[4].clone();
		
		// One row for each of the 12 periods
		for (int dateTime = 1; dateTime < 13; dateTime++) {
		    // Create a new LinearLayout for each period
		    LinearLayout dateLayout = new LinearLayout(this);
		    dateLayout.setOrientation(LinearLayout.VERTICAL);
		    
		    // Set LayoutParams for positioning below the previous layout
		    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.MATCH_PARENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
		    // Rows are chained by id, so each row's id must equal the value later stored in
		    // previousLayoutId.
		    layoutParams.addRule(RelativeLayout.BELOW, previousLayoutId);
		    
		    // Assign a unique ID to the layout
		    dateLayout.setId(dateTime);
		 // Highlight the layout if selected	
		    if (dateTime == selectedRowIndex)
		    {
		dateLayout.setBackgroundResource(R.drawable.luck10select);
		selectedIndex = dateTime;
		    }
			else
			{
				dateLayout.setBackgroundResource(R.drawable.luck10select_esac);
			}
		    // Set the OnClickListener for the layout	
		    dateLayout.setOnClickListener(new ChartClickListener(Luck10Select.this, sixty, 0));

	// Row dateTime-1 of termDates holds the period start at [0], the stem index at [1] and the
	// branch index at [2]. The two indexes select both the names and the colors.
	int[] m=sixty.termDates[dateTime-1];
	int MS=m[1];
	int MB=m[2];
 	String color0 = stemColors[MS];
 	String c0=m[0] + " <span style='color:" + color0 + "';>" + STEMS[MS] +"</span>";				
	String color1 = branchColors[MB];				
	String c1="/<span style='color:" + color1 + "';>" + BRANCHES[MB] + "</span>";
		    // Create a TextView for each period
		    TextView dateText = new TextView(this);
		    dateText.setText(Html.fromHtml(
		                c0+c1), TextView.BufferType.SPANNABLE);
		    dateText.setPadding(0, 20, 0, 10);
		    dateText.setTextSize(20);
		    dateText.setTypeface(all, Typeface.BOLD);
		    dateText.setGravity(Gravity.CENTER);
		    dateLayout.addView(dateText);
		    
			String strnames2="";
			// Compute the names for this period and join them with ", "
			BoardTables.collectHints(
					4, MS, MB, 5, birthday, zvDay,
					birthYear, zvYear, IS_MALE, birthHour, birthday, zvDay, zvMonth,
					birthYear, zvYear);
			// This is the shared array, so it must be read before the next collectHints call
			// changes it. Null slots are skipped.
			String[] STALAR_NAME = BoardTables.resultGrid[4];
			for (int i = 0; i < STALAR_NAME.length; ++i) {
				if (STALAR_NAME[i] != null) {
					strnames2=(strnames2+    STALAR_NAME[i] + ", ");
							

				}
			}

			// Drops the trailing ", " so that "A, B, " becomes "A, B". A period with no names
			// keeps an empty string.
			if (!strnames2.isEmpty())
				strnames2 = strnames2.substring(0, strnames2.length() - 2);

			TextView tv2 = new TextView(this);

			tv2.setText(Html.fromHtml(strnames2), TextView.BufferType.SPANNABLE);
			tv2.setTypeface(all);
			tv2.setPadding(10, 0, 10, 20);
			dateLayout.addView(tv2);

		    // Add the dateLayout to the container
		    bkgmain.addView(dateLayout, layoutParams);
		    
		    // Update previousLayoutId
		    previousLayoutId = dateTime;
		}			
		// Copies the saved values back into the same array object, so any code holding
		// resultGrid[4] sees the chart's own entries again.
		System.arraycopy(chartRow, 0, BoardTables.resultGrid[4], 0, chartRow.length);
		
		ScrollView mScrollView =(ScrollView) findViewById(R.id.scrollView1); 					
		// post queues the scroll task on the view's message queue, so it runs after onCreate has
		// added all twelve rows.
		mScrollView.post(new TaskRunnable(Luck10Select.this, mScrollView, 11, false));			
			
	}
}
