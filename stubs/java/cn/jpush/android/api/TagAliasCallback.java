/*
 * Stand-in for the push SDK's TagAliasCallback (cn.jpush.android.api), which cannot be had here.
 * A plain local replacement, written from the app's callers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
