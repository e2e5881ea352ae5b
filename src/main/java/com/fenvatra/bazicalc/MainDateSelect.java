/*
 * Builds a date-picker screen out of three grids of tappable cells: days 1 to 31, twelve month
 * labels, and one hundred years from 1930. Each cell is added to an existing TableRow looked up by
 * id, and the number of rows and columns depends on the screen width. The current choice is read
 * from CalcState, and any cell that matches it gets the selected background. Every cell uses
 * DateSelectClickListener, told apart by mode 2 for days, 3 for months and 4 for years, while
 * modes 0 and 1 go to the two header buttons.
 */
package com.fenvatra.bazicalc;

import app.actions.CalcState;
import app.actions.DateSelectClickListener;
import app.actions.SolarTerms;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainDateSelect extends AppCompatActivity {
		/**
		 * Row ids are taken in order by the row counter k. Only the first maxRow entries are used,
		 * which is 20 on narrow screens and 10 on wide ones.
		 */
		public static final int [] yearRowIds = {
		      2131297135, 2131297146, 2131297148, 2131297149,
		      2131297150, 2131297151, 2131297152, 2131297153,
		      2131297154, 2131297136, 2131297137, 2131297138,
		      2131297139, 2131297140, 2131297141, 2131297142,
		      2131297143, 2131297144, 2131297145, 2131297147
		};
    
		/**
		 * Narrow screens fill all six day rows, while wide screens fill only the first four.
		 */
		public static final int [] dayRowIds = {
		    2131297155, 2131297156, 2131297157,
		    2131297158, 2131297159, 2131297160
		};
		
		public static final int [] labelRowIds = {
		    2131297177, 2131297178, 2131297179
		};
		
    public int selectedDay = 0;
    /**
     * Holds the month in the same 200-based form as the month cell ids.
     */
    public int selectedIndex = 0;
    public int selectedYear = 1;

		@Override
		public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_date_select);

		ScrollView mainLayout = (ScrollView) findViewById(2131296772);
		
	    selectedDay = CalcState.day;      
	    selectedIndex = CalcState.month;
	    // Moves a month index from 0 to 199 into the id range, so month 3 becomes 203. Negative
	    // values and values of 200 or more stay as they are.
	    if ((selectedIndex >= 0) && (selectedIndex < 200))
	    	selectedIndex += 200;
	    selectedYear = CalcState.year;
	    
	    //get the width of the screen
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
		  
	    /*the calendar button listener*/
        ImageButton calendarButton = (ImageButton) findViewById(R.id.myButton);
        calendarButton.setOnClickListener(new DateSelectClickListener(MainDateSelect.this, 0));
    	
    	/*the back button listener*/
        ImageButton back = (ImageButton) findViewById(R.id.ButtonBack);
        back.setOnClickListener(new DateSelectClickListener(MainDateSelect.this, 1));
    	
    	
	    int maxRow = 0;
	    int maxCol = 0;
	    
	    int date = 1;
	    
	    TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
	    
	    // Because j starts at 1, a row holds maxCol - 1 cells. That gives 6 × 6 = 36 slots on
	    // narrow screens and 4 × 10 = 40 on wide ones, and both are capped at day 31 by the
	    // breaks.
	    if (screenWidth < 1080){ //normal resolution
	    	maxRow = 6;
	    	maxCol = 7;

	    }
	    else{ //full hd
		   	maxRow = 4;
		   	maxCol = 11;
	    } 

        for (int k = 0; k < maxRow; k++){
		    TableRow tr = (TableRow)findViewById(dayRowIds[k]);

		    for (int j = 1; j < maxCol; j++){
		        TextView buttonText = new TextView(this);
		        buttonText.setText(Integer.toString(date));
		        buttonText.setGravity(Gravity.CENTER);
		        buttonText.setPadding(0, 10, 0, 10);
		        buttonText.setEms(5);
		        // A day cell's id is its day number, from 1 to 31, which keeps it clear of the
		        // month ids from 200 up.
		        buttonText.setId(date);
		        if (date == selectedDay)
		        	buttonText.setBackgroundResource(R.drawable.rounded_cell_selected);		        	
		        else
		        	buttonText.setBackgroundResource(R.drawable.rounded_cell);
		        
		        buttonText.setOnClickListener(new DateSelectClickListener(MainDateSelect.this, 2));
		        // add button to the layout
		        tr.addView(buttonText, lp);
		            
		        date++;
		        // This break only ends the current row, so the check after the inner loop is what
		        // stops any further rows from being filled.
		        if (date > 31)		        	
		        	break;
		        
		       }
		            if (date > 31)
		        	break;
		    
		    
		    }
		    	
		String labels[] = SolarTerms.monthLabels;
	    
	    // Both layouts give twelve cells, 3 × 4 or 2 × 6. Since labels[index + 1] is read,
	    // monthLabels must hold at least 13 entries, and entry 0 is never shown.
	    if (screenWidth <= 1450){ //normal resolution
	    	maxRow = 3;
	    	maxCol = 5;

	    }
	    else{ //full hd
		   	maxRow = 2;
		   	maxCol = 7;
	    } 
				    
		int index = 0;
    	
	    for (int k = 0; k < maxRow; k++){
			    TableRow tr = (TableRow)findViewById(labelRowIds[k]);
	
			    for (int j = 1; j < maxCol; j++){
			        TextView buttonText = new TextView(this);
			        buttonText.setText(labels[index + 1]);
			        
			        buttonText.setGravity(Gravity.CENTER);
			        
			        // Month cell ids run from 200 to 211.
			        buttonText.setId(index + 200);
			        buttonText.setPadding(0, 10, 0, 10);
			        buttonText.setEms(5);
			        // The stored value 203, for example, highlights the cell at index 3, which is
			        // the fourth label.
			        if (index == selectedIndex - 200)
			        	buttonText.setBackgroundResource(R.drawable.rounded_cell_selected);		        	
			        else
			        	buttonText.setBackgroundResource(R.drawable.rounded_cell);
			        
			        
			        buttonText.setOnClickListener(new DateSelectClickListener(MainDateSelect.this, 3));
			        // add button to the layout
			        tr.addView(buttonText, lp);
			            
			        index++;
	
			       }
		    }

	    
	    // Only column 0 is used, with rows 1 to maxCol - 1 holding one table row's years.
	    int [][]  years = new int [14][1];
		   
		//preparing the years
	    if (screenWidth <= 1450){ //normal resolution
	    	// Both layouts give 100 years, 20 × 5 or 10 × 10, which covers 1930 to 2029.
	    	maxRow = 20;
	    	maxCol = 6;

	    }
	    else{ //full hd
	    	maxRow = 10;
	    	maxCol = 11;

	    }    
	    
	    int year_tmp = 1930;
	    for (int k = 0; k < maxRow; k++){
		    TableRow tr = (TableRow)findViewById(yearRowIds[k]);
		    /* Create data columns */
		    for (int j = 1; j < maxCol; j++){
		    	
		    	// Fills one table row's years in ascending order, starting at years[1].
		    	years[j][0] = year_tmp;
		    	year_tmp++;

		    	
		    } 
		    
		    // Cells are added from the highest slot down, so each row shows its years in
		    // descending order. On a narrow screen, for example, the first row reads 1934 1933
		    // 1932 1931 1930.
		    for (int j = maxCol - 1; j > 0; j--){
		        TextView buttonText = new TextView(this);
		        buttonText.setText(Integer.toString(years[j][0]));
		        
		        buttonText.setGravity(Gravity.CENTER);		        
		        // A year cell's id is the year itself.
		        buttonText.setId(years[j][0]);
		        buttonText.setPadding(0, 10, 0, 10);
		        buttonText.setEms(5);

		        if (years[j][0] == selectedYear)
		        	buttonText.setBackgroundResource(R.drawable.rounded_cell_selected);		        	
		        else
		        	buttonText.setBackgroundResource(R.drawable.rounded_cell);
			        
		        
		        buttonText.setOnClickListener(new DateSelectClickListener(MainDateSelect.this, 4));
		        // add button to the layout
		        tr.addView(buttonText, lp);
		    	
		    }
	    
	}

    }
    
    @Override
	public final void onBackPressed() 
	{
	    super.onBackPressed();
	    finish();
	}
}
