package com.landavik.drivercoach;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.util.SystemUtil;
import com.landavik.drivercoach.view.activity.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import server.DrivingServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a freshly seeded DrivingServer behind the JVM's HTTP proxy, the device (permissions, location),
 * the start as a user meets it (MainActivity and its tab screens, hosted as on a phone), and waiting for the network by
 * running the main looper.
 */
public final class Harness {

	public static DrivingServer server;

	private Harness() {
	}

	/**
	 * Starts a freshly seeded server (or, with -Dserver.port, uses one already running), points the proxy at it,
	 * grants the manifest's permissions and gives the device an IMEI and a location fix with its address.
	 */
	public static void device() throws IOException {
		int port = Integer.getInteger("server.port", 0);
		if (port == 0) {
			if (server != null) {
				server.stop();
			}
			server = DrivingServer.start(0);
			port = server.port();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		address.setSubLocality("西湖区");
		address.setThoroughfare("文三路");
		address.setLatitude(fix.getLatitude());
		address.setLongitude(fix.getLongitude());
		Shadows.shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
	}

	/** Stores a remembered sign-in, as on a phone that signed in before. */
	public static void remember(int uid) {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		su.saveRemember(1);
		su.saveUid(uid);
	}

	/** Signs the coach in as LoginActivity leaves it: remembered, and his profile in App "mine". */
	public static Mine signIn(int uid) throws IOException {
		remember(uid);
		Mine mine = JsonUtils.parseMine(get(NetInterface.getInstance().queryCoachDetail(uid).getUrl()));
		App.put("mine", mine);
		return mine;
	}

	/** A GET through the proxy, as the app sends it. */
	public static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Launches the tab's screen the way the TabHost would, with the tab host as its parent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, String tag) {
		TabHost tabHost = main.getTabHost();
		tabHost.setCurrentTabByTag(tag);
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		return (T) start(main, intent);
	}

	public static Activity start(Activity parent, Intent intent) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			if (parent != null) {
				Shadows.shadowOf(c.get()).setParent(parent);
			}
			return c.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper, its clock moving 20 ms a pass so that delayed posts come due, until the condition holds or
	 * five seconds pass; returns whether it holds.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts of the shown TextViews under a view, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
