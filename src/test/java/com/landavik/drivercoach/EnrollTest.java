/*
 * Drives the enrollment tab through the Harness against the in-process DrivingServer. A signed-out
 * user gets sign-in prompts. Coach 101 starts with a complete card and packets, while coach 102
 * starts with neither; they cover card creation, editing and display, and packet creation, listing
 * and cancelling. Tests set up or check state by reading and changing the server's cards and
 * packets maps directly. Screens are reached by taking the intent the tab started and launching it
 * through Harness.start.
 */
package com.landavik.drivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.view.CustomNetWorkImageView;
import com.landavik.drivercoach.view.activity.enroll.CoachCardActivity;
import com.landavik.drivercoach.view.activity.enroll.CreateFreeActivity;
import com.landavik.drivercoach.view.activity.enroll.EditCoachCardActivity;
import com.landavik.drivercoach.view.activity.enroll.FirstCreateFreeActivity;
import com.landavik.drivercoach.view.activity.enroll.FreeDetailActivity;
import com.landavik.drivercoach.view.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.DrivingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnrollTest {

	/**
	 * Phones of coaches 101 and 102. card() and the packet lookups find their server rows by these
	 * numbers.
	 */
	private static final String T1 = "13800000001", T2 = "13800000002";
	/**
	 * Set by tab() and reused by tests that return to the enroll tab of the same main activity.
	 */
	private MainActivity main;

	/** The 招生 tab of the coach (uid 0: signed out). */
	private Activity tab(int uid) throws Exception {
		// Runs first so every test starts from the device setup. A uid of 0 or less skips sign-in.
		Harness.device();
		if (uid > 0) {
			Harness.signIn(uid);
		}
		main = Harness.main();
		return Harness.tab(main, "enroll");
	}

	/** Taps the entry once the tab has its states (before, it asks to wait); returns the screen it opens. */
	private static Intent tap(Activity a, int id) {
		// Clicks again until the tab stops answering with the loading toast. The toast is reset
		// each round so that an old toast cannot end the wait.
		assertTrue(Harness.waitFor(() -> {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			return !"正在加载数据，请耐心等待".equals(ShadowToast.getTextOfLatestToast());
		}));
		// The screen may start only after a server reply, so this waits for a started intent.
		// getNextStartedActivity then removes it, so a later tap sees only its own intent.
		Harness.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	private static Activity open(Activity a, int id, Class<?> expected) {
		Intent intent = tap(a, id);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Robolectric records the intent but does not create the activity, so it is started here
		// with no caller.
		return Harness.start(null, intent);
	}

	private static Map<String, Object> card(String tel) {
		// Cards are keyed by the coach's phone under "dianhua".
		return DrivingServer.find(Harness.server.cards, "dianhua", tel);
	}

	/**
	 * ids and texts pair by index. texts needs at least as many entries as ids.
	 */
	private static void type(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
	}

	private static PopupWindow publish(Activity a) {
		a.findViewById(R.id.titlebar_right_text).performClick();
		// The title bar's right text opens the publish popup, which is then the application's
		// latest popup.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ViewGroup list(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/** Picks a picture for the button from the gallery, as the device answers. */
	private static void photo(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		// Item 1 of the picture-source dialog starts an activity for a result. The test then
		// answers it with a 40×30 PNG temp file.
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		File file = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(a).getNextStartedActivityForResult();
		Shadows.shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void tabAsksForSignInThenOpensEachEntryAndSetsWhatIsPublished() throws Exception {
		// Signed out, both entries and the popup's free option answer with the sign-in toast
		// instead of opening anything.
		Activity enroll = tab(0);
		enroll.findViewById(R.id.enroll_card_linear).performClick();
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		enroll.findViewById(R.id.enroll_money_linear).performClick();
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		publish(enroll).getContentView().findViewById(R.id.setting_pop_free).performClick();
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());

		Harness.signIn(101);
		Activity tab = Harness.tab(main, "enroll");
		CustomNetWorkImageView banner = (CustomNetWorkImageView) tab.findViewById(R.id.banner);
		// The banner URL arrives with the tab's data, so the test waits for it.
		assertTrue(Harness.waitFor(() -> (DrivingServer.CARD + "banner.png").equals(banner.getImageURL())));
		Intent card = tap(tab, R.id.enroll_card_linear);
		assertEquals(CoachCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("王建国", ((CoachCard) card.getSerializableExtra("coach_card")).getName());
		assertEquals(FreeDetailActivity.class.getName(), tap(tab, R.id.enroll_money_linear).getComponent().getClassName());

		View pop = publish(tab).getContentView();
		// The popup starts with the card option checked. Choosing free makes the server store 2
		// under "_shezhi", and a reopened tab shows free checked.
		assertTrue(((RadioButton) pop.findViewById(R.id.setting_pop_card)).isChecked());
		pop.findViewById(R.id.setting_pop_free).performClick();
		assertTrue(Harness.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, card(T1).get("_shezhi"));
		Activity again = Harness.tab(main, "enroll");
		assertTrue(Harness.waitFor(() -> ((RadioButton) publish(again).getContentView()
				.findViewById(R.id.setting_pop_free)).isChecked()));
	}

	@Test
	public void createsTheCardOfACoachWithoutOne() throws Exception {
		Activity enroll = tab(102);
		Intent edit = tap(enroll, R.id.enroll_card_linear);
		// Coach 102 has no card, so the tap creates an empty one on the server, recording the
		// device id, then opens the editor with it.
		assertEquals("您还没有创建名片，帮您初始化", ShadowToast.getTextOfLatestToast());
		assertEquals(EditCoachCardActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(T2, ((CoachCard) edit.getSerializableExtra("coach_card")).getPhone());
		assertEquals("860000000000001", card(T2).get("_imei"));
		assertEquals("", card(T2).get("xingming"));
	}

	@Test
	public void editsTheCardUntilItReadsBackComplete() throws Exception {
		Activity edit = open(tab(102), R.id.enroll_card_linear, EditCoachCardActivity.class);
		Map<String, Object> card = card(T2);
		// Submitting with empty fields is refused locally with a toast.
		edit.findViewById(R.id.edit_card_submit).performClick();
		assertEquals("请填写完整的名片信息", ShadowToast.getTextOfLatestToast());
		type(edit, new int[] { R.id.edit_card_name, R.id.edit_card_school, R.id.edit_card_place, R.id.edit_card_fanwei,
				R.id.edit_card_special, R.id.edit_card_info }, "李志强", "东方驾校", "西郊训练场", "西湖区", "周末班", "从教5年");

		edit.findViewById(R.id.edit_card_style_add).performClick();
		// A class style needs name, car and price. Once added, its row shows the three joined by
		// two spaces, with 元 after the price.
		assertEquals("请填写班型名称、车型和价格", ShadowToast.getTextOfLatestToast());
		type(edit, new int[] { R.id.edit_card_style_name, R.id.edit_card_style_car, R.id.edit_card_style_price },
				"C1普通班", "C1", "3800");
		edit.findViewById(R.id.edit_card_style_add).performClick();
		assertTrue(Harness.waitFor(() -> list(edit, R.id.card_styles).getChildCount() == 1));
		assertTrue(Harness.texts(edit.findViewById(R.id.card_styles)).contains("C1普通班  C1  3800元"));
		// Deleting the only style also empties the server's "banxing" list. The test reads that
		// list through the same card map.
		list(edit, R.id.card_styles).getChildAt(0).findViewById(R.id.card_item_delete).performClick();
		assertTrue(Harness.waitFor(() -> list(edit, R.id.card_styles).getChildCount() == 0));
		assertTrue(((List<?>) card.get("banxing")).isEmpty());

		// The head picture adds no row, so its effect is a non-empty "headpic". Car and place
		// pictures each add one row.
		photo(edit, R.id.edit_card_head_add);
		photo(edit, R.id.edit_card_car_add);
		assertTrue(Harness.waitFor(() -> list(edit, R.id.card_cars).getChildCount() == 1));
		photo(edit, R.id.edit_card_place_add);
		assertTrue(Harness.waitFor(() -> list(edit, R.id.card_places).getChildCount() == 1));
		assertFalse("".equals(card.get("headpic")));

		// A successful submit finishes the editor. Reopening the entry then leads to the read-only
		// card, because the card now counts as complete.
		edit.findViewById(R.id.edit_card_submit).performClick();
		assertTrue(Harness.waitFor(edit::isFinishing));
		assertEquals("李志强", card.get("xingming"));
		assertEquals("从教5年", card.get("jianjie"));
		Activity view = open(Harness.tab(main, "enroll"), R.id.enroll_card_linear, CoachCardActivity.class);
		assertTrue(Harness.texts(view.getWindow().getDecorView()).contains("训练场地：西郊训练场"));
	}

	@Test
	public void showsTheCompleteCardAndOpensItForEditing() throws Exception {
		Activity view = open(tab(101), R.id.enroll_card_linear, CoachCardActivity.class);
		String shown = Harness.texts(view.getWindow().getDecorView());
		// Each expected label and value is passed as the assertion message, so a failure names the
		// missing text.
		for (String s : new String[] { "姓名：王建国", "电话：" + T1, "驾校：东方驾校", "训练场地：东郊训练场", "招生范围：江宁区及周边",
				"特色：一人一车，随到随学", "简介：从教8年，耐心细致", "C1普通班  C1  3800元", "C2自动挡班  C2  4200元" }) {
			assertTrue(s, shown.contains(s));
		}
		assertEquals(DrivingServer.CARD + "card101.png", ((CustomNetWorkImageView) view.findViewById(R.id.card_head)).getImageURL());
		assertEquals(DrivingServer.CARD + "car3.png", ((CustomNetWorkImageView) list(view, R.id.card_cars).getChildAt(0)
				.findViewById(R.id.card_item_img)).getImageURL());
		assertEquals(DrivingServer.CARD + "place4.png", ((CustomNetWorkImageView) list(view, R.id.card_places).getChildAt(0)
				.findViewById(R.id.card_item_img)).getImageURL());

		// The card screen's title bar action starts the editor, prefilled with the name and
		// loading both class styles.
		view.findViewById(R.id.titlebar_right_text).performClick();
		Activity edit = Harness.start(null, Shadows.shadowOf(view).getNextStartedActivity());
		assertTrue(edit instanceof EditCoachCardActivity);
		assertEquals("王建国", ((EditText) edit.findViewById(R.id.edit_card_name)).getText().toString());
		assertTrue(Harness.waitFor(() -> list(edit, R.id.card_styles).getChildCount() == 2));
	}

	/**
	 * Packet form fields, in the order that type() fills them.
	 */
	private static final int[] FREE = { R.id.free_name, R.id.free_money, R.id.free_num, R.id.free_end_time,
			R.id.free_class_style, R.id.free_car_type, R.id.free_price };

	@Test
	public void firstPacketFillsTheCardAndStartsThePacket() throws Exception {
		Activity enroll = tab(102);
		Activity first = open(enroll, R.id.enroll_money_linear, FirstCreateFreeActivity.class);
		assertEquals("您还没有创建红包，帮您初始化", ShadowToast.getTextOfLatestToast());
		type(first, FREE, "新学员红包", "100", "5", "2099-12-31", "C1普通班", "C1", "3800");
		first.findViewById(R.id.free_submit).performClick();
		// The first packet also needs the coach's name, school and range. Submitting writes these
		// into the server card.
		assertEquals("请填写完整的红包信息", ShadowToast.getTextOfLatestToast());
		type(first, new int[] { R.id.free_coach_name, R.id.free_coach_school, R.id.free_coach_fanwei }, "李志强", "东方驾校",
				"西湖区");
		first.findViewById(R.id.free_submit).performClick();
		assertTrue(Harness.waitFor(first::isFinishing));
		assertEquals("李志强", card(T2).get("xingming"));
		assertEquals("西湖区", card(T2).get("zhaoshengfanwei"));
		Map<String, Object> packet = DrivingServer.find(Harness.server.packets, "_tel", T2);
		assertEquals("新学员红包", packet.get("mingcheng"));
		// Status 1 marks the new packet as active, which is why the entry now opens the packet
		// detail screen.
		assertEquals(1, packet.get("status"));
		open(Harness.tab(main, "enroll"), R.id.enroll_money_linear, FreeDetailActivity.class);
	}

	@Test
	public void createsAPacketAndListsTheEarlierOnes() throws Exception {
		tab(101);
		// Making packet 2 inactive leaves coach 101 without an active packet. The entry then opens
		// the creator, which lists both earlier packets.
		DrivingServer.find(Harness.server.packets, "hid", 2).put("status", 0);
		Activity create = open(Harness.tab(main, "enroll"), R.id.enroll_money_linear, CreateFreeActivity.class);
		assertTrue(Harness.waitFor(() -> list(create, R.id.free_list).getChildCount() == 2));
		String shown = Harness.texts(list(create, R.id.free_list));
		// Fixes the list order: the 200元 packet's row comes before the 100元 one.
		assertTrue(shown, shown.indexOf("暑期学车红包  200元×20  已领2") < shown.indexOf("春季报名红包  100元×10  已领1"));
		create.findViewById(R.id.free_submit).performClick();
		assertEquals("请填写完整的红包信息", ShadowToast.getTextOfLatestToast());
		type(create, FREE, "秋季红包", "50", "30", "2099-10-31", "C1普通班", "C1", "3800");
		create.findViewById(R.id.free_submit).performClick();
		assertTrue(Harness.waitFor(create::isFinishing));
		Map<String, Object> packet = DrivingServer.find(Harness.server.packets, "mingcheng", "秋季红包");
		assertEquals(T1, packet.get("_tel"));
		assertEquals(1, packet.get("status"));
		// The amount is stored as the string that was typed, not as a number.
		assertEquals("50", packet.get("jine"));
	}

	@Test
	public void showsTheActivePacketAndCancelsIt() throws Exception {
		Activity detail = open(tab(101), R.id.enroll_money_linear, FreeDetailActivity.class);
		String shown = Harness.texts(detail.getWindow().getDecorView());
		// Checks the active packet's summary, its class-style line and its share text, followed by
		// the two claim rows below.
		assertTrue(shown, shown.contains("暑期学车红包\n金额：200元  数量：20个") && shown.contains("班型：C2自动挡班  车型：C2  价格：4200元")
				&& shown.contains("王建国教练送你200元学车红包，共20个"));
		assertEquals(DrivingServer.CARD + "hongbao.png",
				((CustomNetWorkImageView) detail.findViewById(R.id.free_detail_pic)).getImageURL());
		assertTrue(Harness.waitFor(() -> list(detail, R.id.free_list).getChildCount() == 2));
		shown = Harness.texts(list(detail, R.id.free_list));
		assertTrue(shown, shown.contains("小张  13700000012  200元") && shown.contains("小赵  13700000013  200元"));

		// The title bar action cancels the active packet. The server sets its status to 0, and the
		// entry then opens the creator again.
		detail.findViewById(R.id.titlebar_right_text).performClick();
		assertTrue(Harness.waitFor(detail::isFinishing));
		assertEquals(0, DrivingServer.find(Harness.server.packets, "hid", 2).get("status"));
		open(Harness.tab(main, "enroll"), R.id.enroll_money_linear, CreateFreeActivity.class);
	}

	@Test
	public void cardCountsCompleteWithEveryTextAndBothKindsOfPhotos() throws Exception {
		tab(101);
		Map<String, Object> card = card(T1);
		// neither class styles nor the head photo count
		((List<?>) card.get("banxing")).clear();
		// Card 101 still opens the card view without class styles or a head picture. Clearing the
		// place text or the place pictures instead makes the entry open the editor.
		card.put("headpic", "");
		open(Harness.tab(main, "enroll"), R.id.enroll_card_linear, CoachCardActivity.class);
		card.put("changdi", "");
		open(Harness.tab(main, "enroll"), R.id.enroll_card_linear, EditCoachCardActivity.class);
		card.put("changdi", "东郊训练场");
		((List<?>) card.get("placeimg")).clear();
		open(Harness.tab(main, "enroll"), R.id.enroll_card_linear, EditCoachCardActivity.class);
	}

	@Test
	public void packetStateWithAnAccountButNoNameOpensTheFirstPacketAtOnce() throws Exception {
		Activity enroll = tab(102);
		// The card tap first creates coach 102's empty card. The packet entry then opens the
		// first-packet screen at once with that card, and the unchanged card count shows no second
		// card was made.
		tap(enroll, R.id.enroll_card_linear);
		int cards = Harness.server.cards.size();
		Intent first = tap(Harness.tab(main, "enroll"), R.id.enroll_money_linear);
		assertEquals(FirstCreateFreeActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(T2, ((CoachCard) first.getSerializableExtra("coach_card")).getPhone());
		assertEquals(cards, Harness.server.cards.size());
	}
}
