/*
 * Drives the student tab against the test server's records. Each test signs coach 101 in with a
 * chosen authority string and waits for the pager's pages to load. It then taps rows, popups and
 * bottom-bar buttons, and checks both the rendered rows and the server's student records and
 * pushes. The helpers share the field holding the opened tab, so open must run before page, rows,
 * pop or click. Main-looper tasks are run after each tap so that popups, panels and toasts exist
 * before the assertions read them.
 */
package com.landavik.drivercoach.studentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.landavik.drivercoach.Harness;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.view.activity.studentmanager.SearchActivity;
import com.landavik.drivercoach.view.activity.studentmanager.StudentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import server.DrivingServer;

/** The 学员 tab: its six pages, the operations on a student from a row's popup and the bottom bar, and search. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {

	/**
	 * Nine flags, all set; clearing the last four, as checksKeepTheirToasts does, makes the pause,
	 * pass, transfer and sleep actions refuse.
	 */
	private static final String ALL = "1,1,1,1,1,1,1,1,1";
	/**
	 * Set by open and read by every page helper; null until open runs.
	 */
	private StudentActivity tab;

	@Before
	public void device() throws Exception {
		Harness.device();
	}

	/**
	 * The authority is written into coach 101's record before signing in, so the tab loads with
	 * it; waiting for 徐丽 on page 5 makes sure the graduate page has its rows before a test acts.
	 */
	private void open(String authority) throws Exception {
		DrivingServer.find(Harness.server.coaches, "Uid", 101).put("JiaolianQuanxian", authority);
		Harness.signIn(101);
		tab = Harness.tab(Harness.main(), "student");
		assertTrue(Harness.waitFor(() -> rows(5).contains("徐丽")));
	}

	/**
	 * Looked up anew on each call, so assertions see what the app's requests changed.
	 */
	private static Map<String, Object> student(int uid) {
		return DrivingServer.find(Harness.server.students, "Uid", uid);
	}

	/**
	 * The tag follows the support FragmentPagerAdapter naming, android:switcher:<pager
	 * id>:<position>; position 2, for example, is the 科二 page, matching the header order.
	 */
	private View page(int i) {
		return tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	private String rows(int i) {
		return Harness.texts(page(i).findViewById(R.id.list));
	}

	/** Taps the setting icon of the student's row and then the popup's button. */
	private void pop(int i, String name, String action) {
		ListView l = (ListView) page(i).findViewById(R.id.list);
		// Only rows currently laid out as children are searched, and when several start with the
		// name, the last one wins.
		View row = null;
		for (int c = 0; c < l.getChildCount(); c++)
			if (Harness.texts(l.getChildAt(c)).startsWith(name)) row = l.getChildAt(c);
		row.findViewById(R.id.student_item_setting_img).performClick();
		ViewGroup v = (ViewGroup) popup().getContentView();
		// Only shown buttons are matched, so a hidden popup button with the same label is never
		// clicked.
		for (int c = 0; c < v.getChildCount(); c++)
			if (v.getChildAt(c).isShown() && ((Button) v.getChildAt(c)).getText().toString().equals(action))
				v.getChildAt(c).performClick();
		idle();
	}

	/**
	 * The most recent popup of the whole application, so it must be read right after the click
	 * that opened it.
	 */
	private static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks a view of page i that the user can see. */
	private void click(int i, int id) {
		// Asserting visibility first keeps a test from pressing a control the user could not
		// reach.
		assertTrue(page(i).findViewById(id).isShown());
		page(i).findViewById(id).performClick();
		idle();
	}

	private void date(int i, int id, LocalDate d) {
		click(i, id);
		// The picker takes zero-based months, hence getMonthValue() - 1 below (March, 3, becomes
		// 2); submit then writes the date into the field that opened the popup.
		View v = popup().getContentView();
		((DatePicker) v.findViewById(R.id.date_pop_picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		v.findViewById(R.id.date_pop_submit).performClick();
		idle();
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private void toast(String text) {
		// Reset after the check so that a later call cannot pass on this same toast.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private static String text(View v, int id) {
		return Harness.texts(v.findViewById(id));
	}

	@Test
	public void sixPagesWithCountsPagingAndSearch() throws Exception {
		// Eleven copies of student 201 (uids 231 to 241) raise the 科一 count from 2 to 13, more
		// than the first batch of ten rows.
		for (int u = 231; u < 242; u++) {
			Map<String, Object> s = new LinkedHashMap<>(student(201));
			s.put("Uid", u);
			s.put("Xingming", "学员" + u);
			Harness.server.students.add(s);
		}
		open(ALL);
		assertTrue(Harness.texts(tab.findViewById(R.id.pager).getRootView()).startsWith(
				"学员\n搜索学员\n咨询\n（3）\n科一\n（13）\n科二\n（3）\n科三\n（2）\n科四\n（2）\n毕业\n（2）\n小明\n想了解C1报名费用\n"));
		// Opened as a tab, the back arrow is hidden; opened on its own below, it shows and
		// finishes the activity.
		assertFalse(tab.findViewById(R.id.student_back).isShown());
		ListView l = (ListView) page(1).findViewById(R.id.list);
		// Ten rows plus two more items, the last being the footer; tapping it loads the other
		// three and removes the footer, leaving 1 + 13.
		assertEquals(1 + 10 + 1, l.getCount());
		l.getAdapter().getView(l.getCount() - 1, null, l).performClick();
		assertTrue(Harness.waitFor(() -> l.getCount() == 1 + 13 && l.getFooterViewsCount() == 0));

		// With the 科三 column selected, the search intent carries its position, 3.
		tab.findViewById(R.id.student_kesan_linear).performClick();
		tab.findViewById(R.id.search_fragment).performClick();
		Intent search = Shadows.shadowOf(tab).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(3, search.getExtras().getInt("position"));

		Activity home = Harness.start(null, new Intent(tab, StudentActivity.class).putExtra("which", 1));
		assertTrue(home.findViewById(R.id.student_back).isShown());
		home.findViewById(R.id.student_back).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void sortArrowFlipsTheOrderOfEveryPage() throws Exception {
		// Nine copies of graduated student 210 make the 毕业 page 2 + 9 = 11 long, so its second
		// batch must load before the reversed order can put 学员239 first.
		for (int u = 231; u < 240; u++) {
			Map<String, Object> s = new LinkedHashMap<>(student(210));
			s.put("Uid", u);
			s.put("Xingming", "学员" + u);
			Harness.server.students.add(s);
		}
		open(ALL);
		assertTrue(rows(0).startsWith("小明") && rows(2).startsWith("李娜") && rows(5).startsWith("吴刚"));
		ListView graduates = (ListView) page(5).findViewById(R.id.list);
		graduates.getAdapter().getView(graduates.getCount() - 1, null, graduates).performClick();
		assertTrue(Harness.waitFor(() -> graduates.getCount() == 1 + 11));
		// One tap reverses every page at once; a second tap restores the first order.
		tab.findViewById(R.id.student_paixu).performClick();
		assertTrue(Harness.waitFor(() -> rows(0).startsWith("小刚") && rows(2).startsWith("陈静")
				&& rows(4).startsWith("周杰") && rows(5).startsWith("学员239")));
		tab.findViewById(R.id.student_paixu).performClick();
		assertTrue(Harness.waitFor(() -> rows(0).startsWith("小明") && rows(2).startsWith("李娜")));
	}

	@Test
	public void pagesKeepTheirColumnAndCoachWhenRecreated() throws Exception {
		// Built directly rather than through the main tab host, so that recreate can exercise the
		// restored state.
		Harness.signIn(101);
		ActivityController<StudentActivity> c = Robolectric.buildActivity(StudentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StudentActivity.class).putExtra("which", 0)).setup();
		c.get().findViewById(R.id.student_keer_linear).performClick();
		assertTrue(Harness.waitFor(() -> rows(c.get(), 2).startsWith("李娜")));
		StudentActivity a = c.recreate().get();
		assertTrue(Harness.waitFor(() -> rows(a, 2).startsWith("李娜") && rows(a, 5).contains("徐丽")));
	}

	private static String rows(FragmentActivity a, int i) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		// Empty while the pager has not yet restored the fragment or its view, so waitFor keeps
		// asking instead of failing.
		return f == null || f.getView() == null ? "" : Harness.texts(f.getView().findViewById(R.id.list));
	}

	@Test
	public void pauseFromTheRowThenReopen() throws Exception {
		open(ALL);
		LocalDate today = LocalDate.now();
		pop(2, "李娜", "暂停预约");
		// Tomorrow and three days on pass both date checks; the server stores them as start至end.
		date(2, R.id.stop_start_time, today.plusDays(1));
		date(2, R.id.stop_end_time, today.plusDays(3));
		((EditText) page(2).findViewById(R.id.stop_reason)).setText("考试周");
		click(2, R.id.stop_submit);
		assertTrue(Harness.waitFor(() -> rows(2).startsWith("李娜\n（已暂停）")));
		assertEquals(today.plusDays(1) + "至" + today.plusDays(3), student(203).get("ZantingShijian"));
		assertEquals("考试周", student(203).get("_reason"));
		// Pausing sends one push, with the student's phone number as alias.
		DrivingServer.Push p = Harness.server.pushes.get(0);
		assertEquals("暂停提醒：你已被教练暂停预约，如有问题请与教练联系 13900000203", p.title + " " + p.alias);

		pop(2, "李娜", "开启预约");
		click(2, R.id.open_submit);
		assertTrue(Harness.waitFor(() -> rows(2).startsWith("李娜\n已完成")));
		assertEquals(0, student(203).get("ZantingZhuangtai"));
		// Reopening sets the state back to 0 but sends no second push.
		assertEquals(1, Harness.server.pushes.size());
	}

	@Test
	public void pauseDatesInThePastOrEndingBeforeTheStartAreRefused() throws Exception {
		open(ALL);
		LocalDate today = LocalDate.now();
		pop(2, "李娜", "暂停预约");
		// A start before today is refused; later an end before the start is refused, and the end
		// field keeps today's date.
		date(2, R.id.stop_start_time, today.minusDays(1));
		toast("时间已经过去啦！请重新选择");
		date(2, R.id.stop_start_time, today.plusDays(5));
		date(2, R.id.stop_end_time, today.plusDays(4));
		toast("结束时间不正确！请重新选择");
		assertEquals(today.plusDays(5) + "|" + today, text(page(2), R.id.stop_start_time).trim() + "|"
				+ text(page(2), R.id.stop_end_time).trim());
	}

	@Test
	public void passFromTheBottomBarWithTheCoachChosen() throws Exception {
		open(ALL);
		// Opening the pause panel and cancelling it leaves 陈静 chosen, which is what the bottom-bar
		// pass acts on.
		pop(2, "陈静", "暂停预约");
		click(2, R.id.stop_cancel);
		click(2, R.id.student_manager_pass);
		Spinner coaches = (Spinner) page(2).findViewById(R.id.choose_coach_spinner);
		assertTrue(Harness.waitFor(() -> coaches.getCount() == 2));
		assertEquals("请选择科目三教练", text(page(2), R.id.choose_coach_txt).trim());
		click(2, R.id.pass_cancel);
		// Reopening the panel must build a fresh adapter rather than reuse the first one.
		Object first = coaches.getAdapter();
		click(2, R.id.student_manager_pass);
		assertTrue(Harness.waitFor(() -> coaches.getAdapter() != first));
		assertEquals(2, coaches.getCount());
		// Index 1 is coach 102, who takes the student into 科三.
		coaches.setSelection(1);
		idle();
		click(2, R.id.pass_submit);
		assertTrue(Harness.waitFor(() -> !rows(2).contains("陈静")));
		assertEquals("科三 102", student(205).get("Kemu") + " " + student(205).get("Jid"));
	}

	@Test
	public void passFromTheRowMovesTheStudentOn() throws Exception {
		open(ALL);
		// 张伟 (uid 201) moves from 科一 to 科二 keeping coach 101; 周杰 (uid 209) passing 科四 lands first
		// on the graduate page.
		pop(1, "张伟", "科一通过");
		assertTrue(Harness.waitFor(() -> rows(2).contains("张伟") && !rows(1).contains("张伟")));
		pop(4, "周杰", "科四通过");
		assertTrue(Harness.waitFor(() -> rows(5).startsWith("周杰")));
		assertEquals("科二 101 毕业", student(201).get("Kemu") + " " + student(201).get("Jid") + " " + student(209).get("Kemu"));
	}

	@Test
	public void graduateAndPinFromTheRow() throws Exception {
		open(ALL);
		pop(3, "黄强", "置顶");
		assertTrue(Harness.waitFor(() -> rows(3).startsWith("黄强")));
		pop(3, "赵敏", "毕业");
		assertTrue(Harness.waitFor(() -> rows(5).contains("赵敏") && !rows(3).contains("赵敏")));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void transferToAnotherCoachWithAReason() throws Exception {
		open(ALL);
		// The transfer spinner holds one coach; submitting moves the student to coach 102 with the
		// reason and pushes a notice to the student.
		pop(3, "赵敏", "转出");
		Spinner coaches = (Spinner) page(3).findViewById(R.id.change_coach_spinner);
		assertTrue(Harness.waitFor(() -> coaches.getCount() == 1));
		assertEquals("李志强", Harness.texts(coaches).trim());
		((EditText) page(3).findViewById(R.id.change_reason)).setText("搬家");
		click(3, R.id.change_submit);
		assertTrue(Harness.waitFor(() -> !rows(3).contains("赵敏")));
		assertEquals("102 搬家", student(207).get("Jid") + " " + student(207).get("_reason"));
		DrivingServer.Push p = Harness.server.pushes.get(0);
		assertEquals("转出提醒：您的教练一将您转给其他教练，如有疑问请与教练联系 13900000207", p.title + " " + p.alias);
	}

	@Test
	public void sleepFromTheSubjectPageAndWakeOnTheKesiPage() throws Exception {
		open(ALL);
		// Choosing 李娜 and pressing the bottom-bar button sleeps her: she leaves page 2 for page 4
		// with IsXiumian 1.
		pop(2, "李娜", "暂停预约");
		click(2, R.id.stop_cancel);
		click(2, R.id.student_manager_out);
		click(2, R.id.out_submit);
		assertTrue(Harness.waitFor(() -> rows(4).startsWith("李娜") && !rows(2).contains("李娜")));
		assertEquals(1, student(203).get("IsXiumian"));
		// On page 4 the same button wakes instead, with its own confirmation text; waking 杨磊
		// returns him to page 2.
		assertEquals("学员唤醒", text(page(4), R.id.student_manager_txt).trim());
		pop(4, "杨磊", "转出");
		click(4, R.id.change_cancel);
		click(4, R.id.student_manager_out);
		assertEquals("你确定这些学员唤醒吗？", text(page(4), R.id.sleep_linear_txt).trim());
		click(4, R.id.out_submit);
		assertTrue(Harness.waitFor(() -> rows(2).contains("杨磊") && !rows(4).contains("杨磊")));
		assertEquals(0, student(206).get("IsXiumian"));
	}

	@Test
	public void checksKeepTheirToasts() throws Exception {
		Harness.tab(Harness.main(), "student");
		toast("你还没有登陆，请先登录");
		open(ALL);
		click(2, R.id.student_manager_out);
		toast("您还没有选择需要操作的学员");
		// Page 0 refuses pass and pause and opens neither panel.
		click(0, R.id.student_manager_pass);
		toast("您不能操作此列");
		click(0, R.id.student_manager_stop);
		toast("您不能操作此列");
		assertFalse(page(0).findViewById(R.id.pass_linear).isShown() || page(0).findViewById(R.id.stop_linear).isShown());
		click(5, R.id.student_manager_out);
		toast("您还没有选择需要操作的学员");
		assertFalse(page(5).findViewById(R.id.out_linear).isShown());
		// 杨磊 is asleep, so after choosing him, pass is refused.
		pop(4, "杨磊", "转出");
		click(4, R.id.change_cancel);
		click(4, R.id.student_manager_pass);
		toast("该学员休眠，无法通过考试");
		assertFalse(page(4).findViewById(R.id.pass_linear).isShown());

		// Signing in again with the last four flags cleared: both the popup pause and all four
		// bottom-bar actions are refused.
		open("1,1,1,1,1,0,0,0,0");
		pop(2, "李娜", "暂停预约");
		toast("你无权设置此功能");
		assertFalse(page(2).findViewById(R.id.stop_linear).isShown());
		for (int id : new int[]{R.id.student_manager_stop, R.id.student_manager_pass, R.id.student_manager_change,
				R.id.student_manager_out}) {
			click(2, id);
			toast("你无权设置此功能");
		}
	}

	@Test
	public void searchANameOrPhoneOnTheCurrentPageAndActOnTheHit() throws Exception {
		open(ALL);
		tab.findViewById(R.id.student_keer_linear).performClick();
		// Search starts on the selected 科二 column, and a phone number finds 刘洋, who is paused.
		tab.findViewById(R.id.search_fragment).performClick();
		Activity search = Harness.start(tab, Shadows.shadowOf(tab).getNextStartedActivity());
		((EditText) search.findViewById(R.id.search_edit)).setText("13900000204");
		search.findViewById(R.id.search_search_txt).performClick();
		ListView hits = (ListView) search.findViewById(R.id.list);
		assertTrue(Harness.waitFor(() -> Harness.texts(hits).startsWith("刘洋\n（已暂停）")));
		hits.getChildAt(0).findViewById(R.id.student_item_setting_img).performClick();
		ViewGroup v = (ViewGroup) popup().getContentView();
		// For a paused student the popup's pause button reads 开启预约 and opens the reopen panel
		// inside the search screen.
		assertEquals("开启预约", ((Button) v.findViewById(R.id.btn_stop)).getText().toString());
		v.findViewById(R.id.btn_stop).performClick();
		idle();
		assertTrue(search.findViewById(R.id.open_linear).isShown());
		search.findViewById(R.id.open_submit).performClick();
		assertTrue(Harness.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, student(204).get("ZantingZhuangtai"));

		tab.findViewById(R.id.student_zixun_linear).performClick();
		tab.findViewById(R.id.search_fragment).performClick();
		search = Harness.start(tab, Shadows.shadowOf(tab).getNextStartedActivity());
		((EditText) search.findViewById(R.id.search_edit)).setText("小红");
		search.findViewById(R.id.search_search_txt).performClick();
		ListView consults = (ListView) search.findViewById(R.id.list);
		assertTrue(Harness.waitFor(() -> Harness.texts(consults).equals("小红\n")));
	}
}
