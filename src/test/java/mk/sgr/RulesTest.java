/*
 * Robolectric tests of smaller app rules. They check which screen a touch on the main menu image
 * leads to, reusing MainMenuJobsTest's helpers to build the menu and deliver the touch. They check
 * how Announcement reads its date and what survives its parcel round trip. They also check the
 * coordinate order of BikeTrack, that the provider's tracks lie inside C.SKOPJE, and the CO2
 * colour bands of Utils.
 */
package mk.sgr;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import mk.sgr.application.C;
import mk.sgr.models.Announcement;
import mk.sgr.models.BikeTrack;
import mk.sgr.services.BikeTracksProviderImpl;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: menu touch areas, Announcement date and parcel, BikeTrack order, CO2 bands. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void menuTouchAreaBorders() {
		TestSupport.prepare(0);
		MainActivity m = MainMenuJobsTest.menu();
		// 300 x 600: tolerance 40, the top areas end at y 260, the lower ones at 525 (bottom eighth)
		m.findViewById(R.id.imgDetelina).layout(0, 0, 300, 600);
		String ann = AnnouncementsActivity.class.getName(), cit = CitizenMapActivity.class.getName();
		String rts = RoutesActivity.class.getName(), co2 = ActivityCO2Map.class.getName();
		// Each case is x, y and the expected activity name, with null where no screen should
		// start; x 149 and 150 sit on either side of the half-width, and each y pair sits on
		// either side of a border.
		Object[][] cases = { { 149, 259, ann }, { 149, 260, cit }, { 149, 524, cit }, { 149, 525, null },
				{ 150, 259, rts }, { 150, 260, co2 }, { 299, 524, co2 }, { 299, 525, null }, { 0, 0, ann } };
		for (Object[] c : cases)
			assertEquals(c[0] + "," + c[1], c[2], MainMenuJobsTest.touch(m, (Integer) c[0], (Integer) c[1]));
	}

	@Test
	public void announcementDateParsedAndParcelRoundTrip() {
		Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// The date string holds milliseconds inside /Date(...)/, and getDateStamp returns them
		// unchanged, down to the last 123.
		Announcement withBmp = new Announcement(1, 2, "t", bmp, 41.9, 21.4, "s", "i", 2, "d", "/Date(1400000000123)/");
		assertEquals(1400000000123L, withBmp.getDateStamp());
		Announcement a = new Announcement(7, 3, "Type", "icon.png", 41.99, 21.43, "Sender", "sicon", 2, "Desc",
				"/Date(1400000000000)/");
		assertEquals(1400000000000L, a.getDateStamp());
		// The bitmap is set after construction, so it is part of what writeToParcel sees.
		a.setMessageTypeBmp(bmp);

		Parcel p = Parcel.obtain();
		a.writeToParcel(p, 0);
		p.setDataPosition(0);
		Announcement b = Announcement.CREATOR.createFromParcel(p);
		// The reader must consume exactly the bytes the writer wrote.
		assertEquals(p.dataSize(), p.dataPosition());
		p.recycle();
		assertArrayEquals(new Object[] { 7, 3, "Type", "icon.png", 41.99, 21.43, "Sender", "sicon", 2, "Desc" },
				new Object[] { b.getId(), b.getMessageTypeId(), b.getMessageTypeName(), b.getMessageTypeIcon(),
						b.getLatitude(), b.getLongitude(), b.getSenderName(), b.getSenderIcon(), b.getSenderId(),
						b.getDescription() });
		// The date stamp and the bitmap are expected not to travel through the parcel: they are 0
		// and null after reading.
		assertEquals(0L, b.getDateStamp());
		assertNull(b.getMessageTypeBmp());
	}

	@Test
	public void bikeTracksReadLngLatPairs() {
		// Pairs are separated by spaces and each gives longitude then latitude, so "21.43,41.99"
		// becomes LatLng(41.99, 21.43).
		assertEquals(java.util.Arrays.asList(new LatLng(41.99, 21.43), new LatLng(42.0, 21.44)),
				new BikeTrack("1", "21.43,41.99 21.44,42.0").getPo().getPoints());
		// every track the app draws lies in Skopje
		for (BikeTrack t : new BikeTracksProviderImpl().listBikeTracks())
			for (LatLng p : t.getPo().getPoints())
				assertTrue(t.getId() + " " + p.latitude + "," + p.longitude,
						p.latitude >= C.SKOPJE.southwest.latitude && p.latitude <= C.SKOPJE.northeast.latitude
								&& p.longitude >= C.SKOPJE.southwest.longitude && p.longitude <= C.SKOPJE.northeast.longitude);
	}

	@Test
	public void co2ColourBandBorders() {
		// Each band ends at its border inclusively (400, 700, 1000, 2500): a border value keeps
		// the lower band's alpha, and one more moves to the next band.
		int[] values = { 0, 400, 401, 700, 701, 1000, 1001, 2500, 2501 };
		String[] alpha = { "2B", "2B", "4C", "4C", "68", "68", "9A", "9A", "DD" };
		// Only the alpha prefix changes; the colour part 353635 is the same in every band.
		for (int i = 0; i < values.length; i++)
			assertEquals("" + values[i], "#" + alpha[i] + "353635", Utils.calculateCO2color(values[i]));
	}
}
