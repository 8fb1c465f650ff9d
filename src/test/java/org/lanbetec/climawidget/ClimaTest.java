/*
 * Robolectric tests for the Clima options screen. chooseFahrenheitAndMiles sets both spinners to
 * their second entry and idles the main looper so the selection callbacks run; it is shared with
 * ClimaWidgetTest to put saved units in place. The tests check that the choice lands in the
 * "org.lanbetec.climawidget" preferences and is shown again, that the more-apps button starts a
 * store search, and that the banner Timer thread ends with the activity.
 */
package org.lanbetec.climawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ClimaTest
{
	/** Opens the options screen and chooses Fahrenheit and miles, as a user does. */
	static void chooseFahrenheitAndMiles()
	{
		// setup() drives the activity through create, start and resume, so the spinners exist and
		// their listeners are attached before the selections below.
		Clima options = Robolectric.buildActivity(Clima.class).setup().get();
		((Spinner) options.findViewById(R.id.spinner1)).setSelection(1);
		((Spinner) options.findViewById(R.id.spinner2)).setSelection(1);
		// Spinner selection callbacks are posted to the main looper rather than run inside
		// setSelection, so without idling the preferences might not be written yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chosenUnitsAreSavedForTheWidgetAndShownAgain()
	{
		chooseFahrenheitAndMiles();

		SharedPreferences settings = RuntimeEnvironment.getApplication()
				.getSharedPreferences("org.lanbetec.climawidget", Context.MODE_PRIVATE);
		// The default 0 is also the first spinner entry, so only a stored 1 proves that the choice
		// was written.
		assertEquals(1, settings.getInt("temp", 0));
		assertEquals(1, settings.getInt("wind", 0));
		// A second, fresh activity has to read the preferences back and preselect the saved
		// entries.
		Clima again = Robolectric.buildActivity(Clima.class).setup().get();
		assertEquals("Fahrenheit", ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals("miles", ((Spinner) again.findViewById(R.id.spinner2)).getSelectedItem());
	}

	@Test
	public void moreAppsOpensTheStoreSearchAndTheBannerTakesClicks()
	{
		Clima options = Robolectric.buildActivity(Clima.class).setup().get();
		options.findViewById(R.id.button1).performClick();

		// Robolectric records the intent passed to startActivity instead of launching it, and
		// getNextStartedActivity hands back that recorded intent.
		Intent store = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=LanbeTec", store.getDataString());
		assertNotNull(options.findViewById(R.id.banner_adview));
		// No assertion follows, so the test only requires that a click on the banner throws
		// nothing.
		options.findViewById(R.id.banner_adview).performClick();
	}

	@Test
	public void leavingTheOptionsScreenStopsItsBannerTimer() throws InterruptedException
	{
		// Snapshot of the live threads, so the set difference below holds only the threads that
		// setup() started.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ActivityController<Clima> options = Robolectric.buildActivity(Clima.class).setup();
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		// java.util.Timer names its thread "Timer-" plus a serial number by default, which is how
		// the screen's timer is picked out.
		timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
		// Exactly one new timer thread: a second Timer started per screen would fail here.
		assertEquals(1, timers.size());
		Thread timer = timers.iterator().next();
		options.pause().stop().destroy();

		// Waits at most 2 s, because the thread ends only once its Timer is cancelled and its
		// queue loop returns.
		timer.join(2000);
		assertFalse(timer.getName() + " outlives the screen", timer.isAlive());
	}
}
