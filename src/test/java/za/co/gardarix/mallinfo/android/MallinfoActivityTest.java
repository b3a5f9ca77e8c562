/*
 * Drives the home screen under Robolectric against the test backend. It covers the startup load
 * with its specials badge, version check and error dialog; a recreate during the splash; the exit
 * menu; and the screen and title behind each home button, first signed out and then signed in.
 * startAndLoad is the common path: set up the screen, let delayed main-thread work run, then
 * finish the background tasks.
 */
package za.co.gardarix.mallinfo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MallinfoActivityTest extends WithBackend {

	private MallinfoActivity startAndLoad() {
		MallinfoActivity home = Robolectric.setupActivity(MallinfoActivity.class);
		// Idles the main looper for five seconds of virtual time so that delayed posts run, then
		// calls runTasks so the backend work completes before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		runTasks();
		return home;
	}

	@Test
	public void startShowsTheSpecialsBadgeAndOpensBrag() {
		MallinfoActivity home = startAndLoad();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the load's, no other
		// The badge shows the specialCount that the backend reports, which is 3 here.
		assertEquals("3", home.badge.getText().toString());
		assertTrue(home.badge.isShown());
		assertEquals(BragActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDifferentVersionShowsTheOutOfDateDialog() {
		backend.appVersion = "2.0";
		startAndLoad();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Your application is out of date"));
	}

	@Test
	public void backendDownShowsTheErrorDialog() {
		// With the backend stopped, the connection fails with an IOException, which
		// IntegrationService.call wraps in the prefix checked below; no screen is started after
		// the failure.
		backend.stop();
		MallinfoActivity home = startAndLoad();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("The mall's server could not be reached"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void recreatingDuringTheSplashLoadsOnce() {
		ActivityController<MallinfoActivity> home = Robolectric.buildActivity(MallinfoActivity.class).setup();
		MallinfoActivity old = home.get();
		home.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		runTasks();
		// The first instance, destroyed mid-splash, is left with a null progress dialog, and
		// exactly one BragActivity start is seen across the recreate, so the load ran once.
		assertNull(old.pd);
		assertEquals(BragActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	@Test
	public void exitFinishes() {
		MallinfoActivity home = Robolectric.setupActivity(MallinfoActivity.class);
		// clickMenuItem returns true only when the menu handled the item.
		assertTrue(shadowOf(home).clickMenuItem(R.id.mnuExit));
		assertTrue(home.isFinishing());
	}

	/** Each home button, signed out then signed in, and the title of the screen that it opens. */
	@Test
	public void eachButtonOpensItsScreen() {
		// Each entry reads "button text=short class name:title of the opened screen". The "signIn"
		// entry switches to signed in as U1, so Win, Wishes and Me first open Sign In and later
		// open their own screens.
		String[] expected = { "Win=LoginActivity:Sign In", "Wishes=LoginActivity:Sign In",
				"Me=LoginActivity:Sign In", "Gift Ideas=GiftIdeasActivity:Gift Ideas",
				"Events=EventsActivity:Events", "On Sale=SpecialsActivity:On Sale", "Stores=StoresActivity:Stores",
				"Movies=WebViewActivity:Movies", "Factory Shops=WebViewActivity:Factory Shops",
				"Shows=WebViewActivity:Shows", "Scan=ScannerActivity:Scan a Product",
				"The Mall=WebViewActivity:The Mall", "Concierge=WebViewActivity:Concierge",
				"Fashion=DealActivity:Fashion", "Deals=DealActivity:Deals", "Dining=StoresActivity:Stores: dining",
				"Banks=StoresActivity:Stores: banking", "Amenities=StoresActivity:Stores: amenities",
				"Most Popular=MostPopularActivity:Most Popular", "Parking=ParkingActivity:Parking",
				"Gift Cards=GiftCardActivity2:Gift Cards", "Leisure=LeisureActivity:Leisure", "signIn",
				"Win=CompetitionActivity:Competitions", "Wishes=WishesTab:Wishes", "Me=MeTab:My Top10" };
		MallinfoActivity home = Robolectric.setupActivity(MallinfoActivity.class);
		// The buttons are found as the children of btnOnSale's parent layout.
		LinearLayout buttons = (LinearLayout) home.findViewById(R.id.btnOnSale).getParent();
		for (String row : expected) {
			if (row.equals("signIn")) {
				signIn("U1");
				continue;
			}
			String text = row.substring(0, row.indexOf('='));
			View button = null;
			// Matches by text over all children; if none matches, button stays null and the click
			// below throws, failing the test.
			for (int i = 0; i < buttons.getChildCount(); i++) {
				if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
					button = buttons.getChildAt(i);
				}
			}
			button.performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			// The opened intent is built into a real activity to read its title. For example,
			// Dining's intent reaches StoresActivity with the type "dining", which titles it
			// "Stores: dining".
			String title = Robolectric.buildActivity(classOf(opened), opened).setup().get().getTitle().toString();
			// getShortClassName gives ".LoginActivity" for a class in the app's package, and
			// substring(1) drops the dot.
			assertEquals(row, text + "=" + opened.getComponent().getShortClassName().substring(1) + ":" + title);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<android.app.Activity> classOf(Intent intent) {
		try {
			return (Class<android.app.Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
