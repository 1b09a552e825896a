/*
 * Lazily created singleton that starts a web payment. A blank URL shows an error toast and reports
 * failure code 106 to mChargingResult. Any other URL opens Brasaria_GW_ShowDialog with it.
 */
package brasaria.android.pay.gw;

import android.content.Context;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_GW_Pay {

	public static Brasaria_GW_Pay mBrasaria_GW_Pay = null;
	
	public static Brasaria_GW_Pay getInstance() {
		
		if(mBrasaria_GW_Pay == null) mBrasaria_GW_Pay = new Brasaria_GW_Pay();
		
		return mBrasaria_GW_Pay;
	}
	
	public void startPay(final Context context, final String gw_url) {
		
		if(Brasaria_Statics.IsNull(gw_url)) {
			
			Brasaria_Toast.makeText(context, context.getString(Brasaria_GetResId.GetId(context, "brasaria_tip_gw_payurlerror", "string")), Toast.LENGTH_SHORT);
			// The failure carries the order, channel order and prop IDs from the current charge
			// info in the entry model.
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(	106,
																	Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
																	Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),
																	Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			return;
		}
		
		new Brasaria_GW_ShowDialog(context).showDialog(gw_url);
		
	}
}
