/*
 * Holds settings read from a JSON object: one day interval and four strings, each taken from a
 * snake_case key such as "notify_interval_days" and returned by its getter. A key that is absent
 * leaves its field at 0 or null.
 */
package brasaria.android.configure;

import org.json.JSONObject;

public class Brasaria_Configure_FacebookOpenId_Data {
	private int notifyIntervalDays;
	private String closeTime;
	private String notifyBindOther;
	private String bindShow;
	private String functionShow;
	
	public Brasaria_Configure_FacebookOpenId_Data(JSONObject json) {
        // Keys are read in the order below inside one try. If a conversion fails, for example
        // notify_interval_days set to "abc", the exception is swallowed and every later key stays
        // unset. A null json ends in the same catch with all defaults.
        try {
        	if (json.has("notify_interval_days")) {
        		this.notifyIntervalDays = json.getInt("notify_interval_days");
			}
        	if (json.has("bind_show")) {
        		this.bindShow = json.getString("bind_show");
			}
        	if (json.has("close_time")) {
        		this.closeTime = json.getString("close_time");
			}
        	if (json.has("notify_bind_other")) {
        		this.notifyBindOther = json.getString("notify_bind_other");
			}
        	if (json.has("function_show")) {
        		this.functionShow = json.getString("function_show");
			}
    	} catch (Exception e) {}
    }
	
	public int getNotifyIntervalDays() {
		return notifyIntervalDays;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public String getNotifyBindOther() {
		return notifyBindOther;
	}
	
	public String getBindShow() {
		return bindShow;
	}
	
	public String getFunctionShow() {
		return functionShow;
	}
	
}
