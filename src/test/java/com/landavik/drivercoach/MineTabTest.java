/*
 * Covers the 我的 and 更多 tabs hosted in MainActivity, plus the screens they open: reviews, the
 * report, settings and the head photo. Every case checks against Harness's freshly seeded server.
 * click pops the intent a tap started, opens reads its class, month waits for both groups of month
 * figures, and reviews opens the review screen from 我的 and waits for given tab labels. Native
 * graphics mode makes bitmaps hold real pixels, which the photo test measures and decodes. Toast
 * counts are not reset inside a test, so answer is passed the number of toasts already seen.
 */
package com.landavik.drivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.view.activity.feedback.FeedBackListActivity;
import com.landavik.drivercoach.view.activity.home.LoginActivity;
import com.landavik.drivercoach.view.activity.home.MainActivity;
import com.landavik.drivercoach.view.activity.home.MineActivity;
import com.landavik.drivercoach.view.activity.home.MineInfoActivity;
import com.landavik.drivercoach.view.activity.home.MoreActivity;
import com.landavik.drivercoach.view.activity.home.MoreMineActivity;
import com.landavik.drivercoach.view.activity.home.PhotoActivity;
import com.landavik.drivercoach.view.activity.message.MessageListActivity;
import com.landavik.drivercoach.view.activity.report.ReportActivity;
import com.landavik.drivercoach.view.activity.review.ReviewActivity;
import com.landavik.drivercoach.view.activity.setting.SettingListActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** 我的 and 更多: the month figures, reviews, report, the more tab and the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the Intent the screen then started (null if none). */
	private static Intent click(Activity a, int id) {
		// The started intent is consumed from the shadow's queue, so a second call sees only a
		// later start.
		a.findViewById(id).performClick();
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Fails with a NullPointerException when the click started nothing.
	 */
	private static String opens(Activity a, int id) {
		return click(a, id).getComponent().getClassName();
	}

	/** 销单 / 拒单率 / 投诉 and 服务 / 收入 / 支出 as the screen shows them, once both replies are in. */
	private static String month(Activity a) {
		// Only one field of each group is waited on; the other fields in that group are read as
		// they stand once it has text.
		assertTrue(Harness.waitFor(() -> text(a, R.id.home_mine_tousu).length() > 0
				&& text(a, R.id.home_mine_give_money).length() > 0));
		return text(a, R.id.home_mine_xiaodan) + " " + text(a, R.id.home_mine_judan) + " " + text(a, R.id.home_mine_tousu)
				+ " " + text(a, R.id.home_mine_service_num) + " " + text(a, R.id.home_mine_get_money) + " "
				+ text(a, R.id.home_mine_give_money);
	}

	@Test
	public void mineShowsTheMonthAndAsksForSignIn() throws Exception {
		Harness.device();
		MainActivity main = Harness.main();
		MineInfoActivity out = Harness.tab(main, "mine");
		assertEquals("用户", text(out, R.id.mine_name));
		out.findViewById(R.id.home_mine_review).performClick();
		assertEquals("你还没有登陆，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), opens(out, R.id.mine_login));

		Harness.signIn(101);
		// Signing in does not redraw the screen already built, so the tab is launched again to
		// show the coach.
		MineInfoActivity mine = Harness.tab(main, "mine");
		// month: 10 orders, 2 cancelled, one 1–2★ review; settled: 4 orders, 570 in, 57 out
		assertEquals("2次 20.0% 1 4次 570.0元 57.0元", month(mine));
		assertEquals("王建国", text(mine, R.id.mine_name));
		assertEquals(MineActivity.class.getName(), opens(mine, R.id.mine_login));
		assertEquals(ReviewActivity.class.getName(), opens(mine, R.id.home_mine_review));
		assertEquals(ReportActivity.class.getName(), opens(mine, R.id.home_mine_report));
		// 更多's 我的 entry opens a second screen that must show the same figures.
		MoreMineActivity twin = (MoreMineActivity) Harness.start(null, click(Harness.tab(main, "more"), R.id.mine_content_mine));
		assertEquals("2次 20.0% 1 4次 570.0元 57.0元", month(twin));
		assertEquals(MineActivity.class.getName(), opens(twin, R.id.mine_linear));
		// Signed out on the profile, the tab drops the coach's figures when it shows again.
		Harness.start(null, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)).findViewById(R.id.mine_out)
				.performClick();
		// onStart is called on the existing instance rather than a new one, so this proves the
		// screen re-reads the sign-in each time it is shown.
		new Instrumentation().callActivityOnStart(mine);
		assertEquals("用户", text(mine, R.id.mine_name));
		for (int id : new int[] {R.id.home_mine_xiaodan, R.id.home_mine_judan, R.id.home_mine_tousu,
				R.id.home_mine_service_num, R.id.home_mine_get_money, R.id.home_mine_give_money}) {
			assertEquals("", text(mine, id));
		}
	}

	/**
	 * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so only
	 * pages it has already created can be found this way.
	 */
	private static ListView page(ReviewActivity a, int i) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i)
				.getView().findViewById(R.id.list);
	}

	/** The coach's 点评记录, opened from 我的, once its tab labels read as given. */
	private static ReviewActivity reviews(int uid, String tabs) throws Exception {
		// Each call restarts and reseeds the server, so the counts never include changes made by
		// other tests.
		Harness.device();
		Harness.signIn(uid);
		ReviewActivity rev = (ReviewActivity) Harness.start(null, click(Harness.tab(Harness.main(), "mine"), R.id.home_mine_review));
		assertTrue(Harness.waitFor(() -> tabs.equals(tabs(rev))));
		return rev;
	}

	@Test
	public void reviewsShowPerTabWithCountsAndMore() throws Exception {
		ReviewActivity rev = reviews(101, "全部（12） 好评（8） 中评（2） 差评（2）");
		ListView all = page(rev, 0);
		assertTrue(Harness.waitFor(() -> all.getChildCount() > 1));
		View row = all.getChildAt(1);
		assertEquals(5, ((RatingBar) row.findViewById(R.id.review_star)).getRating(), 0);
		// Row 0 is the header, so row 1 is the newest review: five stars, then its time and text.
		assertEquals(Harness.server.today + " 19:30:00\n非常耐心，推荐\n", Harness.texts(row));
		// 10 rows, the header and the 加载更多 footer; the footer brings the last 2 and goes
		assertEquals(12, all.getAdapter().getCount());
		// A fresh footer view is clicked. Afterwards the count goes from 12 (10 rows, header,
		// footer) to 13 (12 rows, header), since the footer goes once the last 2 arrive.
		all.getAdapter().getView(11, null, all).performClick();
		assertTrue(Harness.waitFor(() -> all.getAdapter().getCount() == 13));
		// Row 12, the last one loaded, is the oldest review, dated 44 days back.
		assertEquals(Harness.server.today.minusDays(44) + " 19:30:00\n教得挺好\n", Harness.texts(all.getAdapter().getView(12, null, all)));
	}

	@Test
	public void reviewCountsAreTheCoachsOwnPerTab() throws Exception {
		ReviewActivity rev = reviews(102, "全部（2） 好评（2） 中评（0） 差评（0）");
		// an empty page has only its header: no rows, no 加载更多
		assertEquals(1, page(rev, 2).getAdapter().getCount());
		// The 好评 page holds the header and coach 102's two good reviews, with no footer.
		assertEquals(3, page(rev, 1).getAdapter().getCount());
	}

	@Test
	public void reviewPagesKeepTheirTabAndCoachWhenRecreated() throws Exception {
		Harness.device();
		Harness.signIn(102);
		String tabs = "全部（2） 好评（2） 中评（0） 差评（0）";
		ActivityController<ReviewActivity> c = Robolectric.buildActivity(ReviewActivity.class).setup();
		assertTrue(Harness.waitFor(() -> tabs.equals(tabs(c.get()))));
		// recreate destroys and rebuilds the activity from its saved state; the rebuilt pages must
		// still load coach 102's reviews on the right tabs.
		ReviewActivity rev = c.recreate().get();
		assertTrue(Harness.waitFor(() -> tabs.equals(tabs(rev))));
		assertEquals(3, page(rev, 1).getAdapter().getCount());
	}

	private static String tabs(ReviewActivity rev) {
		return text(rev, R.id.review_all) + " " + text(rev, R.id.review_good) + " " + text(rev, R.id.review_center) + " "
				+ text(rev, R.id.review_bad);
	}

	@Test
	public void reportShowsItsSixRowsColouredByType() throws Exception {
		Harness.device();
		Harness.signIn(101);
		Activity report = Harness.start(null, click(Harness.tab(Harness.main(), "mine"), R.id.home_mine_report));
		ListView list = (ListView) report.findViewById(R.id.list);
		// Seven children are the header plus six rows, so the rows start at index 1.
		assertTrue(Harness.waitFor(() -> list.getChildCount() == 7));
		String[] rows = {"快速接单\n5e币", "课时费\n100元", "信息费\n20元", "保险费\n2元", "完成上课\n5e币", "学员好评\n10e币"};
		for (int i = 0; i < 6; i++) {
			View row = list.getChildAt(i + 1);
			assertEquals(rows[i] + "\n", Harness.texts(row));
			// Rows 2 and 3 (信息费, 保险费) are grey and every other row is orange.
			assertEquals(Color.parseColor(i == 2 || i == 3 ? "#969696" : "#F19228"),
					((TextView) row.findViewById(R.id.report_item_amount)).getCurrentTextColor());
		}
	}

	@Test
	public void moreTabOpensItsLinks() throws Exception {
		Harness.device();
		MainActivity main = Harness.main();
		MoreActivity out = Harness.tab(main, "more");
		assertEquals("未登录", text(out, R.id.mine_phone));
		assertEquals(LoginActivity.class.getName(), opens(out, R.id.mine_phone));
		Harness.signIn(101);
		MoreActivity more = Harness.tab(main, "more");
		assertEquals("13800000001", text(more, R.id.mine_phone));
		assertEquals(MineActivity.class.getName(), opens(more, R.id.mine_phone));
		Intent dial = click(more, R.id.mine_content_kefu);
		// The 客服 entry starts a dial intent with the number as a tel: URI.
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
		assertEquals(SettingListActivity.class.getName(), opens(more, R.id.mine_content_setting));
		int[] links = {R.id.mine_content_message, R.id.mine_content_feedback, R.id.mine_content_more};
		// The full name is needed because the home package's MoreActivity is the one imported.
		Class<?>[] screens = {MessageListActivity.class, FeedBackListActivity.class,
				com.landavik.drivercoach.view.activity.more.MoreActivity.class};
		for (int i = 0; i < links.length; i++) {
			Activity a = Harness.start(null, click(more, links[i]));
			assertTrue(screens[i].isInstance(a) && !a.isFinishing());
		}
	}

	/** Waits for the next toast and returns its text. */
	private static String answer(int shown) {
		// shown is how many toasts the test has seen so far, so the wait ends only on a new one,
		// not on an earlier toast still latest.
		assertTrue(Harness.waitFor(() -> ShadowToast.shownToastCount() > shown));
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog dialog() {
		// Dialogs that come from a server reply appear later, so the latest alert dialog is waited
		// on until it is showing.
		assertTrue(Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static JSONObject profile() throws Exception {
		// Reads the server's profile directly, bypassing anything the app holds in memory.
		return new JSONObject(Harness.get(NetInterface.getInstance().queryCoachDetail(101).getUrl()));
	}

	@Test
	public void settingsChangeTheProfileAndTheHead() throws Exception {
		Harness.device();
		Harness.signIn(101);
		MainActivity main = Harness.main();
		Activity set = Harness.start(null, click(Harness.tab(main, "more"), R.id.mine_content_setting));
		set.findViewById(R.id.setting_subject).performClick();
		AlertDialog d = dialog();
		// Ticking items 1 and 3 and confirming saves the subjects as "科二,科四" on the server.
		Shadows.shadowOf(d).clickOnItem(1);
		Shadows.shadowOf(d).clickOnItem(3);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("修改成功", answer(0));
		set.findViewById(R.id.setting_car).performClick();
		Shadows.shadowOf(dialog()).clickOnItem(1);
		assertEquals("修改成功", answer(1));
		set.findViewById(R.id.setting_school).performClick();
		// The school list comes from the server, so this waits for a new dialog, not d, that holds
		// all three sites.
		assertTrue(Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d
				&& Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null
				&& Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length == 3));
		assertEquals("西郊训练场", Shadows.shadowOf(dialog()).getItems()[1]);
		Shadows.shadowOf(dialog()).clickOnItem(1);
		assertEquals("修改成功", answer(2));
		set.findViewById(R.id.setting_num).performClick();
		((EditText) Shadows.shadowOf(dialog()).getView()).setText("5");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("修改成功", answer(3));
		JSONObject p = profile();
		// The five settings just made are checked together in the server's profile.
		assertEquals("科二,科四 C2 12 西郊训练场 5", p.getString("Kemu") + " " + p.getString("Chexing") + " "
				+ p.getInt("XunlianchangId") + " " + p.getString("Xunlianchang") + " " + p.getInt("Yuyuerenshu"));

		// 头像: a picture from the gallery, turned and saved, is uploaded and becomes the header's
		PhotoActivity photo = (PhotoActivity) Harness.start(null, click(set, R.id.setting_photo));
		File f = new File(photo.getCacheDir(), "head.png");
		// A wide 80×40 picture, so that a quarter turn can be seen later as 40×80.
		Bitmap bm = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With no picture yet, turning, cutting and uploading do nothing.
		for (int id : new int[] {R.id.photo_rotate, R.id.photo_cut, R.id.photo_update}) {
			photo.findViewById(id).performClick();
		}
		photo.findViewById(R.id.photo_choose).performClick();
		Shadows.shadowOf(dialog()).clickOnItem(1);
		// The gallery's answer is fed back as the result of the intent the photo screen started.
		Shadows.shadowOf(photo).receiveResult(Shadows.shadowOf(photo).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// 取消 drops the turn and gives back the choose and upload buttons.
		photo.findViewById(R.id.photo_rotate).performClick();
		photo.findViewById(R.id.photo_cancel).performClick();
		assertEquals(View.GONE, photo.findViewById(R.id.photo_submit_linear).getVisibility());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.photo_change_linear).getVisibility());
		// This time the turn is kept with 确定, so the upload is the turned picture.
		photo.findViewById(R.id.photo_rotate).performClick();
		photo.findViewById(R.id.photo_submit).performClick();
		photo.findViewById(R.id.photo_update).performClick();
		assertEquals("修改成功", answer(4));
		// The server stores uploads under the name it puts in the profile's Touxiang, and the
		// decoded upload must be 40 wide by 80 high.
		byte[] head = Harness.server.images.get(profile().getString("Touxiang"));
		Bitmap up = BitmapFactory.decodeByteArray(head, 0, head.length);
		assertEquals("40x80", up.getWidth() + "x" + up.getHeight());
		// A file that is no picture: the toast, and the screen goes on drawing.
		File notPicture = new File(photo.getCacheDir(), "note.png");
		Files.write(notPicture.toPath(), new byte[] {1, 2, 3});
		photo.findViewById(R.id.photo_choose).performClick();
		Shadows.shadowOf(dialog()).clickOnItem(1);
		Shadows.shadowOf(photo).receiveResult(Shadows.shadowOf(photo).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
		assertEquals("图片过大，易导致内存溢出，请慎重选择", ShadowToast.getTextOfLatestToast());
		View view = photo.findViewById(R.id.photo);
		// Drawing onto a canvas of at least 1×1 checks that the photo view still draws after the
		// bad file; it does not check what is drawn.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)));
		// Turning after the bad file must not throw.
		photo.findViewById(R.id.photo_rotate).performClick();
		NetworkImageView img = (NetworkImageView) Harness.tab(main, "mine").findViewById(R.id.slidingmenu_head);
		// The header on 我的 must come to show a picture taller than wide, which is the turned
		// upload.
		assertTrue(Harness.waitFor(() -> {
			Bitmap shown = img.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) img.getDrawable()).getBitmap() : null;
			return shown != null && shown.getHeight() > shown.getWidth();
		}));
	}

	@Test
	public void settingsAskForSignInAndToastTheRefusals() throws Exception {
		Harness.device();
		Activity set = Harness.start(null, new Intent(RuntimeEnvironment.getApplication(), SettingListActivity.class));
		set.findViewById(R.id.setting_car).performClick();
		// Signed out, the car setting toasts the sign-in prompt instead of opening a dialog.
		assertEquals("你还没有登陆，请先登录", ShadowToast.getTextOfLatestToast());
		Harness.signIn(101);
		set.findViewById(R.id.setting_num).performClick();
		((EditText) Shadows.shadowOf(dialog()).getView()).setText("");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// That sign-in prompt was toast 0, so the refusal is toast 1.
		assertEquals("请输入可约人数", answer(1));
		// An empty count is refused before any request, and the seeded 4 stays on the server.
		assertEquals(4, profile().getInt("Yuyuerenshu"));
	}
}
