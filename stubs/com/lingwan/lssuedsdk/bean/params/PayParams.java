// Stand-in for the publisher's sign-in and pay SDK (not part of this project): an order to pay.
// It keeps the values set and shows them in toString.
package com.lingwan.lssuedsdk.bean.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void setGorder(String gorder) { values.put("gorder", gorder); }
	public void setServerID(String serverID) { values.put("serverID", serverID); }
	public void setServerName(String serverName) { values.put("serverName", serverName); }
	public void setRoleID(String roleID) { values.put("roleID", roleID); }
	public void setAccessToken(String accessToken) { values.put("accessToken", accessToken); }
	public void setRoleLevel(String roleLevel) { values.put("roleLevel", roleLevel); }
	public void setRoleVipLevel(String roleVipLevel) { values.put("roleVipLevel", roleVipLevel); }
	public void setRoleName(String roleName) { values.put("roleName", roleName); }
	public void setMoney(int money) { values.put("money", money); }
	public void setRate(int rate) { values.put("rate", rate); }
	public void setProductDesc(String productDesc) { values.put("productDesc", productDesc); }
	public void setProductId(String productId) { values.put("productId", productId); }
	public void setProductName(String productName) { values.put("productName", productName); }
	public void setProductNumber(String productNumber) { values.put("productNumber", productNumber); }
	public void setExtension(String extension) { values.put("extension", extension); }
	public void setNotifyUrl(String notifyUrl) { values.put("notifyUrl", notifyUrl); }

	@Override
	public String toString() {
		return "PayParams" + values;
	}
}
