/*
 * Exercises the observation tab of the main frame: rain stations with their period and district
 * spinners, river and drainage levels by basin, reservoirs with their refresh button, road
 * flooding sensors, pump stations and tide images. Before each test the host location is placed in
 * 永康區 and the frame is opened on tab 1, so the first screen is the rain list. The other screens
 * are reached through Frames.choose with their menu label. change(...) alters a server file before
 * the screen that reads it opens or reloads.
 */
package com.jalnolio.activity.obs;

import static com.jalnolio.Frames.choose;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static com.jalnolio.Frames.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolio.Frames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.util.ImageView_matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObsScreensTest extends ServerTest {
	private MainFrameActivity frame;

	@Before
	public void enter() {
		// The location is placed before Frames.enter, and the rain test's first group, 永康, follows
		// from this.
		Host.place(23.0268, 120.2530, "臺南市", "永康區");
		frame = Frames.enter();
		frame.getTabHost().setCurrentTab(1);
		Host.settle();
	}

	/** The texts of the expandable list's group rows' views with that id. */
	private static List<String> groups(Activity screen, int id) {
		ExpandableListView list = screen.findViewById(R.id.ExpandManListView);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// Each group view is built with isExpanded false and no convertView, so a group
			// expanded elsewhere does not alter what is read here; with no groups the result is
			// empty.
			texts.add(((TextView) list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void rainStationsForThePeriodAndAStationsDetailWhenExpanded() {
		ObsRstTainanMainActivity rain = (ObsRstTainanMainActivity) screen(frame);
		assertEquals("永康", groups(rain, R.id.MainItem2).get(0));
		// The default period shows 18.0(mm); switching to 24小時 must change it to 262.0(mm), which
		// proves the spinner reloads the data.
		assertEquals("18.0(mm)", groups(rain, R.id.SubItem).get(0));
		assertTrue(server.counts().containsKey("8"));

		select(rain.getRightSpinner(), "24小時");
		assertEquals("永康", groups(rain, R.id.MainItem2).get(0));
		assertEquals("262.0(mm)", groups(rain, R.id.SubItem).get(0));

		ExpandableListView list = rain.findViewById(R.id.ExpandManListView);
		// Host.settle runs any work the expansion started, so the children are counted only after
		// it has finished.
		list.expandGroup(0);
		Host.settle();
		String children = "";
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
			// The children are joined with newlines into one string, which doubles as the failure
			// message, and the 24-hour total must appear somewhere in it.
			children += list.getExpandableListAdapter().getChild(0, i) + "\n";
		}
		assertTrue(children, children.contains("262.0"));

		// Choosing another district leaves exactly one station, 新化.
		select(rain.getLeftSpinner(), "新化區");
		assertEquals(Arrays.asList("新化"), groups(rain, R.id.MainItem2));
	}

	@Test
	public void riverWaterLevelsByBasin() {
		ObsWstTainanActivity river = (ObsWstTainanActivity) choose(frame, "河川水位資訊");
		select(river.getOneSpinner(), "曾文溪流域");
		assertEquals(Arrays.asList("二溪大橋", "麻善大橋", "西港大橋"), groups(river, R.id.MainItem1));
	}

	@Test
	public void drainageWaterLevelsByBasin() throws Exception {
		// a station whose rate of change is empty is listed with the others
		change("drain_stations.tsv", "\t1.62\t", "\t\t");
		// The edit above comes before choose because the screen reads the file as it opens.
		ObsDrainTainanActivity drain = (ObsDrainTainanActivity) choose(frame, "區排水位資訊");
		select(drain.getOneSpinner(), "鹽水溪流域");
		assertTrue(groups(drain, R.id.MainItem1).contains("大灣橋"));
		// MainItem2 is read at the index where MainItem1 is 大灣橋, which pairs the station with its
		// district.
		assertEquals("永康區", groups(drain, R.id.MainItem2).get(groups(drain, R.id.MainItem1).indexOf("大灣橋")));
	}

	@Test
	public void reservoirsAndTheRefreshButtonLoadsThemAgain() throws Exception {
		ObsResTainanActivity res = (ObsResTainanActivity) choose(frame, "水庫資訊");
		ListView list = res.findViewById(R.id.MainListView);
		assertEquals("曾文水庫", texts(list, R.id.StaName).get(0));
		assertEquals("洩洪中", texts(list, R.id.WarnStatus).get(0));

		// With the file now saying 未洩洪, the refresh button must fetch the data again; the row is
		// found by name, so a change of order would not break the check.
		change("reservoirs.tsv", "洩洪中", "未洩洪");
		res.getRefreshButton().performClick();
		Host.settle();
		assertEquals("未洩洪", texts(list, R.id.WarnStatus).get(texts(list, R.id.StaName).indexOf("曾文水庫")));
	}

	@Test
	public void roadFloodingSensorsByDistrict() {
		ObsRoadFloodActivity road = (ObsRoadFloodActivity) choose(frame, "路面淹水資訊");
		ListView list = road.findViewById(R.id.MainListView);
		assertEquals("警戒中", texts(list, R.id.WarnStatus).get(texts(list, R.id.StaName).indexOf("中正南路地下道")));
	}

	@Test
	public void pumpStations() {
		Activity pumps = choose(frame, "抽水站水位資訊");
		assertEquals("大灣抽水站", groups(pumps, R.id.MainItem1).get(0));
		assertEquals("2.85(公尺)", groups(pumps, R.id.SubItem).get(0));
		assertEquals(6, groups(pumps, R.id.MainItem1).size());
	}

	@Test
	public void tideImagesOfTheChosenStation() {
		ObsTidalTainanActivity tide = (ObsTidalTainanActivity) choose(frame, "潮汐資訊");
		// ImageView_matrix.bmList is static, so its single entry is the image this screen loaded
		// for the default station.
		assertEquals(1, ImageView_matrix.bmList.size());
		assertNotNull(ImageView_matrix.bmList.get(0));
		select(tide.getOneSpinner(), "安平");
		// The tidal_link field is read by reflection; after choosing 安平 it must end in the Anping
		// image path.
		assertTrue(ReflectionHelpers.getField(tide, "tidal_link").toString().endsWith("/cwb/tide/Anping.jpg"));
	}
}
