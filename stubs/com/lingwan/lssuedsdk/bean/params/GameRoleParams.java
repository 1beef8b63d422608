// Stand-in for the publisher's sign-in and pay SDK (not part of this project): a role report.
// It keeps the values set and shows them in toString.
package com.lingwan.lssuedsdk.bean.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleParams {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void setReportType(int reportType) { values.put("reportType", reportType); }
	public void setRoleId(String roleId) { values.put("roleId", roleId); }
	public void setRoleName(String roleName) { values.put("roleName", roleName); }
	public void setRoleLevel(String roleLevel) { values.put("roleLevel", roleLevel); }
	public void setRoleUnionName(String roleUnionName) { values.put("roleUnionName", roleUnionName); }
	public void setServerId(String serverId) { values.put("serverId", serverId); }
	public void setServerName(String serverName) { values.put("serverName", serverName); }
	public void setServerCreatedTime(String serverCreatedTime) { values.put("serverCreatedTime", serverCreatedTime); }
	public void setRoleCreateTime(long roleCreateTime) { values.put("roleCreateTime", roleCreateTime); }
	public void setRoleVipLevel(String roleVipLevel) { values.put("roleVipLevel", roleVipLevel); }
	public void setRoleUpLevelTime(long roleUpLevelTime) { values.put("roleUpLevelTime", roleUpLevelTime); }
	public void setRoleBalance(int roleBalance) { values.put("roleBalance", roleBalance); }

	@Override
	public String toString() {
		return "GameRoleParams" + values;
	}
}
