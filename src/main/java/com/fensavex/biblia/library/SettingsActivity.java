/*
 * Edits the reading preferences: text size, read mode, daily reading, notifications and reminder
 * time. Each control writes to MyPreferences as soon as it changes. onCreate builds the controls
 * from the stored values and attaches listeners. updateTime shows the stored reminder time on the
 * button and opens a time picker, whose listener saves the new time and re-renders it. onDestroy
 * then uses the saved hour and minute to schedule or cancel the daily repeating broadcast to
 * AlarmNotificationReceiver.
 */
package com.fensavex.biblia.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {

    private Switch switchNotify;
    private Switch switchReadMode;
    private Switch switchDairyRead;
    private Button btAlarm;
    private Spinner spTextSize;

    private MyPreferences myPreferences;

    private AlarmManager mAlarmManager;
    private Intent mNotificationReceiverIntent;
    private PendingIntent mNotificationReceiverPendingIntent;

    /**
     * Created in onCreate before updateTime runs. updateTime's click handler passes it to every
     * TimePickerDialog it opens.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

	    switchNotify = (Switch)findViewById(R.id.swNotifications);
	    switchReadMode = (Switch)findViewById(R.id.swReadMode);
	    switchDairyRead = (Switch)findViewById(R.id.swDairyRead);
	    btAlarm = (Button)findViewById(R.id.btTime);
	    spTextSize = (Spinner)findViewById(R.id.spinnerTextSize);

	    // The allowed text sizes. A spinner position indexes this array both when the spinner is
	    // set up and when a size is chosen.
	    final String[] items = {"10", "12", "14", "16", "18", "20"};
	    ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
	    
	    spTextSize.setAdapter(adapter);
	    
	    myPreferences = new MyPreferences(this);
	    
	    // The stored size is looked up among items to choose the spinner's starting entry.
	    int pos = Arrays.asList(items).indexOf(myPreferences.getTextSize());
	    spTextSize.setSelection(pos);
	    
	    switchReadMode.setChecked(myPreferences.getColor());
	    switchDairyRead.setChecked(myPreferences.isLecturaDiaria());
	    switchNotify.setChecked(myPreferences.isNotifications());
	    
	    spTextSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
	        @Override 
	        public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {       
	        	// The chosen entry is parsed back to an int, so "14" is stored as 14.
	        	myPreferences.setTextSize(Integer.parseInt(items[position]));
	        } 

	        @Override 
	        public void onNothingSelected(AdapterView<?> parent) {
	        } 
	    });
	    
	    // Each switch writes its preference right away, and nothing more is saved when the screen
	    // closes.
	    switchReadMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	        	myPreferences.setColor(isChecked); 
	        }
	    });
	    
	    switchDairyRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	        	myPreferences.setLecturaDiaria(isChecked);
	        }
	    });
	    
	    switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	        	myPreferences.setNotifications(isChecked); 
	        }
	    });

        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker vista, int hora24, int minuto) {
                myPreferences.setHour(hora24);
                myPreferences.setMinute(minuto);

                // Hours 0 to 11 count as A.M. and 12 to 23 as P.M., so 12 is noon.
                myPreferences.setAm(hora24 <= 11);

                // Single-digit minutes get a leading zero, so 5 becomes "05".
                String strMinute = "";
                if (String.valueOf(myPreferences.getMinute()).length() == 1)
                    strMinute = "0" + myPreferences.getMinute();
                else
                    strMinute = String.valueOf(myPreferences.getMinute());

                // In the 12-hour format, hours 13 to 23 are shown as 1 to 11, for example 15 as 3.
                // Hours 0 and 12 are shown unchanged.
                int h = myPreferences.getHour();
                if (myPreferences.getHour() > 12 && !DateFormat.is24HourFormat(getApplicationContext()))
                    h -= 12;

                // In 12-hour mode, hour 15 and minute 7 render as "3:07 P.M.". In 24-hour mode the
                // same time is "15:07" with no suffix.
                btAlarm.setText(h + ":" + strMinute +
                        (DateFormat.is24HourFormat(getApplicationContext()) ? "" : (myPreferences.isAm() ? " A.M." : " P.M.")) );
            }
        };

        updateTime();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

    public void updateTime(){

        // The picker opens at the stored time and follows the system 24-hour setting.
        btAlarm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                new TimePickerDialog(SettingsActivity.this,
                        timeSetListener, myPreferences.getHour(), myPreferences.getMinute(),
                        DateFormat.is24HourFormat(getApplicationContext())).show();
            }
        });

        // This repeats the time-set listener's formatting, applied to the stored values when the
        // screen opens.
        String strMinute = "";
        if (String.valueOf(myPreferences.getMinute()).length() == 1)
            strMinute = "0" + myPreferences.getMinute();
        else
            strMinute = String.valueOf(myPreferences.getMinute());

        int h = myPreferences.getHour();
        if (myPreferences.getHour() > 12 && !DateFormat.is24HourFormat(getApplicationContext()))
            h -= 12;

        btAlarm.setText(h + ":" + strMinute +
                (DateFormat.is24HourFormat(getApplicationContext()) ? "" : (myPreferences.isAm() ? " A.M." : " P.M.")) );
    }

	@Override
	protected void onDestroy() {
		
		mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        
        mNotificationReceiverIntent = new Intent(
                getApplicationContext(), AlarmNotificationReceiver.class);
        
        // Request code 0 and the same receiver intent match ReadNotification's PendingIntent, so
        // this replaces or cancels that same alarm.
        mNotificationReceiverPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0,
                mNotificationReceiverIntent, 0);
        
        // This uses the same scheduling as ReadNotification.onDestroy, with the time just saved
        // here. At 07:00 with 07:45 stored, no day is added and diff is 45 min, which is 2,700,000
        // ms.
        if (myPreferences.isTurnNotification()) {
            
            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarAlarm = Calendar.getInstance();
            calendarAlarm.set(Calendar.HOUR_OF_DAY, myPreferences.getHour());
            calendarAlarm.set(Calendar.MINUTE, myPreferences.getMinute());
            calendarAlarm.set(Calendar.SECOND, 0);
            if (calendarAlarm.getTimeInMillis() < calendarNow.getTimeInMillis()) {
                calendarAlarm.add(Calendar.DATE,1);
            }

            long diff = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
            
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + diff,
                    AlarmManager.INTERVAL_DAY,
                    mNotificationReceiverPendingIntent);
        } else {
            mAlarmManager.cancel(mNotificationReceiverPendingIntent);
        }

        super.onDestroy();
	}
}
