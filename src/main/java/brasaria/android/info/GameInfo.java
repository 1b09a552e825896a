/*
 * Mutable holder for the game version, resource version, server id, and role id and name, each
 * null until set. The static GameType is shared by all instances.
 */
package brasaria.android.info;

/**
 * The game and role the player is in, as the game reports them.
 */
public class GameInfo {

	public static String GameType;

	/**
	 * Sent to the config server as the channel version by Brasaria_Configure.getChannelVersion.
	 */
	private String gameVersion;
	private String gameResVersion;
	private String gameServerId;
	private String roleId;
	private String roleName;

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getGameResVersion() {
		return gameResVersion;
	}

	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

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
}
