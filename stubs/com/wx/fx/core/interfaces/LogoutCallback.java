// Stand-in for the publisher's sign-in and pay SDK (not part of this project): told when the
// player signs out.
package com.wx.fx.core.interfaces;

public interface LogoutCallback {
	void logout();
}
