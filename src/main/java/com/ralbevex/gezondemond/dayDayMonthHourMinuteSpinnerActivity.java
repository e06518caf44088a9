/*
 * Lets the user pick a day of the current year plus an hour and minute on three wheels that start
 * at the present moment, and returns the pick to the caller. The day wheel lists every date of the
 * year as text built from a shared Calendar, and its index equals day-of-year minus one. The hour
 * and minute wheels share one change, one click and one scroll listener, and a click scrolls the
 * tapped wheel to that item. Pressing OK sends year, day of year, hour, minute and an echoed
 * request number back with RESULT_OK.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import widget.OnWheelChangedListener;
import widget.OnWheelClickedListener;
import widget.OnWheelScrollListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;
import widget.adapters.NumericWheelAdapter;

public class dayDayMonthHourMinuteSpinnerActivity extends Activity {

	/**
	 * Shared by onCreate and fillDatesArray, and fillDatesArray moves it through the whole year,
	 * so the current date and time must be read first.
	 */
	private Calendar calendar;
	
	private Button ddmhmOKBtn;
	
	private int curYear;
	
	/**
	 * Holds one label per day of curYear, with index 0 for 1 January.
	 */
	private String[] dates; 
	
	// Time changed flag
	private boolean timeChanged = false;

	// Time scrolled flag
	private boolean timeScrolled = false;

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Add calendarinstance
	    calendar = Calendar.getInstance();
	    // Read before fillDatesArray changes the calendar, which leaves it on the last day of the
	    // year.
	    curYear = calendar.get(Calendar.YEAR);
	    // DAY_OF_YEAR is 1-based, so the wheel uses curDate-1, and 1 February is day 32 at index
	    // 31.
	    int curDate = calendar.get(Calendar.DAY_OF_YEAR);
	    int curHours = calendar.get(Calendar.HOUR_OF_DAY);
	    int curMinutes = calendar.get(Calendar.MINUTE);
	    
	    // Set layout
	    setContentView(R.layout.activity_daydaymonthhourminutespinner);

	    // Initiate array of dates
	    dates = new String[this.getDaysInYear(curYear)];
	    fillDatesArray(curYear);
	  
    
	    // day
	    final WheelView date = (WheelView) findViewById(R.id.ddmhmdate);
	    date.setViewAdapter(new DateArrayAdapter(this, dates, curDate-1));
	    // Cyclic, so scrolling past the last day wraps to 1 January of the same year, and the
	    // returned year stays curYear.
	    date.setCyclic(true);

	    // hour
	    final WheelView hours = (WheelView) findViewById(R.id.ddmhmhour);
	    hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
	    hours.setCyclic(true);

	    // minutes
	    final WheelView mins = (WheelView) findViewById(R.id.ddmhmmins);
	    // Minutes are zero-padded, so 5 shows as 05.
	    mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
	    mins.setCyclic(true);

	    // set current time
	    date.setCurrentItem(curDate-1);
	    hours.setCurrentItem(curHours);
	    mins.setCurrentItem(curMinutes);

	    // add listeners
	    addChangingListener(date, "date");
	    addChangingListener(mins, "min");
	    addChangingListener(hours, "hour");

	    OnWheelChangedListener listener = new OnWheelChangedListener() {
	      public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        if (!timeScrolled) {
	          timeChanged = true;
	          timeChanged = false;
	        }
	      }
	    };
	    hours.addChangingListener(listener);
	    mins.addChangingListener(listener);

	    // Click listener
	    OnWheelClickedListener click = new OnWheelClickedListener() {
	    @Override
	    public void onItemClicked(WheelView wheel, int itemIndex) {
	        // Animates the wheel to the tapped item, so a tap has the same result as scrolling
	        // there.
	        wheel.setCurrentItem(itemIndex, true);        
	      }
	    };
	    hours.addClickingListener(click);
	    mins.addClickingListener(click);

	    // Scroll listener
	    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
	      public void onScrollingStarted(WheelView wheel) {
	        timeScrolled = true;
	      }
	      public void onScrollingFinished(WheelView wheel) {
	        timeScrolled = false;
	        timeChanged = true;
	        timeChanged = false;
	      }
	    };
	    hours.addScrollingListener(scrollListener);
	    mins.addScrollingListener(scrollListener);

	    //Button
	    ddmhmOKBtn = (Button) findViewById(R.id.pickDayDayMonthHourMinuteOKBtn);
	    ddmhmOKBtn.setTextSize(30);
	    ddmhmOKBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("year",curYear);
				// Adding 1 turns the index back into DAY_OF_YEAR, so index 31 returns 32.
				returnIntent.putExtra("date",date.getCurrentItem()+1);
				returnIntent.putExtra("hour",hours.getCurrentItem());
				returnIntent.putExtra("minute",mins.getCurrentItem());
				// Echoes the caller's datumvoorafspraaknummer extra unchanged, or sends -1 when it
				// was absent.
				returnIntent.putExtra("datumvoorafspraaknummer", getIntent().getIntExtra("datumvoorafspraaknummer",-1));
				setResult(RESULT_OK, returnIntent);
	    		finish();
			}
	    	
	    });
	    	   
	  }

	  /**
	   * Sets the calendar to each day of sentYear in turn and stores "<short weekday> <day of
	   * month> <short month>" in the default locale, so the array must already be sized by
	   * getDaysInYear for the same year.
	   */
	  private void fillDatesArray(int sentYear){
		  
		  int size = dates.length;
		  calendar.set(Calendar.YEAR, sentYear);
		  
		  for(int i=0;i<size;i++){
			  //first day = index 0
			  calendar.set(Calendar.DAY_OF_YEAR,i+1);
			  dates[i]=calendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault()) + " " + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) +
				   " "+ calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,Locale.getDefault());
		  }
		  
	  }
	  
	/**
	 * Applies the Gregorian leap rule: 2000 is divisible by 400 and gets 366, 1900 is divisible by
	 * 100 but not 400 and gets 365, 2024 is divisible by 4 and gets 366, and 2023 gets 365.
	 */
	private int getDaysInYear(int sentYear) {
		
		int daysInYear=0;
		
		if (sentYear % 400 == 0) 
			daysInYear = 366;
    	else if (sentYear % 100 == 0) 
    		daysInYear = 365;
    	else if (sentYear % 4 == 0) 
    		daysInYear = 366;
    	else
    		daysInYear = 365;
		
		return daysInYear;
	}
	 
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        }
	      });
	  }
	  
	/**
	 * Wheel adapter for the day labels with text size 25 and a sans-serif face, where getItem
	 * records the requested index so configureTextView can compare it with the starting day and
	 * colour a match opaque blue.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
	     // Index of current item
	     int currentItem;
	     // Index of item to be highlighted
	     int currentValue;
	 
	     /**
	      * Constructor
	      */
	     public DateArrayAdapter(Context context, String[] items, int current) {
	         super(context, items);
	         this.currentValue = current;
	         setTextSize(25);
	     }
	 
	     @Override
	     protected void configureTextView(TextView view) {
	         super.configureTextView(view);
	         // currentValue is the starting day index and never changes, so only that entry is
	         // highlighted even after the wheel moves.
	         if (currentItem == currentValue) {
	             view.setTextColor(0xFF0000F0);
	         }
	         view.setTypeface(Typeface.SANS_SERIF);
	     }
	 
	     @Override
	     public View getItem(int index, View cachedView, ViewGroup parent) {
	         currentItem = index;
	         return super.getItem(index, cachedView, parent);
	     }
	 }
	  
}
