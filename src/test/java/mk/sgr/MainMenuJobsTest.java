/*
 * Runs the app's first screens under Robolectric: the timed splash that hands over to the main
 * menu, the menu image whose four quarters each open a screen, the offline check on those taps,
 * the language dialog and the info dialog. Helpers build a visible MainActivity, read its texts,
 * tap the menu image at a point and report which activity that started, choose a spinner position
 * in the language dialog, and read the image's fill colour. Posted work runs when the main looper
 * is idled, so each step that posts work is followed by an idle before its result is checked.
 */
package mk.sgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.skopjegreenroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The splash, the main menu, the language and the app info, each run from its start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

	static MainActivity menu() {
		// visible() attaches the window, so the views are laid out and have sizes, which the touch
		// tests need.
		return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Touches imgDetelina at (x, y) and returns the class of the screen it started, or null. */
	static String touch(MainActivity a, float x, float y) {
		a.findViewById(R.id.imgDetelina).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// getNextStartedActivity consumes the intent, so each touch sees only the screen it
		// started itself, or null when nothing started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void splashShowsSponsorsThenOpensMenuAfterThreeSeconds() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The splash is started with the package's launch intent.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		ActivitySponsors splash = Robolectric.buildActivity(ActivitySponsors.class, launch).setup().get();
		assertEquals("Република Македонија", ((TextView) splash.findViewById(R.id.txtMakedonija)).getText().toString());
		assertTrue(((TextView) splash.findViewById(R.id.txtZivotnaSredina)).getText().toString().startsWith("Министерство"));
		// After 2900 ms, nothing has started yet and the splash is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		// 100 ms more makes 3000 ms in all. Now the menu has started and the splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// first run: the menu stores Macedonian and shows it
		MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// No language was stored beforehand, so the menu stores "0" and shows the Macedonian
		// title.
		assertEquals("0", SharedPrefs.getFromShared(m, C.SHARED_LANG));
		assertEquals("Еко Скопје", text(m, R.id.txtAppTitle));
	}

	@Test
	public void menuAreasOpenTheirScreensAndOfflineShowsInternetDialog() {
		TestSupport.prepare(1);
		MainActivity m = menu();
		assertEquals("Eco Skopje", text(m, R.id.txtAppTitle));
		assertEquals("Language: EN", text(m, R.id.txtLang));
		View img = m.findViewById(R.id.imgDetelina);
		// Sizes exist only after layout, which is why menu() calls visible().
		int w = img.getWidth(), h = img.getHeight();
		assertTrue(w > 0 && h > 0);
		// Quarters of the image: upper left opens announcements, lower left the citizen map, upper
		// right routes, lower right the CO2 map. For example, a 400x400 image is hit at (100,100),
		// (100,260), (300,100) and (300,260).
		assertEquals(AnnouncementsActivity.class.getName(), touch(m, w / 4, h / 4));
		assertEquals(CitizenMapActivity.class.getName(), touch(m, w / 4, h * 0.65f));
		assertEquals(RoutesActivity.class.getName(), touch(m, w * 0.75f, h / 4));
		assertEquals(ActivityCO2Map.class.getName(), touch(m, w * 0.75f, h * 0.65f));

		ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		// Offline, the same lower-right tap starts nothing and shows the no-internet alert.
		assertNull(touch(m, w * 0.75f, h * 0.65f));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("No internet connection", shadowOf(d).getTitle().toString());
	}

	/** Opens the language dialog from the label, picks position pos and presses OK. */
	static void pickLanguage(MainActivity m, int pos) {
		m.findViewById(R.id.txtLang).performClick();
		// The idle lets the dialog fragment transaction run before the dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("langpopup");
		assertTrue(f.getDialog().isShowing());
		((Spinner) f.getView().findViewById(R.id.langSpinner)).setSelection(pos);
		f.getView().findViewById(R.id.lang_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After OK, the dialog may be gone or only hidden, and either passes.
		assertFalse(f.getDialog() != null && f.getDialog().isShowing());
	}

	static int imageColor(MainActivity m) {
		// The menu image's fill colour is compared across languages.
		return ((GradientDrawable) ((android.widget.ImageView) m.findViewById(R.id.imgDetelina)).getDrawable())
				.getColor().getDefaultColor();
	}

	@Test
	public void languageDialogSwitchesMenuAndOtherScreens() {
		TestSupport.prepare(0);
		MainActivity m = menu();
		// The Macedonian colour, kept to compare with after switching back.
		int mkImage = imageColor(m);
		pickLanguage(m, 1);
		assertEquals("1", SharedPrefs.getFromShared(m, C.SHARED_LANG));
		assertEquals("Eco Skopje", text(m, R.id.txtAppTitle));
		assertEquals("Language: EN", text(m, R.id.txtLang));
		assertEquals(0xFFC5E1A5, imageColor(m));
		// A screen built after the change also shows English, so other screens pick up the stored
		// choice.
		CitizenForumActivity forum = Robolectric.buildActivity(CitizenForumActivity.class).setup().get();
		assertEquals("Citizens", ((TextView) forum.findViewById(R.id.txtCitizenForumTitle)).getText().toString());

		pickLanguage(m, 0);
		assertEquals("0", SharedPrefs.getFromShared(m, C.SHARED_LANG));
		assertEquals("Еко Скопје", text(m, R.id.txtAppTitle));
		assertEquals("Јазик: МК", text(m, R.id.txtLang));
		// Switching back to Macedonian restores the first colour.
		assertEquals(mkImage, imageColor(m));
	}

	@Test
	public void infoButtonShowsAppInfoInStoredLanguage() {
		TestSupport.prepare(1);
		MainActivity m = menu();
		((ViewGroup) m.findViewById(R.id.txtLang).getParent()).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag(C.TAG_DIALOG_BASIC_INFO);
		assertTrue(f.getDialog().isShowing());
		String info = ((TextView) f.getView().findViewById(R.id.txtBasicInfo)).getText().toString();
		assertTrue(info, info.startsWith("An app for the citizens of Skopje"));
	}
}
