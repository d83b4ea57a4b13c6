// Stand-in for the host framework (can't be had): the calls the host makes to a plug-in.
package com.eq4096.up.core;

public interface IPlugin {
	String getInfo();
	void exec(String src_s, Object reply);
	void onNewIntent(String src, Object msg);
	void onActivityResult(String src_s, Object msg);
	void onPause(String src, Object msg);
	void onResume(String src, Object msg);
	void onDestroy(String src, Object msg);
}
