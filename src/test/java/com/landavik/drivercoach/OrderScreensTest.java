/*
 * Exercises the order, progress and census (工单) screens against Harness's test server. It covers
 * opening an order by id, the buttons and progress steps that each state shows, and actions that
 * accept, hand over, cancel, mark a missed class (爽约), review and settle an order. It also covers
 * paging through lists and keeping the chosen tab across recreation. Helpers at the bottom read
 * the screens back: buttons joins the visible action labels in BUTTONS order, steps counts lit
 * step icons, rows counts list items without header or footer, and page finds a pager fragment by
 * the tag FragmentPagerAdapter gives it. Tests check the views and the server's stored orders,
 * pushes and reviews, waiting with Harness.waitFor and advancing timed re-reads with poll.
 */
package com.landavik.drivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.drivercoach.view.activity.census.CensusAcctivity;
import com.landavik.drivercoach.view.activity.home.LoginActivity;
import com.landavik.drivercoach.view.activity.home.MainActivity;
import com.landavik.drivercoach.view.activity.order.ChangeOrderActivity;
import com.landavik.drivercoach.view.activity.order.NewOrderActivity;
import com.landavik.drivercoach.view.activity.order.PayActivity;
import com.landavik.drivercoach.view.activity.order.ReviewActivity;
import com.landavik.drivercoach.view.activity.progress.ProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.DrivingServer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	/**
	 * This fixed order makes buttons() output comparable as one string, such as "接单 转单 结算".
	 */
	private static final int[] BUTTONS = {R.id.new_order_receive, R.id.new_order_change, R.id.new_order_refuse,
			R.id.new_order_clear, R.id.new_order_review, R.id.new_order_shuangyue, R.id.new_order_pay};

	@Test
	public void bookedSlotListsItsOrdersPageByPage() throws Exception {
		Harness.device();
		Harness.signIn(101);
		for (int i = 0; i < 9; i++) {
			// Each copy keeps order 301's other fields and changes only its id. Copying into a new
			// map leaves the stored original untouched.
			Map<String, Object> o = new LinkedHashMap<>(order(301));
			o.put("DingdanId", 1101 + i);
			Harness.server.orders.add(o);
		}
		Activity work = Harness.tab(Harness.main(), "work");
		GridView grid = (GridView) work.findViewById(R.id.myGridView);
		assertTrue(Harness.waitFor(() -> grid.getAdapter() != null));
		// Grid item 0 is the booked slot. Its list then holds eleven orders, so the first page
		// shows ten with a footer, and clicking the footer brings the eleventh.
		grid.performItemClick(null, 0, 0);
		Activity list = follow(work);
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertTrue(Harness.waitFor(() -> rows(lv) == 10));
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		assertTrue(Harness.waitFor(() -> rows(lv) == 11 && lv.getFooterViewsCount() == 0));
		// Position 2 of the list is order 302 in the list's own sort, which the opened screen's
		// order number confirms.
		lv.performItemClick(null, 2, 0);
		NewOrderActivity order = follow(list);
		assertTrue(Harness.waitFor(() -> text(order, R.id.new_order_id).equals(order(302).get("Danhao"))));
	}

	@Test
	public void orderScreenActionsReachTheServer() throws Exception {
		Harness.device();
		Harness.signIn(101);
		NewOrderActivity a = open(301);
		assertEquals("李娜", text(a, R.id.new_order_name));
		// Accepting moves the stored state to "3", lights the first step and sets the order's
		// coach Jid to the signed-in 101.
		a.findViewById(R.id.new_order_receive).performClick();
		assertTrue(Harness.waitFor(() -> "3".equals(state(301)) && steps(a) == 1));
		assertEquals("101", String.valueOf(order(301).get("Jid")));
		// The screen re-reads the state on a timer, so idling the looper for a second is what
		// swaps in the buttons for the accepted order.
		poll();
		assertTrue(Harness.waitFor(() -> buttons(a).equals("销单 结算")));
		a.findViewById(R.id.new_order_phone_linear).performClick();
		assertEquals("tel:13900000203", Shadows.shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.new_order_progress).performClick();
		Intent p = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ProgressActivity.class.getName(), p.getComponent().getClassName());
		// The progress screen is opened for the order's student, id 203, passed as the xid extra.
		assertEquals(203, p.getIntExtra("xid", 0));

		NewOrderActivity cancel = open(305);
		// On order 305 this button answers the student's request. It moves the state to "2",
		// records one push, and closes the screen.
		cancel.findViewById(R.id.new_order_refuse).performClick();
		assertTrue(Harness.waitFor(() -> "2".equals(state(305)) && Harness.server.pushes.size() == 1));
		assertTrue(cancel.isFinishing());
		assertEquals("13900000208", Harness.server.pushes.get(0).alias);

		NewOrderActivity miss = open(303);
		// The 爽约 action sets state "4" and sends a push whose title starts with 爽约提醒.
		miss.findViewById(R.id.new_order_shuangyue).performClick();
		assertTrue(Harness.waitFor(() -> "4".equals(state(303)) && Harness.server.pushes.size() == 2));
		assertTrue(miss.isFinishing());
		assertTrue(Harness.server.pushes.get(1).title.startsWith("爽约提醒"));
	}

	@Test
	public void orderScreenTappedOrClosedBeforeItsDetailArrives() throws Exception {
		Harness.device();
		Harness.signIn(101);
		ActivityController<NewOrderActivity> c;
		// The server answers only once this block ends, so every tap comes before the detail.
		synchronized (Harness.server) {
			c = Robolectric.buildActivity(NewOrderActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class).putExtra("orderid", 302)).setup();
			// These taps need the order's detail, so before it arrives they start nothing and
			// leave the screen open.
			for (int id : new int[] {R.id.new_order_progress, R.id.new_order_pay, R.id.new_order_change}) {
				c.get().findViewById(id).performClick();
			}
			assertNull(Shadows.shadowOf(c.get()).getNextStartedActivity());
			assertFalse(c.get().isFinishing());
			// The screen is finished and destroyed while the server is still held, so the reply
			// reaches an activity that is already gone.
			c.get().finish();
			c.pause().stop().destroy();
		}
		NewOrderActivity a = c.get();
		// The late reply is still written into the destroyed activity's views.
		assertTrue(Harness.waitFor(() -> text(a, R.id.new_order_id).length() > 0));
		// A closed screen does not go on polling the state.
		order(302).put("Zhuangtai", 6);
		// Here waitFor is expected to give up: a destroyed screen keeps no timer, so the state
		// change never reaches its buttons.
		assertFalse(Harness.waitFor(() -> buttons(a).equals("评价 结算")));
	}

	@Test
	public void orderScreenShowsTheButtonsAndStepsOfEachState() throws Exception {
		Harness.device();
		Harness.signIn(101);
		// Each case gives the order id, the labels expected in BUTTONS order, and the number of
		// lit steps. For example, 303 shows 评价 爽约 结算 with two steps lit, while 309 shows only 结算
		// and no step.
		String[][] cases = {{"301", "接单 转单 结算", "0"}, {"302", "转单 销单 结算", "1"}, {"303", "评价 爽约 结算", "2"},
				{"304", "结算", "3"}, {"305", "转单 同意销单 结算", "0"}, {"309", "结算", "0"}};
		for (String[] c : cases) {
			NewOrderActivity a = open(Integer.parseInt(c[0]));
			assertEquals(c[0], c[1], buttons(a));
			assertEquals(c[0], Integer.parseInt(c[2]), steps(a));
		}
		// The poll follows a state the student or the class moves on.
		NewOrderActivity a = open(302);
		// The state is changed on the server after the screen opened, so only the timed re-read
		// can bring in 评价 结算 and two lit steps.
		order(302).put("Zhuangtai", 6);
		poll();
		assertTrue(Harness.waitFor(() -> buttons(a).equals("评价 结算") && steps(a) == 2));
		// A settled order of the 爽约 module offers 爽约, and the server takes it.
		order(304).put("mokuai", 1);
		NewOrderActivity settled = open(304);
		assertEquals("爽约 结算", buttons(settled));
		settled.findViewById(R.id.new_order_shuangyue).performClick();
		assertTrue(Harness.waitFor(() -> "4".equals(state(304)) && settled.isFinishing()));
	}

	@Test
	public void payRefusesAnEmptyAmountThenSettles() throws Exception {
		Harness.device();
		Harness.signIn(101);
		NewOrderActivity a = open(302);
		a.findViewById(R.id.new_order_pay).performClick();
		// Tapping 结算 finishes the order screen and hands over to PayActivity.
		assertTrue(a.isFinishing());
		PayActivity pay = follow(a);
		// The amount due comes from the order, formatted with one decimal and 元.
		assertEquals("120.0元", text(pay, R.id.pay_price));
		pay.findViewById(R.id.pay_submit).performClick();
		assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.pay_money)).setText("100");
		// The chosen way is stored on the order as _way, here 微信.
		pay.findViewById(R.id.pay_weixin).performClick();
		pay.findViewById(R.id.pay_submit).performClick();
		assertTrue(Harness.waitFor(() -> "7".equals(state(302)) && pay.isFinishing()));
		assertEquals("微信", order(302).get("_way"));
		View today = census(0);
		// The census test reads 1 150.0 15.0 before any settling. Receiving 100 here adds one
		// service and 100.0; in both readings the third figure is a tenth of the second.
		assertEquals("2 250.0 25.0", income(today));
	}

	@Test
	public void handOverListsTheOtherCoachesAndMovesTheOrder() throws Exception {
		Harness.device();
		Harness.signIn(101);
		NewOrderActivity a = open(301);
		a.findViewById(R.id.new_order_change).performClick();
		ChangeOrderActivity change = follow(a);
		ListView lv = (ListView) change.findViewById(R.id.change_order_list);
		assertTrue(Harness.waitFor(() -> lv.getAdapter() != null));
		// Only one coach is listed, and the signed-in coach is not among them. Picking that coach
		// moves the order's Jid to 102 and closes the screen.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("李志强", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		assertTrue(Harness.waitFor(() -> "102".equals(String.valueOf(order(301).get("Jid"))) && change.isFinishing()));
		assertEquals("转单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewOfTheStudentIsStoredAndReturnsOk() throws Exception {
		Harness.device();
		Harness.signIn(101);
		NewOrderActivity a = open(303);
		a.findViewById(R.id.new_order_review).performClick();
		// The review is started for a result, so the order screen can update once it comes back.
		Intent forResult = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ReviewActivity.class.getName(), forResult.getComponent().getClassName());
		ReviewActivity review = (ReviewActivity) Harness.start(null, forResult);
		int before = Harness.server.studentReviews.size();
		review.findViewById(R.id.order_review_submit).performClick();
		// An empty review is refused locally and nothing is stored.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) review.findViewById(R.id.order_review_content)).setText("侧方停车进步明显");
		review.findViewById(R.id.order_review_submit).performClick();
		assertTrue(Harness.waitFor(review::isFinishing));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(review).getResultCode());
		assertEquals(before + 1, Harness.server.studentReviews.size());
		Map<String, Object> r = Harness.server.studentReviews.get(before);
		// The stored review carries the text, the order's student 205 and its subject 科二, and the
		// order is marked with IsJiaolianPing 1.
		assertEquals("侧方停车进步明显 205 科二", r.get("Pingjia") + " " + r.get("Xid") + " " + r.get("Kemu"));
		assertEquals("1", String.valueOf(order(303).get("IsJiaolianPing")));
		// Feeding RESULT_OK back to the order screen hides 评价, leaving 爽约 结算.
		Shadows.shadowOf(a).receiveResult(forResult, Activity.RESULT_OK, null);
		assertEquals("爽约 结算", buttons(a));
	}

	@Test
	public void progressShowsHoursAndTheStudentsReviews() throws Exception {
		Harness.device();
		for (int i = 0; i < 10; i++) {
			// Each extra review copies the first stored one with a new Jpid, dated 30 or more days
			// before the server's today so that it sorts after the seeded ones.
			Map<String, Object> r = new LinkedHashMap<>(Harness.server.studentReviews.get(0));
			r.put("Jpid", 1551 + i);
			r.put("Shijian", Harness.server.today.minusDays(30 + i) + " 18:00:00");
			Harness.server.studentReviews.add(r);
		}
		Harness.signIn(101);
		NewOrderActivity a = open(301);
		a.findViewById(R.id.new_order_progress).performClick();
		ProgressActivity p = follow(a);
		// Both subject pages load separately, so the wait covers the first page's reviews and the
		// second page's hours.
		assertTrue(Harness.waitFor(() -> page(p, 0) != null && page(p, 1) != null
				&& Harness.texts(page(p, 0)).contains("倒车入库掌握得不错")
				&& text(page(p, 1), R.id.subject_has_txt).length() > 0));
		View k2 = page(p, 0);
		assertEquals("8 12", text(k2, R.id.subject_use_txt) + " " + text(k2, R.id.subject_has_txt));
		assertTrue(Harness.texts(k2).contains("坡道起步还要多练"));
		assertEquals("0 16", text(page(p, 1), R.id.subject_use_txt) + " " + text(page(p, 1), R.id.subject_has_txt));
		View bar = k2.findViewById(R.id.numberbar1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		// The bar draws its figure as text, which is read back as the first text event on the
		// shadow canvas.
		assertEquals("40%", Shadows.shadowOf(canvas).getDrawnTextEvent(0).text);
		ListView reviews = (ListView) k2.findViewById(R.id.list);
		// Ten reviews fill the first page. The footer then loads the other two, giving twelve and
		// no footer.
		assertEquals(10, rows(reviews));
		reviews.getAdapter().getView(reviews.getCount() - 1, null, reviews).performClick();
		assertTrue(Harness.waitFor(() -> rows(reviews) == 12 && reviews.getFooterViewsCount() == 0));
	}

	@Test
	public void censusTabShowsIncomeAndOrdersAndOpensAnOrder() throws Exception {
		Harness.device();
		for (int i = 0; i < 7; i++) {
			Map<String, Object> o = new LinkedHashMap<>(order(301));
			o.put("DingdanId", 1101 + i);
			Harness.server.orders.add(o);
		}
		Harness.signIn(101);
		View today = census(0);
		assertEquals("1 150.0 15.0", income(today));
		ListView lv = (ListView) today.findViewById(R.id.list);
		assertTrue(Harness.waitFor(() -> rows(lv) == 10));
		// Position 1 of today's list opens order 305; the intent is recorded on the application,
		// not on the census screen.
		lv.performItemClick(null, 1, 0);
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(305, i.getIntExtra("orderid", 0));
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		assertTrue(Harness.waitFor(() -> rows(lv) == 12));
		CensusAcctivity c = (CensusAcctivity) today.getContext();
		View pager = c.findViewById(R.id.pager);
		// The third tab is two pages away. That is outside ViewPager's default off-screen limit of
		// one, so FragmentPagerAdapter detaches page 0 once the scroll has ended.
		c.findViewById(R.id.recommend_coach).performClick();
		// The pager's scroll runs to its end, as the frames do on a phone; only then is page 0 let go.
		assertTrue(Harness.waitFor(() -> {
			pager.computeScroll();
			return page(c, 0) == null;
		}));
		// Returning to the first tab builds its page again and loads its first ten orders anew.
		c.findViewById(R.id.star_coach).performClick();
		assertTrue(Harness.waitFor(() -> page(c, 0) != null
				&& rows((ListView) page(c, 0).findViewById(R.id.list)) == 10));
	}

	@Test
	public void censusAndProgressPagesKeepTheirTabWhenRecreated() throws Exception {
		Harness.device();
		Harness.signIn(101);
		ActivityController<CensusAcctivity> census = Robolectric.buildActivity(CensusAcctivity.class).setup();
		census.get().findViewById(R.id.good_review_coach).performClick();
		assertTrue(Harness.waitFor(() -> page(census.get(), 1) != null
				&& text(page(census.get(), 1), R.id.census_get_money).length() > 0));
		String week = income(page(census.get(), 1));
		// Recreation has to restore tab 1 and its week figures; week holds the text read before.
		CensusAcctivity c = census.recreate().get();
		assertTrue(Harness.waitFor(() -> page(c, 1) != null && week.equals(income(page(c, 1)))));

		ActivityController<ProgressActivity> progress = Robolectric.buildActivity(ProgressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class).putExtra("xid", 203)).setup();
		assertTrue(Harness.waitFor(() -> page(progress.get(), 1) != null
				&& text(page(progress.get(), 1), R.id.subject_has_txt).length() > 0));
		// The progress screen likewise comes back on its second page with the same hours.
		ProgressActivity p = progress.recreate().get();
		assertTrue(Harness.waitFor(() -> page(p, 1) != null
				&& "0 16".equals(text(page(p, 1), R.id.subject_use_txt) + " " + text(page(p, 1), R.id.subject_has_txt))));
	}

	@Test
	public void censusTabSignedOutAsksForSignIn() throws Exception {
		Harness.device();
		Harness.tab(Harness.main(), "census");
		assertEquals("您还未登录，请先登陆", ShadowToast.getTextOfLatestToast());
		// The login request is recorded on the application, as the census tab itself starts it.
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void censusPagesPageByTen() throws Exception {
		Harness.device();
		Harness.signIn(101);
		View month = census(1), all = census(2);
		ListView ml = (ListView) month.findViewById(R.id.list), al = (ListView) all.findViewById(R.id.list);
		assertTrue(Harness.waitFor(() -> rows(ml) == 10 && rows(al) == 10));
		// The month list holds exactly ten, so it has no footer, while the all-time list loads
		// four more on the footer's click.
		assertEquals(0, ml.getFooterViewsCount());
		al.getAdapter().getView(al.getCount() - 1, null, al).performClick();
		assertTrue(Harness.waitFor(() -> rows(al) == 14 && al.getFooterViewsCount() == 0));
	}

	private static Map<String, Object> order(int id) {
		// Returns the server's live map, so put() on it changes what the server answers next.
		return DrivingServer.find(Harness.server.orders, "DingdanId", id);
	}

	private static String state(int id) {
		// String.valueOf compares the state the same way whether it is stored as a number or as
		// text.
		return String.valueOf(order(id).get("Zhuangtai"));
	}

	private static NewOrderActivity open(int id) {
		NewOrderActivity a = (NewOrderActivity) Harness.start(null,
				new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class).putExtra("orderid", id));
		// The order number is filled in only once the detail arrives, so the returned screen is
		// fully loaded.
		assertTrue(Harness.waitFor(() -> text(a, R.id.new_order_id).length() > 0));
		return a;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from) {
		// Starts whichever activity the given screen requested last; the caller's variable type
		// picks T, unchecked.
		return (T) Harness.start(null, Shadows.shadowOf(from).getNextStartedActivity());
	}

	private static void poll() {
		// Runs the main-looper tasks due within the next second, which includes the order screen's
		// timed re-read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String buttons(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int id : BUTTONS) {
			Button b = (Button) a.findViewById(id);
			if (b.getVisibility() == View.VISIBLE) {
				// Labels are joined by single spaces in BUTTONS order, skipping hidden buttons.
				sb.append(sb.length() == 0 ? "" : " ").append(b.getText());
			}
		}
		return sb.toString();
	}

	private static int steps(Activity a) {
		int[] ids = {R.id.current_order_receive, R.id.current_order_serviceing, R.id.current_order_service};
		int[] lit = {R.drawable.receive_ok_press, R.drawable.serviceing_press, R.drawable.sevice_ok_press};
		int n = 0;
		for (int i = 0; i < 3; i++) {
			ImageView img = (ImageView) a.findViewById(ids[i]);
			// A step counts as lit when its drawable was created from the pressed resource; for
			// example, an accepted order gives 1.
			n += Shadows.shadowOf(img.getDrawable()).getCreatedFromResId() == lit[i] ? 1 : 0;
		}
		return n;
	}

	private static int rows(ListView lv) {
		// Leaves only data rows, so 10 means one full page whether or not the load-more footer is
		// still there.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The 工单 tab on the given page, once its income line is in. */
	private static View census(int i) {
		MainActivity main = Harness.main();
		CensusAcctivity c = Harness.tab(main, "census");
		// Page 0 is star_coach, 1 is good_review_coach and 2 is recommend_coach.
		int[] tabs = {R.id.star_coach, R.id.good_review_coach, R.id.recommend_coach};
		c.findViewById(tabs[i]).performClick();
		// Figures load asynchronously, so the page is returned only once the income text is set.
		assertTrue(Harness.waitFor(() -> page(c, i) != null && text(page(c, i), R.id.census_get_money).length() > 0));
		return page(c, i);
	}

	private static View page(android.support.v4.app.FragmentActivity a, int i) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position.
		// A page that is missing or has been let go yields null.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return f == null ? null : f.getView();
	}

	private static String income(View page) {
		// Joins the service count, the money received and the money given, in that order.
		return text(page, R.id.census_service_num) + " " + text(page, R.id.census_get_money) + " "
				+ text(page, R.id.census_give_money);
	}
}
