package brasaria.android.info;

/**
 * The payment under way (Brasaria_Entry_Model.mChargeInfo): what the game asked for, the SDK's
 * order id from the billing server (the ssid) and, once paid, the payment channel's order id.
 */
public class ChargeInfo {
	private String orderId = "";
	private String channelOrderId = "";
	private String chargeUnitId = "";
	private final String propId;
	private final String propName;
	private final String chargeCash;
	private final String currencyType;
	private final String virtualCoinUnit;
	private final String virtualCoin;

	public ChargeInfo(String propId, String propName, String chargeCash, String currencyType,
			String virtualCoinUnit, String virtualCoin) {
		this.propId = propId;
		this.propName = propName;
		this.chargeCash = chargeCash;
		this.currencyType = currencyType;
		this.virtualCoinUnit = virtualCoinUnit;
		this.virtualCoin = virtualCoin;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getChannelOrderId() {
		return channelOrderId;
	}

	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	public String getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public String getChargeCash() {
		return chargeCash;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getVirtualCoinUnit() {
		return virtualCoinUnit;
	}

	public String getVirtualCoin() {
		return virtualCoin;
	}

	/** The billing point of the prop in the fee table (Brasaria_OfflineManager). */
	public String getChargeUnitId() {
		return chargeUnitId;
	}

	public void setChargeUnitId(String chargeUnitId) {
		this.chargeUnitId = chargeUnitId;
	}
}
