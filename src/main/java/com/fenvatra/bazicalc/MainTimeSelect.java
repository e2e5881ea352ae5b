/*
 * Builds a time-picker with one grid of hour cells and one grid of minute cells, added to
 * LinearLayouts looked up by id and sized by the screen width. Hour ids are one higher than the
 * hour shown, and minute ids carry a +200 offset. The CalcState time is turned into the same forms
 * so its cells get the selected background. Clicks go to TimeSelectClickListener with mode 2 for
 * hours and 3 for minutes, while modes 0 and 1 go to the header buttons.
 */
package com.fenvatra.bazicalc;

import app.actions.CalcState;
import app.actions.TimeSelectClickListener;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainTimeSelect extends AppCompatActivity {
    
	/* Defining rows to store the neccessary data*/
	public static final int [] minuteRowIds = {
	    	2131297167, 2131297169, 2131297170,
	    	2131297171, 2131297172, 2131297173,
	    	2131297174, 2131297175, 2131297176,
	    	2131297168
	};
		    
	public static final int [] hourRowIds = {
	    2131297161, 2131297162, 2131297163,
	    2131297164, 2131297165, 2131297166
	};
	
    public int selectedHour = -1;
    public int selectedMinute = -1;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_time_select);
        
		RelativeLayout mainLayout = (RelativeLayout) findViewById(2131296772);
        
		//take hour and minutes
	    selectedHour = CalcState.hour + 1;
	    selectedMinute = CalcState.minute;
	    // Adds the same 200 offset that minute ids use, so minute 15 becomes 215. Values below 0
	    // or at 200 and above are left unchanged.
	    if ((selectedMinute >= 0) && (selectedMinute < 200))
	    	selectedMinute += 200;
	    
	    //get the width of the screen
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
		  
	    /*the calendar button listener*/
        ImageButton calendarButton = (ImageButton) findViewById(R.id.myButton);
        calendarButton.setOnClickListener(new TimeSelectClickListener(MainTimeSelect.this, 0));
        
    	/*the back button listener*/
        ImageButton back = (ImageButton) findViewById(R.id.ButtonBack);
        back.setOnClickListener(new TimeSelectClickListener(MainTimeSelect.this, 1));
        
	    
        int maxRow = 0;
	    int maxCol = 0;	    
	    
	    // Both layouts give 24 hour cells, 3 × 8 or 2 × 12, labelled 0 to 23 with ids 1 to 24.
	    if (screenWidth <= 1450){ //normal resolution
	    	maxRow = 3;
	    	maxCol = 9;

	    }
	    else{ //full hd
		   	maxRow = 2;
		   	maxCol = 13;

	    }    
	    
	    
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
  
	    int hour_tmp = 1;
		    for (int k = 0; k < maxRow; k++){
			    LinearLayout tr = (LinearLayout)findViewById(hourRowIds[k]);
			    /* Create data columns */
			    for (int j = 1; j < maxCol; j++){
			        //add hour
			        TextView buttonText = new TextView(this);
			        // The label is one less than the id, so the cell with id 1 shows "0".
			        buttonText.setText(Integer.toString(hour_tmp - 1));
			        buttonText.setGravity(Gravity.CENTER);
			        buttonText.setPadding(0, 10, 0, 10);
			        buttonText.setEms(2);
			        buttonText.setTextSize(30);
			        buttonText.setMinHeight(70);
			        
			        buttonText.setId(hour_tmp);
			        if (hour_tmp == selectedHour)
			        	buttonText.setBackgroundResource(R.drawable.rounded_cell_selected);		        	
			        else
			        	buttonText.setBackgroundResource(R.drawable.rounded_cell);
			        
			        buttonText.setOnClickListener(new TimeSelectClickListener(this, 2));
			        // add Text Viwe to the layout
			        tr.addView(buttonText, lp);
			        hour_tmp++;
			       }
			            
			    
			    
			    }
	    
	    // Both layouts give 60 minute cells, 6 × 10 or 4 × 15, labelled 0 to 59 with ids 200 to
	    // 259.
	    if (screenWidth <= 1450){ //normal resolution
	    	maxRow = 6;
	    	maxCol = 11;

	    }
	    else{ //full hd
	    	maxRow = 4;
	    	maxCol = 16;

	    }
	   
        int minutes_tmp = 200;
		
        for (int k = 0; k < maxRow; k++){
		    LinearLayout tr = (LinearLayout)findViewById(minuteRowIds[k]);
		    /* Create data columns */
		    for (int j = 1; j < maxCol; j++){
		    			       
			        TextView buttonText = new TextView(this);
			        buttonText.setText(Integer.toString(minutes_tmp - 200));
			        
			        buttonText.setGravity(Gravity.CENTER);
			        buttonText.setId(minutes_tmp);
			        buttonText.setPadding(0, 10, 0, 10);
			        buttonText.setEms(2);
			        buttonText.setTextSize(25);
			        buttonText.setMinHeight(75);

			        // Compares ids rather than labels, so selectedMinute must already be in the
			        // 200-based form.
			        if (minutes_tmp == selectedMinute)
			        	buttonText.setBackgroundResource(R.drawable.rounded_cell_selected);		        	
			        else
			        	buttonText.setBackgroundResource(R.drawable.rounded_cell);

			        buttonText.setOnClickListener(new TimeSelectClickListener(this, 3));
			        // add button to the layout
			        tr.addView(buttonText, lp);
			            

			        minutes_tmp++;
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
