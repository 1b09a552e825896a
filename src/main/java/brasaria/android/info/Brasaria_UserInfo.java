/*
 * Holds one account's profile and session fields and stores them in the UserInfo SQLite table
 * through Brasaria_SQLiteOpenHelper. Data from a login response enters through praseToBaseInfo.
 * compactValue turns an object into a row, encrypting password, name, nick, email and phone with
 * DK_CreateSecret under Brasaria_Statics.Brasaria_kkey, and build reverses this when reading a
 * cursor. save inserts or updates by user ID, while getUserInfo and delete look rows up by an
 * encrypted user name. Methods taking a Context open their own helper and close it before
 * returning; SqlUpdateVer3 works on a database handle its caller supplies.
 */
package brasaria.android.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_UserInfo {
	
	/**
	 * 用户登录类型
	 */
	public static final int USER_TYPE_Member = 0x00;// 用户正常登录
	public static final int USER_TYPE_Tourist = 0x01;// 用户未激活直接登录
	/**
	 * 数据库操作
	 */
	public static final String TABLE_NAME = "UserInfo";
	public static final String DEFAULT_SORT_ORDER = "sort asc";	
	/**
	 * USER_LOGIN_AUTOM is the value getUserInfoList compares userloginflag against when login_flag
	 * is true.
	 */
	public static final int USER_LOGIN_MANUAL = 0x00;		//手动登录
	public static final int USER_LOGIN_AUTOM = 0x01;		//自动登录	
	
	/**
	 * 数据库相关
	 */
	public class Columns implements BaseColumns {
		/**
		 * Columns only carries name constants, and the private constructor keeps it from being
		 * created outside this class.
		 */
		private Columns() {
		}
	    /**
	     * build reads back every name here except UPDATETIME, which compactValue writes and
	     * getUserInfoList only uses for ordering.
	     */
	    public static final String USERID = "userid";
	    public static final String USERPWD = "userpwd";
	    public static final String USERTOKEN = "usertoken";	    
	    public static final String USERAUTOLOGIN = "userautologin";
	    public static final String USERID_OTHER = "user_other";
	    public static final String USERTOKEN_OTHER = "usertoken_other";
	    public static final String USERNAME = "username";
	    public static final String USERNICK = "usernick";
	    public static final String USEREMAIL = "useremail";
	    public static final String USERPHONE = "userphone";
	    public static final String USERHEADURL = "userheadurl";	
	    public static final String USERETYPE = "usertype";
	    public static final String USERLOGINTYPE = "userlogintype";
	    public static final String USERLOGINFLAG = "userloginflag";
	    public static final String UPDATETIME = "updatetime";	
	}
	
	private String UserID;
	private String UserPwd;
	private String UserToken;	
	private String UserAutoLogin;
	private String UserID_Other;
	private String UserToken_Other;
	private String UserName;
	private String UserNick;
	private String UserEmail;
	private String UserPhone;
	private String UserHeadUrl;
	private int UserType;			//用户类型   帐号 用户	
	/**
	 * Compared with USER_LOGIN_AUTOM when listing saved accounts for automatic login.
	 */
	private int UserLoginFlag;
	private String UserLoginType;
	/**
	 * compactValue does not write this field or the three below it, so they do not survive a
	 * database round trip: build leaves them null, and IsBrasariaUser true.
	 */
	private JSONArray UserBinddingInfo;
	private JSONObject UserReturnJson;
	private boolean IsBrasariaUser = true;
	private String userPlatformId;
	
	public void setUserloginType(String userlogintype) {
		UserLoginType = userlogintype;
	}
	public String getUserLoginType() {
		return UserLoginType;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserPwd() {
		return UserPwd;
	}
	public void setUserPwd(String userPwd) {
		UserPwd = userPwd;
	}	
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	public String getUserAutoLogin() {
		return UserAutoLogin;
	}
	public void setUserAutoLogin(String userAutoLogin) {
		UserAutoLogin = userAutoLogin;
	}
	public String getUserID_Other() {
		return UserID_Other;
	}
	public void setUserID_Other(String userID_Other) {
		UserID_Other = userID_Other;
	}
	public String getUserToken_Other() {
		return UserToken_Other;
	}
	public void setUserToken_Other(String userToken_Other) {
		UserToken_Other = userToken_Other;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserNick() {
		return UserNick;
	}
	public void setUserNick(String userNick) {
		UserNick = userNick;
	}
	public String getUserEmail() {
		return UserEmail;
	}
	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}
	public String getUserPhone() {
		return UserPhone;
	}
	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}
	public String getUserHeadUrl() {
		return UserHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		UserHeadUrl = userHeadUrl;
	}	
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public int getUserLoginFlag() {
		return UserLoginFlag;
	}
	public void setUserLoginFlag(int userLoginFlag) {
		UserLoginFlag = userLoginFlag;
	}
	public JSONObject getUserReturnJson() {
		return UserReturnJson;
	}
	public void setUserReturnJson(JSONObject userReturnJson) {
		UserReturnJson = userReturnJson;
	}	
	public boolean isIsBrasariaUser() {
		return IsBrasariaUser;
	}
	public void setIsBrasariaUser(boolean isBrasariaUser) {
		IsBrasariaUser = isBrasariaUser;
	}
	public JSONArray getUserBinddingInfo() {
		return UserBinddingInfo;
	}
	public void setUserBindingInfo(JSONArray userBinddingInfo) {
		UserBinddingInfo = userBinddingInfo;
	}
	
	/**
	 * Reads tokenId and loginType from the top level and id and userName from the nested userInfo
	 * object, and all four are required. A missing key throws, and the exception is caught and
	 * logged, so fields set before the failure stay set. For example, if userName is missing, the
	 * token, login type and ID are already stored, but the name, platform ID, return JSON and
	 * binding info are not.
	 */
	public void praseToBaseInfo(JSONObject jsonObject) {
		try {
			JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
			setUserToken(jsonObject.getString("tokenId"));
			setUserloginType(jsonObject.getString("loginType"));
			setUserID(userInfoObject.getString("id"));
			setUserName(userInfoObject.getString("userName"));
			// userPlatformId is optional and sits at the top level, not inside userInfo.
			if(jsonObject.has("userPlatformId")){
				Logs.i("info", "MainActivity, tokenId  is userPlatformId");
				setUserPlatformId(jsonObject.getString("userPlatformId"));
			}
			if(userInfoObject.has("returnJson")) {
				setUserReturnJson(userInfoObject.getJSONObject("returnJson"));
			}
			if(userInfoObject.has("binddingInfo")) {
				setUserBindingInfo(userInfoObject.getJSONArray("binddingInfo"));
			}	
			// When both binding keys are present, bindInfo.thirdAccount runs last and replaces the
			// binddingInfo array.
			if(userInfoObject.has("bindInfo")) {
				setUserBindingInfo(userInfoObject.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
			}				
		} catch (Exception e) {
			Logs.i("info", "praseToBaseInfo"+ " is error, e == " +e);
		}			
	}		
	
	/**
	 * 从数据库读出游标转为一个对象
	 * @param cur 当前游标
	 * @return 用户信息对象
	 */
	public static Brasaria_UserInfo build(Cursor cur)
	{				
		// Columns are found by name, so their order in the table does not matter. The caller must
		// already have moved the cursor onto a row.
		final int idxuserid = cur.getColumnIndex(Columns.USERID);
		final int idxuserpwd = cur.getColumnIndex(Columns.USERPWD);
		final int idxusertoken = cur.getColumnIndex(Columns.USERTOKEN);
		
		final int idxuserautologin = cur.getColumnIndex(Columns.USERAUTOLOGIN);
		final int idxuserid_other = cur.getColumnIndex(Columns.USERID_OTHER);
		final int idxusertoken_other = cur.getColumnIndex(Columns.USERTOKEN_OTHER);
		
		final int idxusername = cur.getColumnIndex(Columns.USERNAME);
		final int idxusernick = cur.getColumnIndex(Columns.USERNICK);
		final int idxuseremail = cur.getColumnIndex(Columns.USEREMAIL);
		final int idxuserphone = cur.getColumnIndex(Columns.USERPHONE);
		final int idxuserheadurl = cur.getColumnIndex(Columns.USERHEADURL);
		
		final int idxusertype = cur.getColumnIndex(Columns.USERETYPE);
		final int idxuserlogintype = cur.getColumnIndex(Columns.USERLOGINTYPE);
		final int idxuserloginflag = cur.getColumnIndex(Columns.USERLOGINFLAG);
		Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
		
		userInfo.setUserID(cur.getString(idxuserid));
		Logs.i("info", " Brasaria_Userinfo "+" reading user from cursor");
		// The password and the four profile fields are stored encrypted and decrypted here with
		// the key compactValue uses. The token, both IDs and the head URL are stored as plain
		// text.
		userInfo.setUserPwd(DK_CreateSecret.DecryptByDESFromStringKey(cur.getString(idxuserpwd), Brasaria_Statics.Brasaria_kkey));
		userInfo.setUserToken(cur.getString(idxusertoken));
		
		userInfo.setUserAutoLogin(cur.getString(idxuserautologin));
		userInfo.setUserID_Other(cur.getString(idxuserid_other));
		userInfo.setUserToken_Other(cur.getString(idxusertoken_other));
		
		userInfo.setUserName(DK_CreateSecret.DecryptByDESFromStringKey(cur.getString(idxusername), Brasaria_Statics.Brasaria_kkey));
		userInfo.setUserNick(DK_CreateSecret.DecryptByDESFromStringKey(cur.getString(idxusernick), Brasaria_Statics.Brasaria_kkey));
		userInfo.setUserEmail(DK_CreateSecret.DecryptByDESFromStringKey(cur.getString(idxuseremail), Brasaria_Statics.Brasaria_kkey));
		userInfo.setUserPhone(DK_CreateSecret.DecryptByDESFromStringKey(cur.getString(idxuserphone), Brasaria_Statics.Brasaria_kkey));
		userInfo.setUserHeadUrl(cur.getString(idxuserheadurl));
		
		userInfo.setUserType(cur.getInt(idxusertype));
		userInfo.setUserloginType(cur.getString(idxuserlogintype));
		userInfo.setUserLoginFlag(cur.getInt(idxuserloginflag));
		
		return userInfo;
	}
	
	/**
	 * 把用户信息赋值到ContentValues里，以便数据库保存
	 * @param userinfo 要保存的用户信息对象
	 * @return 赋的值
	 */
	public static ContentValues compactValue(Brasaria_UserInfo userinfo)
	{
		// Builds a value for every persisted column, so the update in save replaces the whole row,
		// not just the changed fields.
		ContentValues value = new ContentValues();		
		value.put(Columns.USERID, userinfo.getUserID());
		
		Logs.i("info", " Brasaria_Userinfo "+" compactValue ");
		
		// The zero-padded, fixed-width fields make string order match time order, so sorting
		// updatetime descending in getUserInfoList lists the most recently saved account first.
		// The time is taken in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String updateTime = dateFormat.format(new Date());
		// The same columns that build decrypts are encrypted here, with the same key.
		value.put(Columns.USERPWD,DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPwd(), Brasaria_Statics.Brasaria_kkey));
		value.put(Columns.USERTOKEN, userinfo.getUserToken());
		
		value.put(Columns.USERAUTOLOGIN, userinfo.getUserAutoLogin());
		value.put(Columns.USERID_OTHER, userinfo.getUserID_Other());
		value.put(Columns.USERTOKEN_OTHER, userinfo.getUserToken_Other());
		
		value.put(Columns.USERNAME, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserName(), Brasaria_Statics.Brasaria_kkey));
		value.put(Columns.USERNICK, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserNick(), Brasaria_Statics.Brasaria_kkey));
		value.put(Columns.USEREMAIL, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserEmail(), Brasaria_Statics.Brasaria_kkey));
		value.put(Columns.USERPHONE, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPhone(), Brasaria_Statics.Brasaria_kkey));
		value.put(Columns.USERHEADURL, userinfo.getUserHeadUrl());
		
		value.put(Columns.USERETYPE, userinfo.getUserType());
		value.put(Columns.USERLOGINTYPE, userinfo.getUserLoginType());
		value.put(Columns.USERLOGINFLAG, userinfo.getUserLoginFlag());
		value.put(Columns.UPDATETIME, updateTime);
		
		return value;
	}
	
	/**
	 * 获得数据库里的用户信息
	 * @param context    上下文信息
	 * @param login_flag 登录标记
	 * @param login_type 账号用户标记
	 * @return 用户列表
	 */
	public static ArrayList<Brasaria_UserInfo> getUserInfoList(Context context, boolean login_flag, boolean login_type) 
	{
		// Builds one of four queries from the two flags. With both true it is "select * from
		// UserInfo where userloginflag = 1 and usertype = 0 order by updatetime desc". With only
		// login_type true, only the usertype filter is used. With both false, every row is
		// returned, newest first.
		ArrayList<Brasaria_UserInfo> UserInfoList = new ArrayList<Brasaria_UserInfo>();		
		SQLiteDatabase db = null;
		Cursor cur = null;
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		
		try {
			db = helper.getReadableDatabase();   	
			
			StringBuffer where= new StringBuffer();	
			where.append("select * from ");
			where.append(Brasaria_UserInfo.TABLE_NAME);
			
			if (login_flag){
				where.append(" where ");
				where.append(Brasaria_UserInfo.Columns.USERLOGINFLAG);
				where.append(" = ");
				where.append(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				
				if(login_type){
					where.append(" and ");
					where.append(Brasaria_UserInfo.Columns.USERETYPE);
					where.append(" = ");
					where.append(Brasaria_UserInfo.USER_TYPE_Member);					
				}
				
			}else{
				if(login_type){ 
					where.append(" where ");
					where.append(Brasaria_UserInfo.Columns.USERETYPE);
					where.append(" = ");
					where.append(Brasaria_UserInfo.USER_TYPE_Member);					
				}
			}
			
			where.append(" order by ");
			where.append(Brasaria_UserInfo.Columns.UPDATETIME);										
			where.append(" desc ");	
			
			// No bind arguments are needed, because the only values in the SQL are the class's own
			// integer constants.
			cur = db.rawQuery(where.toString(), null);			
			if(cur != null)
			{
				// On an empty result the cursor is already after the last row, so the loop is
				// skipped and an empty list is returned.
				cur.moveToFirst();
				while (!cur.isAfterLast()) 
				{
					UserInfoList.add(Brasaria_UserInfo.build(cur));
					cur.moveToNext();
				}		
			}
			db.close();
			
		} finally {
			if (cur != null) {
				cur.close();
			}
			helper.close();
		}
		
		return UserInfoList;
	}
	
	/**
	 * 保存用户数据到本地数据库
	 * @param context 上下文信息
	 * @param userinfo 要保存的用户信息
	 */	
	public static void save(Context context,Brasaria_UserInfo userinfo) 
	{		
		// Works as an upsert keyed on user ID: a select checks whether the ID exists, then the row
		// is either updated or inserted.
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();   

		Cursor cur = null;		
		try {	
			StringBuffer where= new StringBuffer();	
			where.append("select * from ");
			where.append(Brasaria_UserInfo.TABLE_NAME);
			where.append(" where ");
			where.append(Brasaria_UserInfo.Columns.USERID);
			where.append(" = ");
			where.append("?");		
			cur = db.rawQuery(where.toString(), new String[] { String.valueOf(userinfo.getUserID()) });
			
			Logs.i("info", "  userinfo  = " + userinfo.getUserID());		
			
			// Any count above zero takes the update path, which rewrites every row with that ID.
			if (cur != null && cur.getCount() > 0) {
				String condition = Brasaria_UserInfo.Columns.USERID+" = ?";
				// compactValue runs at write time, so each save refreshes updatetime and moves
				// this account to the front of getUserInfoList.
				db.update(Brasaria_UserInfo.TABLE_NAME, compactValue(userinfo), condition, new String[] { String.valueOf(userinfo.getUserID()) });
			} else {
				db.insert(Brasaria_UserInfo.TABLE_NAME, null, compactValue(userinfo));
			}
						
			db.close();
			
		} finally {
			if (cur != null) {
				cur.close();
			}
			helper.close();
		}
	}
	
	/**
	 * 获得数据库内某用户的信息
	 * @param context 上下文信息
	 * @param userName 用户名
	 * @return UserInfo
	 */	
	public static Brasaria_UserInfo getUserInfo(Context context,String userName) 
	{
		// The username column holds compactValue's encrypted output, so the plain name passed in
		// is encrypted with the same key before it is compared.
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;

		Cursor cur = null;
		Brasaria_UserInfo userInfo = null;
		
		try {
			
			db = helper.getReadableDatabase(); 
			
			StringBuffer where= new StringBuffer();	
			where.append("select * from ");
			where.append(Brasaria_UserInfo.TABLE_NAME);
			where.append(" where ");
			where.append(Brasaria_UserInfo.Columns.USERNAME);
			where.append(" = ");
			where.append("?");			
			cur = db.rawQuery(where.toString(), new String[] { DK_CreateSecret.EncryptByDESFromStringKey(userName, Brasaria_Statics.Brasaria_kkey) });
						
			if(cur != null)
			{
				// Only the first matching row is used. If no row matches, null is returned.
				if (cur.moveToFirst()) 
				{
					userInfo = Brasaria_UserInfo.build(cur);					
				}			
			}
			db.close();
			
		} finally 
		{
			if (cur != null) 
			{
				cur.close();
			}
			helper.close();
		}
				
		return userInfo;
	}
	
	public String getUserPlatformId() {
		return userPlatformId;
	}
	public void setUserPlatformId(String userPlatformId) {
		this.userPlatformId = userPlatformId;
	}
	
	/**
	 * 删除某个用户的所有信息
	 * @param context 上下文信息
	 * @param UserName 用户名，为null时删除所有用户
	 */
	public static void delete(Context context, String UserName) 
	{		
		// A null name deletes every row in the table, which is how DeleteAll works; any other name
		// is encrypted first to match the stored column.
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase(); 
		
		if(UserName != null ){
			db.delete(Brasaria_UserInfo.TABLE_NAME,  Brasaria_UserInfo.Columns.USERNAME +" = ?", new String[] { DK_CreateSecret.EncryptByDESFromStringKey(UserName, Brasaria_Statics.Brasaria_kkey) }) ;
		}else{
			db.delete(Brasaria_UserInfo.TABLE_NAME, null, null);
		}		
		
		db.close();	
		helper.close();
	}
	
	/**
	 * 删除某个用户的所有信息
	 * @param context 上下文信息
	 * @param UserID 用户ID
	 */
	public static void deleteForUserID(Context context, String UserID) 
	{		
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase(); 
		
		// Unlike delete, a null ID here removes nothing.
		if(UserID != null ){
			db.delete(Brasaria_UserInfo.TABLE_NAME, Brasaria_UserInfo.Columns.USERID+" = ?", new String[] { UserID });
		}

		db.close();	
		helper.close();	
	}	
	
	/**
	 * 删除数据库内所有用户的所有信息
	 * @param context 上下文信息
	 */
	public static void DeleteAll(Context context) 
	{		
		// Delegates to delete with a null name, which clears the whole table.
		Brasaria_UserInfo.delete(context, null) ;	
	}
	
	/**
	 * 数据库更新时，调用此方法是为更新数据库UserInfo表里的原有的信息
	 * @param db 系统数据库单元
	 */
	public static void SqlUpdateVer3(SQLiteDatabase db){	
		
		// Encrypts the name, nick, email and phone of every existing row in place and writes each
		// row back by its userid. The password column is left alone. It should run only once over
		// rows that still hold plain values, because a second pass would encrypt ciphertext again,
		// and build would then return the once-decrypted ciphertext.
		StringBuffer sqlx= new StringBuffer();	
		sqlx.append("select * from ");
		sqlx.append(Brasaria_UserInfo.TABLE_NAME);

		Cursor cursorx = db.rawQuery(sqlx.toString(), null);
		if(cursorx != null)
		{			
			cursorx.moveToFirst();
			int idxUserid,idxUserName,idxUserNick,idxUserEmail,idxUserPhone;
			String userID,userName,userNick,userEmail,userPhone;
			while (!cursorx.isAfterLast()) 
			{
				// The indices are the same for every row, since all rows come from one cursor.
				idxUserid = cursorx.getColumnIndex(Brasaria_UserInfo.Columns.USERID);
				idxUserName = cursorx.getColumnIndex(Brasaria_UserInfo.Columns.USERNAME);
				idxUserNick = cursorx.getColumnIndex(Brasaria_UserInfo.Columns.USERNICK);
				idxUserEmail = cursorx.getColumnIndex(Brasaria_UserInfo.Columns.USEREMAIL);
				idxUserPhone = cursorx.getColumnIndex(Brasaria_UserInfo.Columns.USERPHONE);
				
				userID = cursorx.getString(idxUserid);
				userName = cursorx.getString(idxUserName);
				userNick = cursorx.getString(idxUserNick);
				userEmail = cursorx.getString(idxUserEmail);
				userPhone = cursorx.getString(idxUserPhone);
				
				StringBuffer sql= new StringBuffer();	
				sql.append("update ");
				sql.append(Brasaria_UserInfo.TABLE_NAME);
				sql.append(" SET ");
				sql.append(Brasaria_UserInfo.Columns.USERNAME);
				sql.append(" = ");
				// Each encrypted value is placed inline inside single quotes, not passed as a bind
				// argument.
				sql.append("'"+DK_CreateSecret.EncryptByDESFromStringKey(userName, Brasaria_Statics.Brasaria_kkey)+"'");					
				sql.append(" , ");
				sql.append(Brasaria_UserInfo.Columns.USERNICK);
				sql.append(" = ");
				sql.append("'"+DK_CreateSecret.EncryptByDESFromStringKey(userNick, Brasaria_Statics.Brasaria_kkey)+"'");	
				sql.append(" , ");
				sql.append(Brasaria_UserInfo.Columns.USEREMAIL);
				sql.append(" = ");
				sql.append("'"+DK_CreateSecret.EncryptByDESFromStringKey(userEmail, Brasaria_Statics.Brasaria_kkey)+"'");					
				sql.append(" , ");
				sql.append(Brasaria_UserInfo.Columns.USERPHONE);
				sql.append(" = ");
				sql.append("'"+ DK_CreateSecret.EncryptByDESFromStringKey(userPhone, Brasaria_Statics.Brasaria_kkey)+"'");								
				sql.append(" WHERE ");
				sql.append(Brasaria_UserInfo.Columns.USERID);
				sql.append(" = ");
				sql.append("'"+ userID+"'");				
								
				db.execSQL(sql.toString());
				Logs.i("info", " SqlUpdateVer3  sql  = "+sql.toString());
				cursorx.moveToNext();
			}
		}
		// Only the cursor is closed; the database handle belongs to the caller and stays open.
		cursorx.close();
	}	
	
	/**
	 * 清理用户信息
	 */
	public void cleanUserInfo(){
		
		// Resets the string fields to empty strings, not null. The JSON fields and the platform ID
		// go back to null, and IsBrasariaUser goes back to true as in its field initializer. No
		// stored row is changed.
		UserAutoLogin = "";
		UserEmail = "";
		UserPwd = "";
		UserHeadUrl = "";
		UserID = "";
		UserID_Other = "";
		UserLoginType = "";
		UserName = "";
		UserNick = "";
		UserPhone = "";
		UserToken = "";
		UserToken_Other = "";
		UserType = 0;
		IsBrasariaUser = true;
		UserLoginFlag = 0;
		UserBinddingInfo = null;
		UserReturnJson = null;
		userPlatformId = null;
	}
	
	/**
	 * 用户转换成JSON格式的字符串
	 */
	@Override
	public String toString(){
		
		// Serializes seven fields, leaving out the password. org.json's put with a null value
		// removes the key, so unset fields such as a null platform ID are simply absent.
		JSONObject jsonObject  = new JSONObject();
		
		try {
			
			jsonObject.put("email",this.getUserEmail());
			jsonObject.put("id",this.getUserID());
			jsonObject.put("returnJson",this.getUserReturnJson());
			jsonObject.put("userName",this.getUserName());
			jsonObject.put("userPlatformId",this.getUserPlatformId());
			jsonObject.put("tokenId",this.getUserToken());
			jsonObject.put("binddingInfo",this.getUserBinddingInfo());
			
		} catch (JSONException  e) {
			e.printStackTrace();
		}		
				
		return jsonObject.toString();
		
	}
}
