// Stand-in for the publisher's sign-in and pay SDK (not part of this project): its result callback.
package com.wx.fx.core.interfaces;

public interface CallBackListener {
	void onSuccess(Object o);

	void onFailure(int code, String msg);
}
