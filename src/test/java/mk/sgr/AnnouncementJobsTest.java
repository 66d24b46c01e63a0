/*
 * Runs the announcement screens under Robolectric with native graphics, so bitmaps hold real
 * pixels and icons are compared by their centre pixel. Each test first calls prepare from
 * TestSupport, then drives the activities and waits for the background loads with waitFor; the
 * asserted labels show prepare(1) giving English texts and prepare(0) Macedonian ones. The tests
 * cover, in turn, the list order, rows and pull-to-refresh, then the map markers and legend, then
 * the offline path.
 */
package mk.sgr;

import static mk.sgr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import mk.sgr.models.Announcement;
import mk.sgr.tasks.GetAnnoucementCuksTask;
import mk.skopjegreenroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The announcements list and map, and the no-connection path of the announcements. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncementJobsTest {

	/**
	 * Returns only once a row from sender 1 is listed, so each test starts from a loaded list
	 * instead of racing the background fetch.
	 */
	private static AnnouncementsActivity openList() {
		AnnouncementsActivity a = Robolectric.buildActivity(AnnouncementsActivity.class).setup().get();
		waitFor(() -> items(list(a)).stream().anyMatch(x -> x.getSenderId() == 1));
		return a;
	}

	private static PullToRefreshListView list(AnnouncementsActivity a) {
		return a.findViewById(R.id.pull_refresh_list_forum);
	}

	/**
	 * Gives an empty list while no adapter is set, which lets waitFor poll before the first load;
	 * header positions give no item and are dropped, so only announcements remain.
	 */
	private static List<Announcement> items(PullToRefreshListView l) {
		List<Announcement> out = new ArrayList<>();
		ListAdapter ad = l.getRefreshableView().getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			if (ad.getItem(i) != null) out.add((Announcement) ad.getItem(i));
		return out;
	}

	private static View row(PullToRefreshListView l, int i) {
		ListAdapter ad = l.getRefreshableView().getAdapter();
		// Item i sits after the header views in the wrapped adapter, so the header count is added
		// before getView builds a fresh row.
		int headers = l.getRefreshableView().getHeaderViewsCount();
		return ad.getView(i + headers, null, l.getRefreshableView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int imageCentre(View row) {
		return centre(((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgType)).getDrawable()).getBitmap());
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static int iconCentre(Resources r, int drawable) {
		return centre(BitmapFactory.decodeResource(r, drawable));
	}

	@Test
	public void listShowsBothFeedsNewestOnTopAndPullAddsNewerRows() throws Exception {
		prepare(1);
		AnnouncementsActivity a = openList();
		Resources r = a.getResources();
		PullToRefreshListView l = list(a);
		List<Announcement> rows = items(l);
		StringBuilder order = new StringBuilder();
		for (Announcement x : rows) order.append(x.getSenderId()).append(':').append(x.getId()).append(' ');
		// Sender 1's rows come first, then sender 2's, each ordered by id from high to low.
		assertEquals("1:3 1:2 1:1 2:6 2:4 2:2 2:1 ", order.toString());

		// Row 3 is the first of sender 2, right after the three rows of sender 1.
		View cuks = row(l, 0), city = row(l, 3);
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		// The title is the post time as HH:mm in brackets, three spaces, then the sender's name.
		assertEquals("[" + hm.format(new Date(rows.get(0).getDateStamp())) + "]   Traffic Control Centre", text(cuks, R.id.txtTitle));
		assertEquals("Information panel no. 3", text(cuks, R.id.txtContent));
		assertEquals(0xFF1E6EDC, imageCentre(cuks)); // the feed's decoded image
		assertEquals("[" + hm.format(new Date(rows.get(3).getDateStamp())) + "]   City of Skopje", text(city, R.id.txtTitle));
		assertEquals("Car crash at the Aerodrom roundabout, drive carefully.", text(city, R.id.txtContent));
		assertEquals(iconCentre(r, R.drawable.icon_car_crash), imageCentre(city));

		// The city publishes one more announcement, then a pull; the request line is read from the HTTP client's log.
		post("/api/report", "senderId=2&messageTypeId=2&lat=41.9876&lng=21.4321");
		List<String> requests = new Vector<>();
		Logger log = Logger.getLogger("org.apache.http.headers");
		Handler h = new StreamHandler() {
			@Override public void publish(LogRecord rec) { requests.add(rec.getMessage()); }
		};
		// The HTTP client writes its header lines to this java.util.logging logger at FINE, so
		// lowering the level and adding a handler captures the pull's request line.
		log.setLevel(Level.FINE);
		log.addHandler(h);
		try {
			CitizenJobsTest.pull(l);
			waitFor(() -> items(l).stream().anyMatch(x -> x.getSenderId() == 2 && x.getLatitude() == 41.9876));
		} finally {
			// Doing this in finally keeps a failed wait from leaving the logger capturing in later
			// tests.
			log.removeHandler(h);
			log.setLevel(null);
		}
		// The trailing space in "&id=3 " marks where the query ends in the logged request line, so
		// an id such as 30 does not match.
		assertTrue(requests.toString(), requests.stream().anyMatch(s -> s.startsWith(">> GET /api/announcements?") && s.contains("&id=3 ")));
		// The old last row is still last, so the pull put the new row above the older ones instead
		// of appending it.
		assertEquals(rows.get(rows.size() - 1), items(l).get(items(l).size() - 1));
		// the pull and the refresh button ask in the stored language
		assertEquals("City of Skopje: Construction works", items(l).stream().filter(x -> x.getLatitude() == 41.9876).findFirst().get().getDescription());
		a.findViewById(R.id.btnCitizenForumRefresh).performClick();
		// One row more than at the start shows the refresh reloaded without doubling rows; the new
		// city row then sits at index 3, atop sender 2's rows.
		waitFor(() -> items(l).size() == rows.size() + 1);
		assertEquals("City of Skopje: Construction works", items(l).get(3).getDescription());
	}

	@Test
	public void mapShowsOneMarkerPerAnnouncementWithItsIconAndLegend() {
		prepare(0);
		AnnouncementsActivity list = openList();
		List<Announcement> rows = items(list(list));
		assertEquals("Мапа", ((TextView) list.findViewById(R.id.btnCitizenNewMessage)).getText().toString());
		list.findViewById(R.id.btnCitizenNewMessage).performClick();
		// Robolectric only records the started activity, so it is built here from the same Intent.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(AnnouncementsMapActivity.class.getName(), next.getComponent().getClassName());
		AnnouncementsMapActivity a = Robolectric.buildActivity(AnnouncementsMapActivity.class, next).setup().get();
		Resources r = a.getResources();
		GoogleMap map = map(a, R.id.map);
		List<Marker> markers = onMap(map, "markers");
		// One marker per listed row, in the list's order, so index i matches in both lists.
		assertEquals(rows.size(), markers.size());
		int[] icons = {R.drawable.icon_traffic_jam, R.drawable.icon_construction, R.drawable.icon_closed_street, R.drawable.icon_car_crash};
		int[] cuksColours = {0xFFDC2828, 0xFFF0AA14, 0xFF1E6EDC};
		for (int i = 0; i < rows.size(); i++) {
			Announcement x = rows.get(i);
			Marker m = markers.get(i);
			assertEquals(x.getLatitude(), m.getPosition().latitude, 1e-9);
			assertEquals(x.getLongitude(), m.getPosition().longitude, 1e-9);
			assertEquals(x.getDescription(), m.getTitle());
			// Sender 1's markers are coloured by announcement id, so row 1:3 expects
			// cuksColours[2]; other markers use their message type's icon, type 4 giving
			// icon_car_crash.
			int expected = x.getSenderId() == 1 ? cuksColours[x.getId() - 1] : iconCentre(r, icons[x.getMessageTypeId() - 1]);
			assertEquals("marker " + i, expected, centre(m.getIcon().getBitmap()));
		}

		a.findViewById(R.id.btnMapInfo).performClick();
		View legend = CitizenJobsTest.dialog(a, "legendpopup");
		LinearLayout types = legend.findViewById(R.id.layLegend);
		// The legend is CitizenReportDialog in its type 2 form: four rows, one per message type,
		// with the report choice hidden.
		assertEquals(4, types.getChildCount());
		assertEquals("Сообраќајна несреќа", ((TextView) types.getChildAt(3)).getText().toString());
		assertEquals(View.GONE, legend.findViewById(R.id.rgReportType).getVisibility());

		View mapType = CitizenJobsTest.handler(a.getWindow().getDecorView(), "changeMapType");
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		mapType.performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		mapType.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	@Test
	public void offlineListShowsTheInternetDialogAndNoProgress() {
		Context ctx = prepare(1);
		CitizenJobsTest.offline(ctx);
		AnnouncementsActivity a = Robolectric.buildActivity(AnnouncementsActivity.class).setup().get();
		// Matching the title waits for this particular dialog rather than any earlier alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "No internet connection".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Please turn on Wi-Fi or mobile data.", shadowOf(d).getMessage().toString());
		assertFalse(progressShowing());
		// a pull with nothing loaded ends at once
		CitizenJobsTest.pull(list(a));
		// With nothing loaded, the pull ends at once instead of leaving the list refreshing.
		assertFalse(list(a).isRefreshing());
		// the second feed, cancelled offline, leaves no progress dialog either
		GetAnnoucementCuksTask cuks = new GetAnnoucementCuksTask(a, 2);
		cuks.setDelegate(a);
		cuks.execute("");
		// AsyncTask reports FINISHED only after its end callback has run, so the progress check
		// below sees the task's final state.
		waitFor(() -> cuks.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(progressShowing());
	}
}
