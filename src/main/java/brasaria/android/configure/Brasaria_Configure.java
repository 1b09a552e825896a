package brasaria.android.configure;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * What the config server is told about the game in the config version check
 * (Brasaria_Configure_Init_Net).
 */
public class Brasaria_Configure {

	private static Brasaria_Configure mConfigure;

	public static Brasaria_Configure getInstance() {
		if (mConfigure == null) {
			mConfigure = new Brasaria_Configure();
		}
		return mConfigure;
	}

	/** The product code: serviceId, channelId, deviceGroupId and localeId of brasaria.cfg in a row. */
	public String getPCode() {
		Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		return local.serviceId + local.channelId + local.deviceGroupId + local.localeId;
	}

	/** The game client's version, as the game gave it at init. */
	public String getChannelVersion() {
		return Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion();
	}
}
