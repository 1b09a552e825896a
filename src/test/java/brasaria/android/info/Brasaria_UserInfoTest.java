/*
 * Exercises the stored account list of Brasaria_UserInfo and its parsing of a login answer. The
 * first test saves, updates, filters, looks up and deletes rows through the static helpers on the
 * shared test activity, so each step sees the rows the earlier steps left behind. The second test
 * parses a JSON login answer into a fresh object and reads the binding list from it.
 */
package brasaria.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.testsupport.SdkTestBase;

public class Brasaria_UserInfoTest extends SdkTestBase {

	/**
	 * Derives the password and email from the id and name, so account "1" gets password "pw-1",
	 * which the round-trip test checks after reading the row back.
	 */
	private static Brasaria_UserInfo account(String id, String name, int type, int loginFlag) {
		Brasaria_UserInfo user = new Brasaria_UserInfo();
		user.setUserID(id);
		user.setUserName(name);
		user.setUserPwd("pw-" + id);
		user.setUserEmail(name + "@example.com");
		user.setUserType(type);
		user.setUserLoginFlag(loginFlag);
		return user;
	}

	@Test
	public void savedAccountsRoundTrip() {
		Brasaria_UserInfo.save(activity, account("1", "alice", Brasaria_UserInfo.USER_TYPE_Member, 0));
		Brasaria_UserInfo.save(activity, account("2", "guest", Brasaria_UserInfo.USER_TYPE_Tourist, 1));
		// saving the same id again updates the row instead of adding one
		Brasaria_UserInfo.save(activity, account("1", "alice", Brasaria_UserInfo.USER_TYPE_Member, 1));

		// Two rows remain because id 1 was saved twice but counts once; with both flags set only
		// the member row comes back, and its stored password is intact.
		assertEquals(2, Brasaria_UserInfo.getUserInfoList(activity, false, false).size());
		ArrayList<Brasaria_UserInfo> members = Brasaria_UserInfo.getUserInfoList(activity, true, true);
		assertEquals(1, members.size());
		assertEquals("alice", members.get(0).getUserName());
		assertEquals("pw-1", members.get(0).getUserPwd());

		assertEquals("2", Brasaria_UserInfo.getUserInfo(activity, "guest").getUserID());
		Brasaria_UserInfo.delete(activity, "guest");
		assertNull(Brasaria_UserInfo.getUserInfo(activity, "guest"));
		// After DeleteAll the list is empty rather than null, since size() is called on it.
		Brasaria_UserInfo.DeleteAll(activity);
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, false, false).size());
	}

	@Test
	public void loginAnswerGivesTheBindings() throws Exception {
		Brasaria_UserInfo user = new Brasaria_UserInfo();
		user.praseToBaseInfo(new JSONObject("{\"tokenId\":\"t1\",\"loginType\":\"10\",\"userInfo\":{\"id\":\"7\","
				+ "\"userName\":\"bob\",\"bindInfo\":{\"thirdAccount\":[{\"type\":\"fb\"}]}}}"));
		assertEquals("bob", user.getUserName());
		assertEquals("fb", user.getUserBinddingInfo().getJSONObject(0).getString("type"));
	}
}
