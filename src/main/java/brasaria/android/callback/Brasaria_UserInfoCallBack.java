package brasaria.android.callback;

import org.json.JSONObject;

/**
 * The result of an implicit login or register, or of a system user name request.
 */
public interface Brasaria_UserInfoCallBack {
	void Brasaria_Success(JSONObject info);

	void Brasaria_Fail(int code);
}
