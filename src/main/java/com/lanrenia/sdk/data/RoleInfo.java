/*
 * Plain holder with one getter and setter per column of the role_info table. RoleDbManager writes
 * each field as a column in save and fills them from a row in load. Every value is a string, level
 * and timestamp included, and any field may be null.
 */
package com.lanrenia.sdk.data;

/**
 * A game role as reported by setGameRoleInfo, waiting in the database to be submitted.
 */
public class RoleInfo {

	private String roleId;
	private String roleName;
	private String serverId;
	private String roleLevel;
	private String serverName;
	private String timestamp;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
