package brasaria.android.configure;

import android.content.Context;
import android.os.Message;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 下载配置文件
 * 
 *
 */
public class Brasaria_Configure_Download_Net{
	

	private Context mContext;
	private OnCompleteListener mOnCompleteListener;
	private String mConfigureUrl;///下载配置文件路径
	
	private String mFilePath;///配置文件保存地址
	private Brasaria_Handler mBrasaria_Handler;
    
    public Brasaria_Configure_Download_Net(Context context,String filePath,String configureUrl,OnCompleteListener onCompleteListener) {
    	this.mContext = context;
    	this.mFilePath = filePath;
    	this.mConfigureUrl = configureUrl;
    	this.mOnCompleteListener = onCompleteListener;
    	// The handler is built on the UI thread in a posted task; start() starts the download from
    	// a task posted after it, so the handler is there when the download ends.
    	Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
    		
    	});
	}
    
	public synchronized void start(){
		// An empty URL fails at once with -2 on the caller's thread, and no worker thread is
		// started.
		if (Brasaria_Statics.IsNull(mConfigureUrl)) {
			mOnCompleteListener.onComplete_Fail(-2);
			return;
		}
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				net_execute( mConfigureUrl, mFilePath);
			}
		});
	}
	
	/**
	 * params[0] is the URL and params[1] is the save path.
	 */
	private void net_execute(final String... params){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// res is "1" or "0" from GetData; "0" is reported as a failure (-1). The download
				// runs on a new thread for each start().
				String res = GetData(params[0], params[1]);
				if (mBrasaria_Handler!=null) {
					Message message = new Message();
					message.obj = res;
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack(){
						@Override
						public void handlerCallBack(String result) {
							Logs.i("info", "GetData res =" + result);
							if ("1".equals(result)) {
								mOnCompleteListener.onComplete_Success(0);
							} else {
								mOnCompleteListener.onComplete_Fail(-1);
							}
						}
					});
					mBrasaria_Handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Returns "1" only when downLoadFiles reports true. A false result or any exception gives "0".
	 */
	private String GetData(String url, String filePath){
		String result = "0";
		try {
			Brasaria_Go_Http goHttp = new Brasaria_Go_Http(mContext);
			boolean success = goHttp.downLoadFiles(url, null, false,null, filePath,0);
			if (success) {
				result = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public interface OnCompleteListener{
		public void onComplete_Fail(int Code);
		public void onComplete_Success(int Code);
	}
	
	
	
	
	

}
