/*
 * Shows the daily reading for the current date and keeps the daily reminder alarm in step with the
 * stored preferences. onCreate builds the toolbar and the ad, then showLectura reads today's node
 * once from Firebase, fills the list and sets lastDate from the first item's guid. onResume
 * reloads when that date no longer matches today. Long-pressing a row passes its item to share,
 * which opens the system share chooser. onDestroy schedules or cancels the repeating broadcast to
 * AlarmNotificationReceiver according to the notification preference.
 */
package com.fensavex.biblia.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fensavex.biblia.library.Model.Entitys.ReadItem;
import com.fensavex.biblia.library.Utils.ReadAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReadNotification extends AppCompatActivity{

	private AlarmManager mAlarmManager;
	private Intent mNotificationReceiverIntent;
	private PendingIntent mNotificationReceiverPendingIntent;
	/**
	 * Holds the items of the latest load and is rebuilt on every onDataChange call.
	 */
	private List<ReadItem> lectura;
	private ListView tvReadOfDay;
	/**
	 * Progress dialog opened by showLectura. onPause dismisses it and sets it to null, so the
	 * Firebase callbacks check for null before closing it.
	 */
	private ProgressDialog dialog;
	private ReadAdapter readAdapter;
	private DatabaseReference mDatabase;

	private TextView tvTitle;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Text before " - " in the first loaded item's guid. It stays null until a non-empty load
     * succeeds, and while it is null onResume does not reload.
     */
    private String lastDate;
    private Date fechaLecturaSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_notification);

		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.titulo_lectura_diaria));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		mDatabase = FirebaseDatabase.getInstance().getReference();

	    adView = (AdView)this.findViewById(R.id.adView);
	    adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		showLectura();


	}

    private void showLectura(){

        // When offline, only a toast is shown and no views are bound, so lastDate keeps its
        // previous value.
        if (isOnline()) {
            Toast.makeText(ReadNotification.this, getString(R.string.pressToShare), Toast.LENGTH_SHORT).show();
            tvReadOfDay = (ListView)findViewById(R.id.tvReadOfDay);
            tvTitle = (TextView)findViewById(R.id.tvTitle);

            dialog = ProgressDialog.show(ReadNotification.this, getString(R.string.load), getString(R.string.wait), true);

            // Today's date in yyyy-MM-dd form is the key of the node under dias, and that node's
            // children are the readings for the day.
            String currentday = DateFormat.format("yyyy-MM-dd", new Date()).toString();

            DatabaseReference dias = mDatabase.child("dias").child(currentday);
            // keepSynced(false) leaves this date's node out of the offline sync set. The
            // single-value listener below reads it once and then detaches.
            dias.keepSynced(false);

            dias.addListenerForSingleValueEvent(new ValueEventListener() {

                public void onDataChange(DataSnapshot dataSnapshot) {

                    // A fresh list on each load means a reload never appends to the items already
                    // shown. An empty snapshot leaves the current adapter in place.
                    lectura = new ArrayList<ReadItem>();

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ReadItem readItem = postSnapshot.getValue(ReadItem.class);
                        lectura.add(readItem);
                    }

                    if (lectura != null && lectura.size() > 0) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            // The guid is split on " - " and its first part is parsed as
                            // yyyy-MM-dd. On ParseException the error is printed,
                            // fechaLecturaSelected keeps its old value, and lastDate is not
                            // updated because it is assigned after the parse.
                            fechaLecturaSelected = formatter.parse(lectura.get(0).getGuid().split(" - ")[0]);
                            lastDate = lectura.get(0).getGuid().split(" - ")[0].trim();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The title shows the untrimmed prefix, while lastDate stores the trimmed
                        // one.
                        tvTitle.setText(getString(R.string.titulo_lectura_diaria) + " " + lectura.get(0).getGuid().split(" - ")[0]);

                        readAdapter = new ReadAdapter(ReadNotification.this, lectura);
                        tvReadOfDay.setAdapter(readAdapter);
                        tvReadOfDay.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                                // pos indexes the adapter's list, which a later empty load
                                // leaves in place. Returning false leaves the long click unconsumed.
                                share((ReadItem) parent.getItemAtPosition(pos));

                                return false;
                            }
                        });

                    }

                    // This runs for both empty and non-empty results, so the dialog closes even
                    // when there is nothing to list.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed read the list keeps whatever it showed before, and only an error
                    // toast appears.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(ReadNotification.this, getString(R.string.errorCarga), Toast.LENGTH_SHORT).show();
                }
            });
        }else
            Toast.makeText(this, getString(R.string.noestaconectado), Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Comparing the last loaded date with today makes a return to the activity after midnight
        // trigger a new load.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String currentDate = sdf.format(cal.getTime());

        if (lastDate != null && !lastDate.equals(currentDate))
            showLectura();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Setting dialog to null makes a pending Firebase callback skip its dismiss. An exception
        // from dismiss is ignored and leaves the field unchanged.
        try{
            if(dialog != null && dialog.isShowing()){
            	dialog.dismiss();
            }
            dialog = null;
        }catch(Exception ex){

        }
    }
    
    private void share(ReadItem read){
    	
    	// The shared text is the title, a blank line, the description, a blank line, then the app
    	// name and URL on two lines.
    	String data = read.getTitle()+"\n\n"+read.getDescription();
    	data += "\n\n"+getResources().getString(R.string.app_name)+"\n"+getResources().getString(R.string.appURL);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, data);
        sendIntent.setType("text/plain");
        // createChooser shows the app picker every time instead of using a remembered default
        // handler.
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.compartirUsando)));
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		
		MyPreferences myPreferences = new MyPreferences(this);
		
		mAlarmManager = 
			(AlarmManager)getSystemService(Context.ALARM_SERVICE);
        
        mNotificationReceiverIntent = new Intent(
        		getApplicationContext(), AlarmNotificationReceiver.class);
        
        // Request code 0 with an explicit intent to AlarmNotificationReceiver gives the same
        // PendingIntent that SettingsActivity.onDestroy builds. Because of this, AlarmManager
        // replaces the earlier alarm on each setRepeating, and cancel clears it from either
        // screen.
        mNotificationReceiverPendingIntent = PendingIntent.getBroadcast(
        		getApplicationContext(), 0,
        		mNotificationReceiverIntent, 0);
        
        if (myPreferences.isTurnNotification()) {

        	Calendar calendarNow = Calendar.getInstance();
            Calendar calendarAlarm = Calendar.getInstance();
            calendarAlarm.set(Calendar.HOUR_OF_DAY, myPreferences.getHour());
            calendarAlarm.set(Calendar.MINUTE, myPreferences.getMinute());
            calendarAlarm.set(Calendar.SECOND, 0);
            // A time that has already passed today moves to tomorrow. At 21:30 with 08:00 stored,
            // one day is added and diff is 10 h 30 min, which is 37,800,000 ms.
            if (calendarAlarm.getTimeInMillis() < calendarNow.getTimeInMillis()) {
                calendarAlarm.add(Calendar.DATE,1);
            }

            long diff = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
            
        	// The wall-clock offset is added to elapsedRealtime, so the alarm follows time since
        	// boot, not clock changes. ELAPSED_REALTIME does not wake the device.
        	mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + diff,
                    AlarmManager.INTERVAL_DAY,
                    mNotificationReceiverPendingIntent);
        } else {
            mAlarmManager.cancel(mNotificationReceiverPendingIntent);
        }

        super.onDestroy();
	}

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network means there is no connection at all. A network that is only
        // connecting still counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
