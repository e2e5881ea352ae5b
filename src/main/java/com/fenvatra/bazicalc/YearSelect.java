/*
 * Builds a grid of year cells. Each cell is a small TableLayout with the year on one row and its
 * coloured stem and branch names on the next. The years start at CalcState.year and run for 100
 * cells, 20 × 5 or 10 × 10 depending on the screen width. The cell that matches
 * CalcState.activeYear gets the selected background, and its year and table row are recorded. The
 * cells and the back button share YearSelectListener, with mode 1 for cells and mode 0 for the
 * button. A TaskRunnable is posted to the scroll view to run once layout is done.
 */
package com.fenvatra.bazicalc;

import app.actions.BaziChart;
import app.actions.CalcState;
import app.actions.SolarTerms;
import app.actions.YearSelectListener;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.base.TaskRunnable;

import androidx.appcompat.app.AppCompatActivity;

public class YearSelect extends AppCompatActivity {
	public static final int [] yearRowIds = {
        2131297135, 2131297146, 2131297148, 2131297149,
        2131297150, 2131297151, 2131297152, 2131297153,
        2131297154, 2131297136, 2131297137, 2131297138,
        2131297139, 2131297140, 2131297141, 2131297142,
        2131297143, 2131297144, 2131297145, 2131297147
    };

    
	/*Class variables*/
	
	public int selectedRow;
	/**
	 * Holds CalcState.activeYear, the year to highlight.
	 */
	public int initialYear;
	/**
	 * Both selectedYear and selectedRow stay at 0 unless initialYear falls inside the 100 years
	 * shown.
	 */
	public int selectedYear;
	public int chosenYear;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_select);
        
        final String tst[] = SolarTerms.stemNames;
        final String branches[] = SolarTerms.branchNames;
        final int stemLabels[] = SolarTerms.stemColors;
        final int branchdLabels[] = SolarTerms.branchColors;
        
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutMainYear);
	    
		Bundle extras = YearSelect.this.getIntent().getExtras();
		  
	    if (extras != null) {
	        extras.getInt("where_from");
	    }
	    	    
	    int currentYear = CalcState.year;
		initialYear = CalcState.activeYear;		    

	    /*the back button listener*/
        Button back = (Button) findViewById(2131296403);
        back.setOnClickListener(new YearSelectListener(YearSelect.this, 0));

        chosenYear = initialYear;

		//get the screen width for user to choose the right interface for the device
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    	    
	    int maxRow = 0;
	    int maxCol = 0;
	    
	    TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
	    // Each years[j] holds the year, its stem index and its branch index. Index 3 is never
	    // filled.
	    int years[][] = new int[11][4]; //first element is the year				    
	    
	    // Because j starts at 1, a row holds maxCol - 1 cells. That gives 5 per row on narrow
	    // screens and 10 on wide ones.
	    if (screenWidth <= 1450){ //normal resolution
	    	maxRow = 20;
	    	maxCol = 6;
	    	
	    }
	    else{ //full hd
	    	maxRow = 10;
	    	maxCol = 11;

	    }

        for (int k = 0; k < maxRow; k++){
		    TableRow tr = (TableRow)YearSelect.this.findViewById(yearRowIds[k]);
		    
		    /* Create data columns */
		    for (int j = 1; j < maxCol; j++){
		    	// Fills one table row's years in ascending order, and currentYear carries on into
		    	// the next row.
		    	years[j][0] = currentYear;    			    		
		    	years[j][1] = BaziChart.yearStemOf(currentYear);
				years[j][2] = BaziChart.yearBranchOf(years[j][0]);    				
				currentYear++;
		    } 
		    
		    // Cells are added from the highest slot down, so each row reads in descending order.
		    // With a start year of 1990 on a narrow screen, the first row shows 1994 to 1990.
		    for (int j = maxCol - 1; j > 0; j--){
		    	TableLayout tl = new TableLayout(YearSelect.this); 
		    	TableRow labelRow = new TableRow(YearSelect.this);
		    	TableRow branchRow = new TableRow(YearSelect.this);
		        
		    	tl.setPadding(0,  10,  0, 10);
		    	// The cell's id is the year it shows.
		    	tl.setId(years[j][0]);
		    	
		        if (years[j][0] == initialYear){
		        		tl.setBackgroundResource(R.drawable.rounded_cell_selected);
		        	selectedYear = years[j][0];		                	
		        	// Records the row counter k, not the table row's id.
		        	selectedRow = k;
		        }
		        else{
		        		tl.setBackgroundResource(R.drawable.rounded_cell_dressed);
					
		        }
		        
		        tl.setOnClickListener(new YearSelectListener(YearSelect.this, 1));
		        
		        //Set the data inside the cell
		        //1. Year
				TextView yearText = new TextView(YearSelect.this);
		        yearText.setText(Integer.toString(years[j][0]));
		        yearText.setGravity(Gravity.CENTER);
		        yearText.setEms(1);
		        labelRow.addView(yearText, lp);
		        
		        //2. The stem of the year
				TextView stem = new TextView(YearSelect.this);
				// The same stem index selects both the name from stemNames and the colour resource
				// from stemColors, which is then resolved through getColor.
				stem.setText(tst[years[j][1]]);
				stem.setGravity(Gravity.CENTER);
				stem.setTextColor(getResources().getColor(stemLabels[years[j][1]]));
		        stem.setPadding(0, 0, 0, 0);
		        stem.setEms(1);
		        
		        branchRow.addView(stem, lp);
		        
		        //3. The branch of the year
				TextView branch = new TextView(YearSelect.this);
				branch.setText(branches[years[j][2]]);
				branch.setGravity(Gravity.CENTER);
				// The branch index does the same for branchNames and branchColors.
				branch.setTextColor(getResources().getColor(branchdLabels[years[j][2]]));
		        branch.setPadding(0, 0, 0, 0);
		        branch.setEms(1);
		        
		        branchRow.addView(branch, lp);		        
				
		        tl.addView(labelRow, lp);
		        tl.addView(branchRow, lp);

		        tr.addView(tl, lp);
		            
		       }
		    
		    
		    }
	    
        ScrollView scrollView = (ScrollView) findViewById(2131297276);
        scrollView.post(new TaskRunnable(YearSelect.this, scrollView, 18, false));

}
    
    @Override
	public final void onBackPressed() 
	{
	    super.onBackPressed();
	    finish();
	}	
    
}
