/*
 * Keeps a login counter for a single user id in the private SharedPreferences file "account".
 * getLogin_num returns the stored count when the given id matches the saved one and -1 otherwise.
 * save_Loginnum uses that result to either increment the count or replace the id and restart at 1.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_QuickLogin_Data 
{
	 private static final String Account_Key="account";
	 private static final String Account_ID_Key="account_id";
	 private static final String Account_Num_Key="account_num";
	 
	 public static void save_Loginnum(String userid)
	 {
		 	SharedPreferences mSP=Brasaria_Entry_Model.mActivity.getSharedPreferences(Account_Key, Context.MODE_PRIVATE);
	 		int num=getLogin_num(userid);
	 		SharedPreferences.Editor mEditor=mSP.edit();  
	 		// Example: with "u1" saved at 2, save_Loginnum("u1") stores 3, while
	 		// save_Loginnum("u2") replaces the entry with "u2" at 1.
	 		if(num>-1)
	 		{
	 			mEditor.putString(Account_ID_Key, userid);
	 			mEditor.putInt(Account_Num_Key, (num+1));
	 		}
	 		else
	 		{
	 			mEditor.putString(Account_ID_Key, userid);
	 			mEditor.putInt(Account_Num_Key, 1);
	 		}
	 		// commit writes synchronously before returning.
	 		mEditor.commit();
	 }
	 
	 public static int getLogin_num(String userid)
	 {
		 	int num=0;
	 		SharedPreferences mSP=Brasaria_Entry_Model.mActivity.getSharedPreferences(Account_Key, Context.MODE_PRIVATE);
	 		String savedId=mSP.getString(Account_ID_Key, "");
	 		if(Brasaria_Statics.IsNull(savedId))
	 		{
	 			num=-1;
	 		}
	 		else
	 		{
	 			if(savedId.equals(userid))
		 		{
	 				// A matching id with no stored count yields 0, which the next save turns into
	 				// 1.
	 				num=mSP.getInt(Account_Num_Key, 0);
		 		}
	 			else
	 			{
	 				num=-1;
	 			}
	 		}
	 		return num;
	 }
	 
}
