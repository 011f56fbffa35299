/*
 * Stand-in for the push SDK's JPushInterface (cn.jpush.android.api), which cannot be had here.
 * A plain local replacement: it keeps the alias in this process and reports success (0).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static String sAlias;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		sAlias = alias;
		callback.gotResult(0, sAlias, null);
	}
}
