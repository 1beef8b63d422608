// Stand-in for the publisher's sign-in and pay SDK (not part of this project): the pay callback.
package com.lingwan.baselibrary.interfaces;

public interface LWCallBackListener {
	void onSuccess(Object o);

	void onFailure(int code, String msg);
}
