/*
 * Lists thirteen month cards stacked down a RelativeLayout. Each card shows the month label, a
 * stem/branch pair coloured with HTML spans, and a line of terms that BoardTables.collectHints
 * writes into row 6 of the shared resultGrid. Birth and target values come from the intent extras,
 * and the active year and month come from CalcState. Row 6 is copied before the loop and written
 * back afterwards. After the views are built, a TaskRunnable is posted to the scroll view.
 */
package com.fenvatra.bazicalc;

import app.actions.ActionClickListener2;
import app.actions.BaziChart;
import app.actions.BoardTables;
import app.actions.CalcState;
import app.actions.SolarTerms;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.TaskRunnable;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AppCompatActivity;

public class MonthSelect extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;
    
	/*
	 * Activity parameters
	 */
    public int birthYear; //year of birth
    public int targetYear; //future year
    
    public int birthDay; //birth day
    public int targetDay;
    
    public int birthHour;

    public boolean isMale;
	
    public int activeYear;
    public int activeMonth;

    public int targetMonth;
	
	public int selectedLayoutId = 0;
	public RelativeLayout monthsContainer; //main container for all LinearLayout objects
			    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_select);
        
		Bundle extras = getIntent().getExtras(); 
	         
		if (extras != null) {
			birthYear = extras.getInt("hcY");
			targetYear = extras.getInt("zvY");
			
			extras.getInt("hcM");
			targetMonth = extras.getInt("zvM");
			
			birthDay = extras.getInt("hcD");
			targetDay = extras.getInt("zvD");
			
			birthHour = extras.getInt("hcH");
			extras.getInt("zvH");
			
			isMale = extras.getBoolean("Sex");
		}
		
		String stems[] = SolarTerms.stemNames;
		String branches[] = SolarTerms.branchNames;
		
		String rootStemColor[] = SolarTerms.spanColors;		
		String rootBranchColor[] = SolarTerms.fontColors;		
		
		activeYear = CalcState.activeYear;
		activeMonth = CalcState.activeMonth;		

		/*The code is for setting of lunar labels for each solar month cell*/
	       monthsContainer = (RelativeLayout) findViewById(R.id.RelativeLayout01);
	       String labels[] = SolarTerms.monthLabels;

	       int yearStem = BaziChart.yearStemOf(activeYear);

			//Change the string to the proper font
			Typeface boldItalic = ResourcesCompat.getFont(getApplicationContext(), R.font.garuda_bold_italic);

	       
		   // Each card is laid out below the view whose id is idAbove. The first card goes under
		   // the container, and each later card goes under the previous card, whose id is i.
		   int idAbove = R.id.RelativeLayout01;
		   // The cards borrow the chart's cycle-month row of resultGrid; it is put back after
		   // them, so leaving without a pick keeps the chart's own stars.
		   String[] chartRow = BoardTables.resultGrid[6].clone();
	        // Card 13 uses slot 1 for its lookup, just as card 1 does.
	        for (int i = 1; i < 14; i++){

				String color1;
				String stem;
				String color2;
				String branch;

        		LinearLayout layout = new LinearLayout(MonthSelect.this);
        		layout.setOrientation(LinearLayout.VERTICAL);
        		
        		/*the linear Layout properties*/
        		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		ll.addRule(RelativeLayout.BELOW, idAbove);
        		
                // The card's id must equal i, because the next card is placed below the id held in
                // idAbove.
                layout.setId(i);
                
                //set the id for the first item to perform the highlighting of it
                if (i == activeMonth){
                		layout.setBackgroundResource(R.drawable.rounded_cell_selected);
                		                	
                	// This stays 0 when activeMonth is outside 1..13.
                	selectedLayoutId = i;
                }
                else{
                		layout.setBackgroundResource(R.drawable.rounded_cell_dressed);
                		
				}
                
                layout.setOnClickListener(new ActionClickListener2(1, MonthSelect.this));
                
    			int k = i;
    			if (i == 13)
    				k = 1;
    			
    			int index;
    			// Card 1 looks up the stem one before yearStem, wrapping 1 to 10. So if yearStem
    			// is 1, c becomes 10.
    			if (i == 1){
    				//set as the previous elements
    				int c = yearStem - 1;
    				if (c == 0)
    					c = 10;
    		        index = BaziChart.lookupOffset(c, i);
    			}
    			else
    				index = BaziChart.lookupOffset(yearStem, k);
    			
    			// The branch index is the slot plus one, with 13 wrapping to 1. Card 1 gets branch
    			// 2, card 12 gets branch 1, and card 13 gets branch 2 again.
    			k++;
    			if (k == 13)
    				k = 1;
    	    			
    			color1 = rootStemColor[index];
    			stem = stems[index];
    			color2 = rootBranchColor[k];
    			branch = branches[k];
    			
    			
    	        TextView buttonText = new TextView(MonthSelect.this);
    	        buttonText.setText(Html.fromHtml(labels[i] + " <span style='color:" + rootStemColor[index] + "';>" + stems[index] + "</span>/<span style='color:" + rootBranchColor[k] + "';>" + branches[k] + "</span>"),  TextView.BufferType.SPANNABLE);
    	        
    			buttonText.setTypeface(boldItalic, Typeface.BOLD);

    	    	
    			buttonText.setGravity(Gravity.CENTER);
    	        buttonText.setTextSize(20);
    			buttonText.setPadding(0, 20, 0, 10);
    			
    	        // добавить в вид таблицы
    	        layout.addView(buttonText);

    	    	
    	    	
	         	// This overwrites resultGrid[6] for this card's stem index and branch, so the row
	         	// has to be read before the next card's call.
	         	BoardTables.collectHints(6, index, k, 8, birthDay, targetDay, birthYear, targetYear, isMale, birthHour, birthDay,  targetDay,  targetMonth, birthYear, targetYear);			
	         	
	         	String monthResult[] = BoardTables.resultGrid[6];

	         	String subTerms = "";
    			// Joins the non-null entries with ", " and then removes the trailing separator, so
    			// ["A", null, "B"] becomes "A, B". If every entry is null, the string stays empty.
    			for (int m = 0; m < monthResult.length; m++){
    				if (monthResult[m] != null){
    					subTerms += monthResult[m] + ", ";
    				}
    			}
    			
    			if (!subTerms.isEmpty())
    					subTerms = subTerms.substring(0, subTerms.length() - 2);
    	         	    			
				TextView buttonText1 = new TextView(MonthSelect.this);
	            buttonText1.setText(Html.fromHtml(subTerms),  TextView.BufferType.SPANNABLE);
	           
	            buttonText1.setTypeface(boldItalic);

				buttonText1.setPadding(10, 0, 10, 20);

			    layout.addView(buttonText1);
				
				
    			//add the linear view to the main relative layout
    	        monthsContainer.addView(layout, ll);
    	        
    	        idAbove = i;
	       	
	        }
	        // Puts the saved copy back into row 6, entry by entry, over whatever the last card
	        // left there.
	        System.arraycopy(chartRow, 0, BoardTables.resultGrid[6], 0, chartRow.length);
	    
	        ScrollView mainLayout = (ScrollView) findViewById(2131296811);
	        
	        mainLayout.post(new TaskRunnable(MonthSelect.this, mainLayout, 14, false));
				
	}
    
    @Override
	public final void onBackPressed() 
	{
	    super.onBackPressed();
	    finish();
	}	
}
