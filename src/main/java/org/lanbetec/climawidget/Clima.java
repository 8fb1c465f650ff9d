/*
 * Shows an options screen where two spinners choose the temperature and wind units, stored as 0 or
 * 1 under the keys "temp" and "wind" in a private preferences file that the widget provider reads
 * on each refresh. onCreate restores each spinner from its stored value, and each new selection
 * writes and commits the index at once. A Timer requests a fresh banner ad every ten seconds until
 * onDestroy cancels it, and a button opens a store search.
 */
package org.lanbetec.climawidget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Timer;
import java.util.TimerTask;

public class Clima extends Activity
{
	private MobclixMMABannerXLAdView adview;
	private TimerTask tt;
	private Timer timer;
	private Spinner temp;
	private Spinner wind;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String PREFERENCES = "org.lanbetec.climawidget";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		// The file name must match the one ClimaWidget reads, or the chosen units never reach the
		// widget.
		settings = getSharedPreferences(PREFERENCES,Activity.MODE_PRIVATE);
		editor = settings.edit();

		// MOBCLIX AD
		adview = findViewById(R.id.banner_adview);
		// Request a new ad when the banner is clicked
		adview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				adview.getAd();
			}
		});
		// Load a new banner ad every 10 seconds
		{
			tt = new TimerTask()
			{
				public void run()
				{
					adview.getAd();
				}
			};

			timer = new Timer();
			// First ad request runs at once (delay 0), then every 10 * 1000 = 10000 ms on the
			// Timer's own thread, until onDestroy cancels it.
			timer.schedule(tt, 0, 1000 * 10);
		}


		// Temperature
		temp = findViewById(R.id.spinner1);

		// Any stored value other than 0 selects the second entry, and a missing key reads as 0, so
		// it shows the first.
		if(settings.getInt("temp",0) == 0)
		{
			temp.setSelection(0);
		}else
		{
			temp.setSelection(1);
		}

		temp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position)
				{
				case 0:
				{
					editor.putInt("temp", 0);
				}
				break;

				case 1:
				{
					editor.putInt("temp",1);
				}
				break;

				default:
					break;
				}
				// A position beyond 1 falls to default and commits with no change; commit writes
				// to storage synchronously on the UI thread.
				editor.commit();
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Wind
		wind = findViewById(R.id.spinner2);

		if(settings.getInt("wind",0) == 0)
		{
			wind.setSelection(0);
		}else
		{
			wind.setSelection(1);
		}

		wind.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position)
				{
				case 0:
				{
					editor.putInt("wind", 0);
				}
				break;

				case 1:
				{
					editor.putInt("wind",1);
				}
				break;

				default:
					break;
				}
				editor.commit();
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		Button button1 = findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setData(Uri.parse("market://search?q=LanbeTec")); 
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i); 
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		// Stops the repeating ad requests, whose Timer thread would otherwise keep running after
		// the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
