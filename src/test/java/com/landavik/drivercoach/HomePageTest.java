/*
 * Drives the coach home screen (FragmentChangeActivity) against the server that Harness.device
 * seeds afresh for each test. The start helper signs a coach in and launches the screen while
 * holding the server's monitor, then waits until the first load has fully drawn. The other helpers
 * read the slot grid, find pager pages by a view they contain, pop started intents, and read the
 * work-state marks. The tests then click through the menu, tabs, slot dialogs, empty data and
 * balance limits, and check both the screen and the server's live record maps. Toasts, dialogs and
 * App "mine" are process-wide, so helpers reset or re-read them before each check.
 */
package com.landavik.drivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.util.dialog.NiftyDialogBuilder;
import com.landavik.drivercoach.view.activity.act.ActActivity;
import com.landavik.drivercoach.view.activity.census.CensusFragment;
import com.landavik.drivercoach.view.activity.home.FragmentChangeActivity;
import com.landavik.drivercoach.view.activity.home.MineActivity;
import com.landavik.drivercoach.view.activity.home.ShowFragment;
import com.landavik.drivercoach.view.activity.message.NoticeListActivity;
import com.landavik.drivercoach.view.activity.order.NewOrderListActivity;
import com.landavik.drivercoach.view.activity.report.ReportActivity;
import com.landavik.drivercoach.view.activity.review.ReviewActivity;
import com.landavik.drivercoach.view.activity.studentmanager.StudentActivity;
import com.liu.hz.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.DrivingServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Harness.device must run first, because Harness.server is the lock here and would be null
	 * otherwise. The method returns only after four things hold together: the grid has six slots,
	 * the title's right text is set, the 订单 page exists and no dialog is showing. If they never do
	 * within the wait, the test fails.
	 */
	private FragmentChangeActivity start(int uid) throws Exception {
		Harness.signIn(uid);
		FragmentChangeActivity a;
		// The server answers once this block ends: the first load shows the loading dialog until then.
		synchronized (Harness.server) {
			a = (FragmentChangeActivity) Harness.start(null,
					new Intent(RuntimeEnvironment.getApplication(), FragmentChangeActivity.class));
			// Holding the monitor keeps the reply back, so this checks that the dialog is up
			// before any data arrives.
			assertTrue(loading());
		}
		assertTrue(Harness.waitFor(() -> grid(a).getAdapter() != null && grid(a).getAdapter().getCount() == 6
				&& text(a, R.id.titlebar_right_text).length() > 0 && page(a, R.id.home_mine_xiaodan) != null
				&& !loading()));
		return a;
	}

	/**
	 * Any dialog that is showing counts, not only the loading one, so a slot dialog left open
	 * would also read as loading.
	 */
	private static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.myGridView);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The pager's page that holds the view with this id. */
	private static View page(Activity a, int id) {
		// Only pages the pager has already attached as children are searched, so a page not yet
		// built gives null rather than an error.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so each call sees the following
	 * start, and null means nothing was started since the last read.
	 */
	private static Class<?> opened(Activity a) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		return i == null ? null : Shadows.shadowOf(i).getIntentClass();
	}

	/**
	 * Toasts and dialogs are reset first, so the latest toast or dialog afterwards can only come
	 * from this click. The item view comes fresh from the adapter with no convert view, and
	 * position and id are both i.
	 */
	private static void clickSlot(Activity a, int i) {
		GridView g = grid(a);
		ShadowToast.reset();
		ShadowDialog.reset();
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
	}

	/**
	 * The check is limited to NiftyDialogBuilder so that the loading dialog, which loading() also
	 * counts, cannot pass as a slot dialog.
	 */
	private static boolean slotDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof NiftyDialogBuilder && d.isShowing();
	}

	/**
	 * Labels are joined in the order online, hidden, friend for each image that is visible. With
	 * only the hidden image shown the result is "隐身", so comparing to one label also proves the
	 * other two are hidden.
	 */
	private static String marks(Activity a) {
		return (a.findViewById(R.id.work_online_img).getVisibility() == View.VISIBLE ? "在线" : "")
				+ (a.findViewById(R.id.work_hidden_img).getVisibility() == View.VISIBLE ? "隐身" : "")
				+ (a.findViewById(R.id.work_friend_see_img).getVisibility() == View.VISIBLE ? "好友" : "");
	}

	@Test
	public void menuPutsWorkbenchOrWorkOrdersInTheContent() throws Exception {
		Harness.device();
		FragmentChangeActivity a = start(101);
		View menu = a.findViewById(R.id.fragment_change_menu);
		assertEquals("哈哈约车教练", text(a, R.id.titlebar_tv));
		// The home page's title arrow opens the menu, and picking a bottom tab closes it again.
		a.findViewById(R.id.titlebar_back).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.tab_mine_linear).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// The 订单 page's own title bar arrow opens the menu (showMenu).
		a.findViewById(R.id.tab_order_linear).performClick();
		page(a, R.id.home_mine_xiaodan).findViewById(R.id.titlebar_back).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertFalse(a.isFinishing());

		// The fragment swap commits on the main looper, hence the wait before reading the content.
		a.findViewById(R.id.fragment_change_census).performClick();
		assertTrue(Harness.waitFor(() -> a.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_change_content) instanceof CensusFragment));
		assertEquals(View.GONE, menu.getVisibility());
		String census = Harness.texts(a.findViewById(R.id.fragment_change_content));
		assertTrue(census, census.startsWith("教练工单\n今日统计\n本月统计\n全部统计\n"));
		// This link on the census moves the pager with id pager to its second page.
		a.findViewById(R.id.good_review_coach).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());

		// Back returns to ShowFragment; the wait also needs the grid, because the page's views are
		// rebuilt.
		a.onBackPressed();
		assertTrue(Harness.waitFor(() -> a.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_change_content) instanceof ShowFragment && grid(a) != null));
		a.findViewById(R.id.titlebar_back).performClick();
		a.findViewById(R.id.fragment_change_work).performClick();
		assertTrue(Harness.waitFor(() -> grid(a) != null && grid(a).getAdapter() != null));
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void showsLocationWorkStateAndTabs() throws Exception {
		Harness.device();
		FragmentChangeActivity a = start(101);
		// The text is the geocoded address from Harness.device, sub-locality then thoroughfare:
		// 西湖区 plus 文三路.
		assertTrue(Harness.waitFor(() -> text(a, R.id.show_mode_location_info).equals("西湖区文三路")));
		Map<String, Object> coach = DrivingServer.find(Harness.server.coaches, "Uid", 101);
		// coach is the server's live record, so this waits until the app has reported the fix's
		// longitude, compared as a boxed Double.
		assertTrue(Harness.waitFor(() -> Double.valueOf(120.1551).equals(coach.get("_lng"))));
		assertEquals("我在线上", text(a, R.id.titlebar_right_text));

		a.findViewById(R.id.titlebar_right_text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.work_state_linear).getVisibility());
		a.findViewById(R.id.work_hidden).performClick();
		assertTrue(Harness.waitFor(() -> text(a, R.id.titlebar_right_text).equals("我已隐身")));
		// Choosing 隐身 stores Shangban 0 on the server, and the chooser closes.
		assertEquals(0, coach.get("Shangban"));
		assertEquals(View.GONE, a.findViewById(R.id.work_state_linear).getVisibility());

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		a.findViewById(R.id.tab_order_linear).performClick();
		assertEquals(1, pager.getCurrentItem());
		a.findViewById(R.id.tab_home_linear).performClick();
		assertEquals(0, pager.getCurrentItem());
		a.findViewById(R.id.tab_student_linear).performClick();
		Intent student = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(StudentActivity.class, Shadows.shadowOf(student).getIntentClass());
		// The 学员 tab starts StudentActivity with the extra which set to 1.
		assertEquals(1, student.getIntExtra("which", 0));
		a.findViewById(R.id.tab_share_linear).performClick();
		assertEquals(ReviewActivity.class, opened(a));
		a.findViewById(R.id.message_rela).performClick();
		assertEquals(NoticeListActivity.class, opened(a));
		a.findViewById(R.id.tab_act_linear).performClick();
		Intent act = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ActActivity.class, Shadows.shadowOf(act).getIntentClass());
		// ActActivity is started from the intent the tab sent, and its labels are read from the
		// content root.
		String labels = Harness.texts(Harness.start(null, act).findViewById(android.R.id.content));
		assertTrue(labels, labels.contains("活动\n商城\n"));
	}

	@Test
	public void workStateMarksFollowTheChoiceAndTheServer() throws Exception {
		Harness.device();
		FragmentChangeActivity a = start(102);
		// Coach 102 is seeded hidden, so the screen opens with the hidden title and mark.
		assertEquals("我已隐身", text(a, R.id.titlebar_right_text));
		assertEquals("隐身", marks(a));
		Map<String, Object> coach = DrivingServer.find(Harness.server.coaches, "Uid", 102);
		int[] ids = {R.id.work_friend_see, R.id.work_online, R.id.work_hidden};
		String[] marks = {"好友", "在线", "隐身"}, titles = {"仅好友可见", "我在线上", "我已隐身"};
		for (int i = 0; i < ids.length; i++) {
			final String title = titles[i];
			a.findViewById(R.id.titlebar_right_text).performClick();
			a.findViewById(ids[i]).performClick();
			assertTrue(Harness.waitFor(() -> text(a, R.id.titlebar_right_text).equals(title)));
			// Each choice maps to a server value: friend-only (i=0) gives Shangban 2, online (i=1)
			// gives 1, hidden (i=2) gives 0.
			assertEquals(i == 0 ? 2 : i == 1 ? 1 : 0, coach.get("Shangban"));
			assertEquals(View.GONE, a.findViewById(R.id.work_state_linear).getVisibility());
			assertEquals(marks[i], marks(a));
		}
		// Only the server record is changed here; a fresh start must read the state from the
		// server, so the friend mark shows without any tap.
		coach.put("Shangban", 2);
		FragmentChangeActivity b = start(102);
		assertEquals("好友", marks(b));
	}

	@Test
	public void workPageSlotsAndMinePage() throws Exception {
		Harness.device();
		FragmentChangeActivity a = start(101);
		View work = page(a, R.id.myGridView);
		String head = Harness.texts(work);
		assertTrue(head, head.startsWith("王建国\n96分\n更新\n抢单\n举报\n"));
		ViewGroup days = (ViewGroup) work.findViewById(android.R.id.list);
		// The day strip fills later than the grid, so it is waited for separately until four days
		// are shown.
		assertTrue(Harness.waitFor(() -> days.getChildCount() == 4));
		work.findViewById(R.id.home_get_order).performClick();
		assertEquals("功能正在开发，敬请期待", ShadowToast.getTextOfLatestToast());
		work.findViewById(R.id.home_report).performClick();
		assertEquals(ReportActivity.class, opened(a));

		clickSlot(a, 0);
		Intent orders = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(NewOrderListActivity.class, Shadows.shadowOf(orders).getIntentClass());
		// Slot 0 opens the order list, and booktime is today's date joined to the slot's hours,
		// e.g. today + ",08:00-10:00".
		assertEquals(Harness.server.today + ",08:00-10:00", orders.getSerializableExtra("booktime"));

		// A free open slot (state 1) opens its dialog; 关闭 and 确定 close it on the server.
		clickSlot(a, 2);
		assertTrue(slotDialog());
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.coach_set_date_submit).getRootView();
		assertTrue(((RadioButton) dialog.findViewById(R.id.set_date_open)).isChecked());
		dialog.findViewById(R.id.set_date_close).performClick();
		dialog.findViewById(R.id.set_date_subject3).performClick();
		((EditText) dialog.findViewById(R.id.set_date_price)).setText("5");
		dialog.findViewById(R.id.coach_set_date_submit).performClick();
		assertTrue(Harness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		// YuyueId 403 is the record the dialog edited. Closing sets Zhuangtai 4; the price field's
		// 5 becomes YuyuerenshuMax, and subject 3 becomes _fanwei 3.
		Map<String, Object> slot = DrivingServer.find(Harness.server.slots, "YuyueId", 403);
		assertEquals(4, slot.get("Zhuangtai"));
		assertEquals("5 3", slot.get("YuyuerenshuMax") + " " + slot.get("_fanwei"));
		ShadowDialog.getLatestDialog().dismiss();
		// 刷新 reads the grid again: the slot now shows closed and still opens its dialog to reopen it.
		work.findViewById(R.id.home_data).performClick();
		assertTrue(Harness.waitFor(() -> Harness.texts(grid(a).getAdapter().getView(2, null, grid(a)))
				.contains("已关闭")));
		clickSlot(a, 2);
		assertTrue(slotDialog());

		View mine = page(a, R.id.home_mine_xiaodan);
		// The month figures arrive after the page is built; 20.0% comes from 2 cancellations out
		// of 10 orders.
		assertTrue(Harness.waitFor(() -> Harness.texts(mine).contains("拒单率：\n20.0%")));
		String summary = Harness.texts(mine);
		assertTrue(summary, summary.contains("王建国\n96分\n本月概况\n销单：\n2次\n拒单率：\n20.0%\n投诉：\n1\n服务：\n4次\n收入：\n570.0元\n支出：\n57.0元\n点评记录\n我的举报"));
		mine.findViewById(R.id.mine_linear).performClick();
		assertEquals(MineActivity.class, opened(a));
		mine.findViewById(R.id.home_mine_review).performClick();
		assertEquals(ReviewActivity.class, opened(a));
		mine.findViewById(R.id.home_mine_report).performClick();
		assertEquals(ReportActivity.class, opened(a));
	}

	@Test
	public void emptyDaysAndSlotsLeaveNothingStaleToTap() throws Exception {
		Harness.device();
		FragmentChangeActivity a = start(101);
		ViewGroup days = (ViewGroup) page(a, R.id.myGridView).findViewById(android.R.id.list);
		assertTrue(Harness.waitFor(() -> days.getChildCount() == 4));
		// A day without slots empties the grid.
		String day = Harness.server.today.plusDays(1).toString();
		// Tomorrow's slots are removed on the server only, so the screen learns of it by the
		// reload that the second day's tap starts.
		Harness.server.slots.removeIf(s -> day.equals(s.get("Riqi")));
		((HorizontalListView) days).performItemClick(days.getChildAt(1), 1, 1);
		// A day with no slots leaves the grid without an adapter, so no stale slot from the day
		// before can be tapped.
		assertTrue(Harness.waitFor(() -> grid(a).getAdapter() == null));
		// A coach the server no longer knows gets no days: the loading dialog closes and the shown days still answer.
		Harness.server.coaches.removeIf(c -> Integer.valueOf(101).equals(c.get("Uid")));
		page(a, R.id.myGridView).findViewById(R.id.home_data).performClick();
		// Once the coach is gone, the app's stored profile reads uid 0, and the loading dialog
		// must still close.
		assertTrue(Harness.waitFor(() -> ((Mine) App.get("mine")).getUid() == 0 && !loading()));
		((HorizontalListView) days).performItemClick(days.getChildAt(2), 2, 2);
		// Tapping a day already shown must still finish loading rather than leave the dialog open.
		assertTrue(Harness.waitFor(() -> !loading()));
	}

	@Test
	public void balanceBelow100BlocksAndBelow300Warns() throws Exception {
		Harness.device();
		// Trace of the three balances: 99 blocks with a toast and no dialog, 100 warns and still
		// opens the dialog, and 300 shows no toast and opens the dialog. So below 100 blocks, 100
		// to 299 warns, and 300 passes quietly.
		FragmentChangeActivity a = start(102);
		Map<String, Object> coach = DrivingServer.find(Harness.server.coaches, "Uid", 102);
		int[] balances = {99, 100, 300};
		String[] toasts = {"余额不足100元，无法进行服务，请联系管理员充值", "余额不足300元，请尽快充值", null};
		for (int i = 0; i < balances.length; i++) {
			final int balance = balances[i];
			coach.put("Yue", balance);
			page(a, R.id.myGridView).findViewById(R.id.home_data).performClick();
			// The refresh reloads the profile, and the wait checks that the app's stored price
			// equals the balance just written to the server.
			assertTrue(Harness.waitFor(() -> ((Mine) App.get("mine")).getPrice() == balance && !loading()));
			clickSlot(a, 0);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(i != 0, slotDialog());
			// The open dialog is dismissed so that it does not stay showing into the next refresh,
			// where loading() would count it.
			if (slotDialog()) {
				ShadowDialog.getLatestDialog().dismiss();
			}
		}
	}
}
