package brasaria.android.channels.Push.Info;

/**
 * Names the push channel that Brasaria_Push_Channels_Manage loads.
 */
public class Brasaria_Channels_Info {

	public String getPackageName() {
		return "brasaria.android.channels.Push";
	}

	public String getClassName() {
		return "Brasaria_Push_Channel";
	}
}
