/*
 * Answers string commands sent to Channel_Spreads: the handler annotations list the command names,
 * arg[0] picks one, the getter commands return a value read from Brasaria_Statics, and
 * setHttpTimeOut stores a shared timeout.
 */
package brasaria.android.pay;

import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.callback.Brasaria_Spreads_Handler;
import brasaria.android.callback.Brasaria_Spreads_Handlers;
import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_Base_Spreads implements Brasaria_SpreadsListener {
	@Brasaria_Spreads_Handlers(value = {
			@Brasaria_Spreads_Handler(value = "getAdjustAdid"),
			@Brasaria_Spreads_Handler(value = "getAppsFlyerID"),
			@Brasaria_Spreads_Handler(value = "getAppInstanceId"),
			@Brasaria_Spreads_Handler(value = "getBaseDeviceInfo"),
			@Brasaria_Spreads_Handler(value = "getBaseAppInfo"),
			@Brasaria_Spreads_Handler(value = "setHttpTimeOut") })
	@Override
	public String Channel_Spreads(String... arg) {
		// arg must hold at least one element; arg[0] is compared against each command name in
		// turn.
		if (arg[0].equals("getAdjustAdid")) {
			return Brasaria_Statics.getAdjustAdid();
		} else if (arg[0].equals("getAppsFlyerID")) {
			return Brasaria_Statics.getAppsFLyerId();
		} else if (arg[0].equals("getAppInstanceId")) {
			return Brasaria_Statics.getFirebaseAppInstanceId();
		} else if(arg[0].equals("getBaseDeviceInfo")){
			return Brasaria_Statics.getBaseDeviceInfo();
		}else if(arg[0].equals("getBaseAppInfo")){
			return Brasaria_Statics.getBaseAppInfo();
		}else if("setHttpTimeOut".equals(arg[0])){
			// A non-numeric arg[1] makes parseInt throw out of this method; for example "15000" is
			// stored and gives "ok", while "-1" gives "fail".
			int timeout = Integer.parseInt(arg[1]);
			if(timeout < 0){
				return "fail";
			}else{
				Brasaria_Go_Http.TimeOutForGame = timeout;
				return "ok";
			}
		}
		// Any command not listed above returns null.
		return null;
	}

}
