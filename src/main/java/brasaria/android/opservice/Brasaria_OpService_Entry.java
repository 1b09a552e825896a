package brasaria.android.opservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Single shared instance, created lazily on the first getInstance call.
 */
public class Brasaria_OpService_Entry {
	private static Brasaria_OpService_Entry mBrasaria_Service_Entry = null;
	private static BrasariaOpServiceCallBack mOpServiceCallBack;
	public Brasaria_OpService_Webview mWebView;
	private Brasaria_OpService_Question_Submit mSubmitQuestion = null;
	private Brasaria_OpService_Question_Reply mReplyQuestion = null;
	private Brasaria_OpService_Question_Reply_Add mAddQuestion = null;
    private String initUrl;
    
	private Brasaria_OpService_Entry(){
		
	}
	
	public static Brasaria_OpService_Entry getInstance(){
		if(mBrasaria_Service_Entry == null){
			mBrasaria_Service_Entry = new Brasaria_OpService_Entry();
		}
		return mBrasaria_Service_Entry;
	}
	
	public interface BrasariaOpServiceCallBack {
		public void Brasaria_OpServiceResult(int result);
	}

	public void EnterServiceQuestion() {
		
		// With the HelpShift flag set, its screen replaces this whole flow and nothing below runs.
		if (Brasaria_Base_HelpShift.isHelpShift_SDK) {
			Brasaria_Base_HelpShift.openServiceActivity(Brasaria_Entry_Model.mActivity, "opentags");
			return;
		}
		
		// SubmitQuestion and ReplayQuestion only open a dialog while their field is null, so these
		// are reset for the new session.
		mSubmitQuestion = null;
		mReplyQuestion = null;
		mWebView = null;
        setInitUrl();
		// With no user ID the login prompt is shown instead of the service activity.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_OpService_Login_Dialog LoginDlg = new Brasaria_OpService_Login_Dialog(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_service_question_style", "style"));
			LoginDlg.show();
		} else {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(Brasaria_Entry_Model.mActivity, Brasaria_OpService_Activity.class);
					Brasaria_Entry_Model.mActivity.startActivity(intent);
				}
			});
		}
	}
	
    /**
     * Reports 0 when myStatus is "0", 1 for any other status, and 2 on a failed request or a
     * missing or unreadable myStatus. The listener is held statically, so a later call replaces
     * it.
     */
    public void GetNewReplyInfo(final BrasariaOpServiceCallBack opServiceListener) {
    	
    	mOpServiceCallBack = opServiceListener;
    	setInitUrl();
    	Brasaria_OpService_Net.getInstance(
    			Brasaria_OpService_Activity.mOpService_Activity)
				.getNewReplyInfo(new Brasaria_OpServiceCallBack() {

					@Override
					public void Brasaria_Success(JSONObject jsonobj) {
						try {
							if (jsonobj.getString("myStatus").equals("0"))
								mOpServiceCallBack.Brasaria_OpServiceResult(0);
							else
								mOpServiceCallBack.Brasaria_OpServiceResult(1);
						} catch (Exception e) {
							mOpServiceCallBack.Brasaria_OpServiceResult(2);
						}
					}

					@Override
					public void Brasaria_Fail(JSONObject jsonobj) {
						mOpServiceCallBack.Brasaria_OpServiceResult(2);
					}

				});
	}
    
    /**
     * At most one submit dialog: calls while one exists are ignored until hideSubmitDialog clears
     * the field.
     */
    public void SubmitQuestion(Context context,String reloadUrl){
    	if(mSubmitQuestion == null){
    	    mSubmitQuestion = new Brasaria_OpService_Question_Submit(context,
					Brasaria_GetResId.GetId(context,
							"brasaria_service_question_style", "style"),reloadUrl);
	        mSubmitQuestion.show();
    	}
    }
    
    public void ReplayQuestion(Context context,String qid,int qStatus, String url){
    	if(mReplyQuestion == null){
    	    mReplyQuestion = new Brasaria_OpService_Question_Reply(context,
					Brasaria_GetResId.GetId(context,
							"brasaria_service_question_style", "style"),qid,qStatus, url);
	       	mReplyQuestion.show();
    	}
    }
    
    /**
     * Always creates a new dialog and overwrites the previous reference.
     */
    public void AddQuestion(Context context,String qid, String reloadUrl){
    	mAddQuestion = new Brasaria_OpService_Question_Reply_Add(context,
				Brasaria_GetResId.GetId(context,
						"brasaria_service_question_style", "style"),qid, reloadUrl);
		mAddQuestion.show();
    }
    
    /**
     * The reference is cleared only if the dialog is still showing.
     */
    public void  hideSubmitDialog(){
    	if(mSubmitQuestion != null && mSubmitQuestion.isShowing()){
    		mSubmitQuestion.dismiss();
    		mSubmitQuestion = null;
    	}
    }
    
    public void  hideReplyDialog(){
    	if(mReplyQuestion != null && mReplyQuestion.isShowing()){
    		mReplyQuestion.dismiss();
    		mReplyQuestion = null;
    	}
    }
    
    public void  hideAddDialog(){
    	if(mAddQuestion != null && mAddQuestion.isShowing()){
    		mAddQuestion.dismiss();
    		mAddQuestion = null;
    	}
    }
    
    /**
     * Runs on the service activity's UI thread. Any failure, including mWebView still null after
     * EnterServiceQuestion reset it, stops the loading indicator and finishes the activity.
     */
    public void reloadWebView(final String url){

		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Logs.i("info", "reloadWebView enter");
					mWebView.show_webview(url);
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "reloadWebView Exception="+ e);
					Brasaria_Loading.stop_Loading();
					
					if (Brasaria_OpService_Activity.mOpService_Activity != null){
						Brasaria_OpService_Activity.mOpService_Activity.finish();
					}
				}
			}
		});
		
	}
    
    public void hideWebview() {
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Logs.i("info", "hideWebview enter");
					mWebView.hide();
				} catch (Exception e) {
					Logs.e("info", "hideWebview Exception="+ e);
					Brasaria_Loading.stop_Loading();
					
					if (Brasaria_OpService_Activity.mOpService_Activity != null){
						Brasaria_OpService_Activity.mOpService_Activity.finish();
					}
				}
			}
		});
	}
	

    public String getInitUrl(){
        return initUrl;
    }

    private void setInitUrl(){
        String url = Brasaria_Entry_Model.getInstance().netInitData.getGscFrontUrl();
        Logs.i("info", "service getGscFrontUrl =" + url);
        if ( TextUtils.isEmpty(url) ){
            url = Brasaria_Entry_Model.getInstance().localInitData.gscUrl;
        }

        if (TextUtils.isEmpty(url)) {
        	initUrl = "";
        	return;
        }
        
        int hostEnd = 0;
        // The scheme match ignores case, but the rebuilt URL uses a lowercase scheme. With neither
        // scheme, initUrl keeps its previous value.
        if (url.toLowerCase().startsWith("http://")) {
            url = url.substring(7);
            hostEnd = url.indexOf("/");
            // With no '/' after the host, or one right at the start, the whole remainder is taken
            // as the host.
            if (hostEnd <= 0) {
                hostEnd = url.length();
            }
            initUrl = "http://" + url.substring(0, hostEnd) + "/customerservice/sdk/";
        } else if (url.toLowerCase().startsWith("https://")) {
            url = url.substring(8);
            hostEnd = url.indexOf("/");
            if (hostEnd <= 0) {
                hostEnd = url.length();
            }
            initUrl = "https://" + url.substring(0, hostEnd) + "/customerservice/sdk/";
        }
        Logs.i("info", "service initUrl =" + initUrl);
    }
	
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
