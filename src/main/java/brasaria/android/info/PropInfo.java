/*
 * Parses one item description from a JSON object into public string fields.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PropInfo {
	public String propId;
	public String propName;
	public String propPrice;
	public String propFile;
	public String packId;
	public String props;
	
	/**
	 * All five keys are required; if any is missing, the method returns null rather than a partly
	 * filled object. props is never set here.
	 */
	public static PropInfo praseToPropInfo(JSONObject jsonObject) {
		PropInfo propInfo = new PropInfo();
		try {
			propInfo.propId = jsonObject.getString("propId");
			propInfo.propName = jsonObject.getString("propName");
			propInfo.propPrice = jsonObject.getString("propPrice");
			propInfo.propFile = jsonObject.getString("propFile");
			propInfo.packId = jsonObject.getString("packId");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return propInfo;
	}
}
