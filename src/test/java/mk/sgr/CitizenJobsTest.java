/*
 * Drives the citizen screens under Robolectric: the citizen map with its report markers, legend
 * and report dialog, the forum list with button refresh, pull-to-refresh and new posts, the
 * forum's no-answer path, and the time prefixes that the forum and announcement adapters put on
 * each row. Each test calls TestSupport.prepare first and then builds its activity. The helpers
 * below find an android:onClick handler by its method name, wait for a dialog fragment, read list
 * rows as "title | content" strings and play a drag gesture. Asynchronous work is awaited through
 * TestSupport.waitFor, so each step acts, waits for a condition and then asserts. RoutesJobsTest
 * reuses offline.
 */
package mk.sgr;

import static mk.sgr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mk.sgr.adapters.AnnouncementListAdapter;
import mk.sgr.adapters.ForumListAdapter;
import mk.sgr.models.Announcement;
import mk.sgr.models.ForumMessage;
import mk.skopjegreenroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The citizen map, report, forum and forum post, the server-error path and the rows' time formats. */
@RunWith(RobolectricTestRunner.class)
public class CitizenJobsTest {

	/** The view whose android:onClick names this handler. */
	static View handler(View v, String method) {
		// Reads the view's private listener holder by its field name. It is null until some
		// listener is set, so a view without listeners is passed over instead of failing.
		Object info = ReflectionHelpers.getField(v, "mListenerInfo");
		Object l = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		// An XML android:onClick attribute is wrapped in a DeclaredOnClickListener that keeps the
		// method name. Matching on that name finds the button without knowing its id.
		if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& method.equals(ReflectionHelpers.getField(l, "mMethodName"))) return v;
		// Depth-first search over ViewGroups only. The first match in child order wins, so if two
		// views name the same method, the earlier one is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = handler(((ViewGroup) v).getChildAt(i), method);
			if (found != null) return found;
		}
		// Null means no view in this subtree declares the method, and click() would then fail on
		// performClick.
		return null;
	}

	/** A finger drags the list down from its top and lets go, as the library wants for a refresh. */
	static void pull(PullToRefreshListView p) {
		// Records every state the library reports, so the assertion can tell that a refresh was
		// entered even if it has already ended by the time the gesture finishes.
		List<State> states = new ArrayList<>();
		p.setOnPullEventListener((v, state, mode) -> states.add(state));
		// All events share one timestamp, so only the distance of the drag counts, not its speed.
		long t = SystemClock.uptimeMillis();
		float x = p.getWidth() / 2f;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		// Moves in 20-pixel steps from y=25 to just under the height. For example, a
		// 400-pixel-tall view gets 19 moves at 25, 45, …, 385. A view of zero height gets no
		// moves, and the final assertion fails.
		for (int y = 25; y < p.getHeight(); y += 20) p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		// Lifting the finger at the full height ends the pull, and that is when the library
		// decides whether to refresh.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, p.getHeight(), 0));
		assertTrue("refreshing", states.contains(State.REFRESHING));
	}

	/**
	 * Marks each network the ConnectivityManager lists as disconnected under its own type, so a
	 * check of any of them sees no connection.
	 */
	static void offline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo n : cm.getAllNetworkInfo())
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Clicks the view whose android:onClick names the method. It then calls waitFor with a
	 * condition that holds at once, so the click is followed by one pass of waiting before the
	 * caller looks at the screen.
	 */
	private static void click(FragmentActivity a, String method) {
		handler(a.getWindow().getDecorView(), method).performClick();
		waitFor(() -> true);
	}

	/**
	 * Waits until a fragment is registered under the tag, requires its dialog to be showing, and
	 * returns the fragment's content view for the caller to fill in or read.
	 */
	static View dialog(FragmentActivity a, String tag) {
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(f.getDialog().isShowing());
		return f.getView();
	}

	/**
	 * Matches by position within 1e-9 degrees on both axes. The first match wins, and null means
	 * no marker is there, which the city-announcement check relies on.
	 */
	private static Marker marker(List<Marker> markers, double lat, double lng) {
		for (Marker m : markers)
			if (Math.abs(m.getPosition().latitude - lat) < 1e-9 && Math.abs(m.getPosition().longitude - lng) < 1e-9) return m;
		return null;
	}

	/** Each row as "title | content". */
	private static List<String> rows(ListView l) {
		// Returns an empty list when there is no adapter, instead of failing.
		List<String> out = new ArrayList<>();
		ListAdapter ad = l.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			if (ad.getItem(i) != null) out.add(row(ad.getView(i, null, l)));
		return out;
	}

	private static String row(View v) {
		// The format every row assertion matches: title text, " | ", then content text.
		return ((TextView) v.findViewById(R.id.txtTitle)).getText() + " | " + ((TextView) v.findViewById(R.id.txtContent)).getText();
	}

	private static ListView forumList(FragmentActivity a) {
		// The pull-to-refresh widget wraps the real ListView, and the rows live in the wrapped
		// one.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list_forum)).getRefreshableView();
	}

	private static CitizenForumActivity openForum() {
		CitizenForumActivity a = Robolectric.buildActivity(CitizenForumActivity.class).setup().get();
		// Waits for at least three rows, the number forumListRefreshAndPull then checks from the
		// end of the list.
		waitFor(() -> rows(forumList(a)).size() >= 3);
		return a;
	}

	/** Another citizen posts to the forum, straight to the backend. */
	private static void postByAnother(String name, String message) throws Exception {
		// Form-encoded straight to the backend, so the app sees the post only after its own
		// refresh. URL-encoding keeps spaces and Cyrillic intact.
		post("/api/forum/post", "name=" + URLEncoder.encode(name, "UTF-8") + "&message=" + URLEncoder.encode(message, "UTF-8"));
	}

	@Test
	public void citizenMapShowsReportsTitledByTypeWithLegendAndForum() {
		// This test expects the Macedonian texts asserted below.
		prepare(0);
		CitizenMapActivity a = Robolectric.buildActivity(CitizenMapActivity.class).setup().get();
		// The marker list fills in as the load finishes, which is why waitFor can poll it.
		List<Marker> markers = onMap(map(a, R.id.forumMap), "markers");
		waitFor(() -> !markers.isEmpty());
		String[] types = a.getResources().getStringArray(R.array.traffic_conditions_mk);
		assertEquals("Граѓани", ((TextView) a.findViewById(R.id.txtCitizenTitle)).getText().toString());
		// Markers are titled by index into traffic_conditions_mk: the report at the first position
		// is type 0, the one at the second is type 1.
		assertEquals(types[0], marker(markers, 41.9925, 21.4390).getTitle());
		assertEquals(types[1], marker(markers, 42.0080, 21.3950).getTitle());
		// A point that holds an announcement rather than a citizen report must get no marker.
		assertNull("a city announcement", marker(markers, 42.0005, 21.4080));
		// Every title must be a report type, so no other kind of item is drawn.
		for (Marker m : markers) assertTrue(m.getTitle(), Arrays.asList(types).contains(m.getTitle()));

		click(a, "btnCitizenMapInfoClick");
		LinearLayout legend = dialog(a, "legendpopup").findViewById(R.id.layLegend);
		// Four legend entries, and the third shows report type 2, so the legend follows the same
		// array order as the markers.
		assertEquals(4, legend.getChildCount());
		assertEquals(types[2], ((TextView) legend.getChildAt(2)).getText().toString());

		click(a, "btnCitizenForumClick");
		assertEquals(CitizenForumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportAtTheFixShowsOnTheMap() {
		Context ctx = prepare(1);
		// A report goes to the device location, so a fix must exist before the report button is
		// pressed. reportWithGpsOffOrWithoutFix covers the other cases.
		gpsFix(ctx);
		CitizenMapActivity a = Robolectric.buildActivity(CitizenMapActivity.class).setup().get();
		List<Marker> markers = onMap(map(a, R.id.forumMap), "markers");
		waitFor(() -> !markers.isEmpty());
		// Counted first, so the wait below ends when the new report's marker is added.
		int before = markers.size();

		click(a, "btnCitizenReportOnClick");
		View d = dialog(a, "reportpopup");
		((RadioGroup) d.findViewById(R.id.rgReportType)).getChildAt(2).performClick();
		d.findViewById(R.id.btnReportSend).performClick();
		waitFor(() -> markers.size() > before);
		assertEquals("The report has been sent.", ShadowToast.getTextOfLatestToast());
		// The new report is taken to be the last marker added.
		Marker mine = markers.get(markers.size() - 1);
		assertEquals("Closed street", mine.getTitle());
		assertEquals(41.9965, mine.getPosition().latitude, 1e-9);
		assertEquals(21.4314, mine.getPosition().longitude, 1e-9);
	}

	@Test
	public void reportWithGpsOffOrWithoutFix() {
		Context ctx = prepare(0);
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the report button must show an alert instead of the report dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		CitizenMapActivity a = Robolectric.buildActivity(CitizenMapActivity.class).setup().get();
		waitFor(() -> !TestSupport.<Marker>onMap(map(a, R.id.forumMap), "markers").isEmpty());

		click(a, "btnCitizenReportOnClick");
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(gps.isShowing());
		assertEquals("GPS е исклучен", shadowOf(gps).getTitle().toString());

		// GPS is on, but this test never set a fix, so the button gives a toast and opens no
		// dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(a, "btnCitizenReportOnClick");
		assertEquals("Вашата локација сè уште не е позната.", ShadowToast.getTextOfLatestToast());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("reportpopup"));
	}

	@Test
	public void forumListRefreshAndPull() throws Exception {
		prepare(1);
		CitizenForumActivity a = openForum();
		ListView l = forumList(a);
		List<String> rows = rows(l);
		// The three seeded posts are checked from the end, so the index stays right if other rows
		// come before them. For example, 5 rows give ana=2, and rows 2, 3 and 4 are checked.
		int ana = rows.size() - 3;
		// The time prefix is "[H:MM]" or "[dd-mm H:MM]" followed by three spaces, for example
		// "[9:05]   ".
		String time = "\\[(\\d\\d-\\d\\d )?\\d{1,2}:\\d\\d\\]   ";
		assertTrue(rows.get(ana), rows.get(ana).matches(time + "Ана \\| Gust soobrakjaj na Partizanski odredi utrovo\\."));
		assertTrue(rows.get(ana + 1), rows.get(ana + 1).matches(time + "Petar \\| The bike rent at the City Park works again\\."));
		assertTrue(rows.get(ana + 2), rows.get(ana + 2).matches(time + "Марија \\| .*"));

		// Posted behind the app's back, so only the refresh button can bring it in.
		postByAnother("Jana", "Refreshed by the button");
		click(a, "btnCitizenForumRefreshOnClick");
		// Newest first: the new post must become row 0.
		waitFor(() -> rows(forumList(a)).get(0).endsWith("   Jana | Refreshed by the button"));
		// Exactly one row more than before the refresh.
		assertEquals(rows.size() + 1, rows(forumList(a)).size());

		postByAnother("Goran", "Pulled in first");
		postByAnother("Vesna", "Pulled in second");
		// Two posts since the last refresh. One pull must bring both, newest first, above Jana's
		// post.
		pull(a.findViewById(R.id.pull_refresh_list_forum));
		waitFor(() -> rows(forumList(a)).size() == rows.size() + 3);
		List<String> now = rows(forumList(a));
		// Posted just now, so the prefix has no day part.
		assertTrue(now.get(0), now.get(0).matches("\\[\\d{1,2}:\\d\\d\\]   Vesna \\| Pulled in second"));
		assertTrue(now.get(1).endsWith("   Goran | Pulled in first"));
		assertTrue(now.get(2).endsWith("   Jana | Refreshed by the button"));
	}

	@Test
	public void forumPostsInCyrillicAndLatinShowAsTyped() {
		prepare(0);
		CitizenForumActivity a = openForum();
		String[][] posts = {{"Петар Јовановски", "Велосипедската патека на кејот е отворена."}, {"John Smith", "The bike lane on the quay is open."}};
		for (String[] p : posts) {
			click(a, "btnCitizenNewMessageOnClick");
			View d = dialog(a, "forumpopup");
			((EditText) d.findViewById(R.id.txtForumName)).setText(p[0]);
			((EditText) d.findViewById(R.id.txtForumMessage)).setText(p[1]);
			// Toasts are counted before sending, so the wait ends on this post's toast and not on
			// an earlier one with the same text.
			int toasts = ShadowToast.shownToastCount();
			d.findViewById(R.id.btnForumSend).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Пораката е испратена.", ShadowToast.getTextOfLatestToast());
		}
		// Sent posts appear only after a refresh, and the later post must be row 0.
		click(a, "btnCitizenForumRefreshOnClick");
		waitFor(() -> rows(forumList(a)).get(0).contains("John Smith"));
		List<String> rows = rows(forumList(a));
		assertTrue(rows.get(0), rows.get(0).matches("\\[\\d{1,2}:\\d\\d\\]   John Smith \\| The bike lane on the quay is open\\."));
		assertTrue(rows.get(1), rows.get(1).matches("\\[\\d{1,2}:\\d\\d\\]   Петар Јовановски \\| Велосипедската патека на кејот е отворена\\."));
	}

	@Test
	public void forumWithoutAnswerShowsTheServerErrorToast() {
		Context ctx = prepare(1);
		// All networks are down before the activity starts, so its first load gets no answer.
		offline(ctx);
		CitizenForumActivity a = Robolectric.buildActivity(CitizenForumActivity.class).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("The server does not answer.", ShadowToast.getTextOfLatestToast());
		// A failed load leaves the list empty.
		assertEquals(0, rows(forumList(a)).size());
		// a pull with nothing loaded ends at once
		PullToRefreshListView p = a.findViewById(R.id.pull_refresh_list_forum);
		pull(p);
		// pull() has already asserted that REFRESHING was entered.
		assertFalse(p.isRefreshing());
	}

	@Test
	public void rowTimeFormats() {
		Context ctx = prepare(1);
		Calendar c = Calendar.getInstance();
		// A fixed 9:05 today, so the expected prefixes do not depend on when the test runs.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		long today = c.getTimeInMillis();
		// Three days back, the forum row adds day and month. They are taken from the calendar, so
		// month and year boundaries come out right.
		c.add(Calendar.DAY_OF_YEAR, -3);
		String otherDay = String.format("%02d-%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1);
		long daysAgo = c.getTimeInMillis();
		// Back to today and then one year back. The prefix uses the same day-month form, so the
		// forum row shows no year.
		c.add(Calendar.DAY_OF_YEAR, 3);
		c.add(Calendar.YEAR, -1);
		String yearAgoDay = String.format("%02d-%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1);
		ForumListAdapter forum = new ForumListAdapter(ctx, new ArrayList<>(Arrays.asList(new ForumMessage(1, "Ана", "m", today),
				new ForumMessage(2, "Petar", "m", daysAgo), new ForumMessage(3, "Jana", "m", c.getTimeInMillis()))));
		// Forum times do not pad the hour: 9:05.
		assertEquals("[9:05]   Ана | m", row(forum.getView(0, null, null)));
		assertEquals("[" + otherDay + " 9:05]   Petar | m", row(forum.getView(1, null, null)));
		assertEquals("[" + yearAgoDay + " 9:05]   Jana | m", row(forum.getView(2, null, null)));

		AnnouncementListAdapter ads = new AnnouncementListAdapter(ctx, new ArrayList<>(Arrays.asList(
				new Announcement(1, 2, "n", "i", 42, 21.4, "City of Skopje", "", 2, "d", "/Date(" + today + ")/"))));
		// Unlike forum rows, the announcement pads the hour: 09:05.
		assertEquals("[09:05]   City of Skopje | d", row(ads.getView(0, null, null)));
	}
}
