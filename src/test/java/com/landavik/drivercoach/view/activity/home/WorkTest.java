/*
 * Tests the work tab's schedule for coach 101: the header with photo, name, score and rating, the
 * horizontal strip of days, the grid of six time slots per day and the dialog that edits a slot.
 * start remembers the coach, opens the tab and waits for the grid; tap clicks a cell and returns
 * the latest dialog. Each change is checked both on the grid and in the server's slot records.
 */
package com.landavik.drivercoach.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.drivercoach.Harness;
import com.landavik.drivercoach.R;
import com.liu.hz.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.DrivingServer;

import java.util.Map;

/** The 工作 tab: header, day strip, slot grid and the slot dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkTest {

	/**
	 * Both are set by start and used by the cell and tap helpers.
	 */
	private WorkActivity work;
	private GridView grid;

	private WorkActivity start() throws Exception {
		// remembered as after a restart: the tab loads the coach, then his days, then the first day's slots
		Harness.remember(101);
		work = Harness.tab(Harness.main(), "work");
		grid = (GridView) work.findViewById(R.id.myGridView);
		// Six children means the first day's slots are laid out.
		assertTrue(Harness.waitFor(() -> grid.getChildCount() == 6));
		return work;
	}

	private String cell(int i) {
		return Harness.texts(grid.getChildAt(i));
	}

	private Dialog tap(int i) {
		// A cell with bookings starts an activity instead of a dialog, so the returned value is
		// then not that cell's dialog.
		grid.performItemClick(grid.getChildAt(i), i, i);
		return ShadowDialog.getLatestDialog();
	}

	private static Map<String, Object> slot(int id) {
		return DrivingServer.find(Harness.server.slots, "YuyueId", id);
	}

	@Test
	public void setsASlotFromTheWorkTab() throws Exception {
		Harness.device();
		start();
		NetworkImageView head = (NetworkImageView) work.findViewById(R.id.slidingmenu_head);
		assertTrue(Harness.waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() != null));
		assertEquals("王建国", ((TextView) work.findViewById(R.id.mine_name)).getText().toString());
		assertEquals("96分", ((TextView) work.findViewById(R.id.mine_score)).getText().toString());
		assertEquals(4f, ((RatingBar) work.findViewById(R.id.mine_rating)).getRating(), 0f);
		HorizontalListView days = (HorizontalListView) work.findViewById(android.R.id.list);
		assertEquals(4, days.getChildCount());
		// substring(5) drops the year and dash from the ISO date, so the first day ends with the
		// month and day of the server's today.
		assertTrue(Harness.texts(days.getChildAt(0)).endsWith(Harness.server.today.toString().substring(5) + "\n"));
		assertEquals("08:00-10:00\n已约2/4\n可预约\n科二\n", cell(0));
		days.performItemClick(days.getChildAt(1), 1, 1);
		assertTrue(Harness.waitFor(() -> cell(0).equals("08:00-10:00\n已约1/4\n可预约\n科二\n")));
		// Cell 2 of the second day opens with open and 科二 preselected; closing it, choosing 科三 and
		// a count of 5 is saved to slot 409 and redrawn as 已约0/5 已关闭 科三.
		Dialog dialog = tap(2);
		assertTrue(((RadioButton) dialog.findViewById(R.id.set_date_open)).isChecked());
		assertTrue(((RadioButton) dialog.findViewById(R.id.set_date_subject2)).isChecked());
		dialog.findViewById(R.id.set_date_close).performClick();
		dialog.findViewById(R.id.set_date_subject3).performClick();
		((EditText) dialog.findViewById(R.id.set_date_price)).setText("5");
		dialog.findViewById(R.id.coach_set_date_submit).performClick();
		assertTrue(Harness.waitFor(() -> cell(2).equals("12:00-14:00\n已约0/5\n已关闭\n科三\n")));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, slot(409).get("Zhuangtai"));
		assertEquals("科三", slot(409).get("Kemu"));
		assertEquals(5, slot(409).get("YuyuerenshuMax"));
	}

	@Test
	public void emptyDaysAndSlotsLeaveNothingStaleToTap() throws Exception {
		Harness.device();
		start();
		HorizontalListView days = (HorizontalListView) work.findViewById(android.R.id.list);
		// A day without slots empties the grid.
		String day = Harness.server.today.plusDays(1).toString();
		// With the next day's slots removed, the grid loses its adapter rather than keeping the
		// previous day's cells.
		Harness.server.slots.removeIf(s -> day.equals(s.get("Riqi")));
		days.performItemClick(days.getChildAt(1), 1, 1);
		assertTrue(Harness.waitFor(() -> grid.getAdapter() == null));
		// Back on the tab, a coach the server no longer knows gets no days: the loading dialog closes, and the days
		// still shown answer a tap.
		Harness.server.coaches.removeIf(c -> Integer.valueOf(101).equals(c.get("Uid")));
		// Running onStart again reloads the coach; with the coach gone, the tab toasts 账号异常 and
		// closes its loading dialog.
		new Instrumentation().callActivityOnStart(work);
		assertTrue(Harness.waitFor(() -> "账号异常".equals(ShadowToast.getTextOfLatestToast())
				&& !ShadowDialog.getLatestDialog().isShowing()));
		// The days left from the first load still switch the grid.
		days.performItemClick(days.getChildAt(2), 2, 2);
		assertTrue(Harness.waitFor(() -> grid.getChildCount() == 6));
	}

	@Test
	public void slotDialogFollowsTheAuthorityAndTheCountRules() throws Exception {
		Harness.device();
		// The first and fourth authority flags are cleared; the dialog below then hides its state
		// and subject rows.
		DrivingServer.find(Harness.server.coaches, "Uid", 101).put("JiaolianQuanxian", "0,1,1,0,1,1,1,1,1");
		start();
		// a slot with bookings opens its order list instead
		tap(0);
		// The order list receives today and the slot's time, joined by a comma, as booktime.
		assertEquals(Harness.server.today + ",08:00-10:00",
				Shadows.shadowOf(work).getNextStartedActivity().getExtras().getSerializable("booktime"));
		// the closed slot: without the authority the state and subject rows are hidden and keep the slot's values
		Dialog dialog = tap(3);
		assertEquals(View.GONE, dialog.findViewById(R.id.set_timeopen_linear).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.set_timesubject_linear).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.set_timenum_linear).getVisibility());
		EditText num = (EditText) dialog.findViewById(R.id.set_date_price);
		// The count field starts at the slot's current maximum, 4.
		assertEquals("4", num.getText().toString());
		num.setText("");
		dialog.findViewById(R.id.coach_set_date_submit).performClick();
		// An empty count and one above six are refused with toasts while the dialog stays open; 6
		// is saved, and the slot's state stays as it was.
		assertEquals("请先设置人数", ShadowToast.getTextOfLatestToast());
		num.setText("7");
		dialog.findViewById(R.id.coach_set_date_submit).performClick();
		assertEquals("设置人数不能大于6人", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		num.setText("6");
		dialog.findViewById(R.id.coach_set_date_submit).performClick();
		assertTrue(Harness.waitFor(() -> cell(3).equals("14:00-16:00\n已约0/6\n已关闭\n科三\n")));
		assertEquals(4, slot(404).get("Zhuangtai"));
	}
}
