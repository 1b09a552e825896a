/*
 * Sends JSON requests to a server and reports each reply to a caller-supplied callback, and
 * uploads images as multipart posts. Each request method stores the callback and sets the shared
 * URL from the init URL plus a service code. It then builds a JSON body and runs ExecuteTask,
 * which fetches in the background and passes the parsed reply to the callback on the main thread.
 * Image upload runs on its own thread: each image is downscaled and re-encoded as JPEG under about
 * 200 KB, gzipped into a private app file, streamed as the file part and then deleted. The
 * context, callback and URL are static and shared, so getInstance must have set the context before
 * any request runs.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Net {
	
	/**
	 * Single shared instance; all state it uses lives in the static fields below.
	 */
	private static final Brasaria_OpService_Net INSTANCE = new Brasaria_OpService_Net();
	private static Context mContext;
	/**
	 * Holds only the most recent caller's callback: each request method replaces it, and
	 * ExecuteTask and postImageFile read it only when a reply arrives.
	 */
	private static Brasaria_OpServiceCallBack mServiceCallback;
	
	/**
	 * Rewritten by setServiceHttpUrl before every request; the upload thread reads it too, so it
	 * is reset before each image is posted.
	 */
	private static String mHttpUrl;
	
	public static final String SERVICE_Init = "001012";//初始化
	public static final String SERVICE_GetNewReplyInfo = "001024";//获取新回复信息
	public static final String SERVICE_QuestionList = "001021";//问题列表
	public static final String SERVICE_AddQuestion = "001015";//追加问题
	public static final String SERVICE_ReplyList = "001018";//回复列表
	public static final String SERVICE_SubmitQuestion = "001014";//提交一个新问题
	public static final String SERVICE_UpImage = "001017";//问题图片提交
	public static final String SERVICE_CloseQuestion = "001016";//问题评价
	
    public static final int BUFFER = 1024;   
    public static final String EXT = ".gz";    
    public static final String ImagePath = "/DCIM/data/o_our/tempImage/";
	
	/**
	 * Replaces the shared context on every call; ExecuteTask, compressFile and postImageFile all
	 * use whichever context was stored last.
	 */
	public static Brasaria_OpService_Net getInstance(Context ctx) {
		
		mContext = ctx;
		return INSTANCE;
	}
	
	
      private Brasaria_OpService_Net() {
    	  
      }
      
    //提交问题
      public void toSubmitQuestion(String categoryId,String detail,String mobile,String email,String pNum,Brasaria_OpServiceCallBack callback){
    		
    		// A null callback makes the call a no-op: no URL is set and no request is sent.
    		if (null == callback) {
				return;
			}
    		
    		mServiceCallback = callback;
    		
    		setServiceHttpUrl(SERVICE_SubmitQuestion);
    		
    		try {

    			JSONObject jsonobj = new JSONObject();
    			jsonobj.put("categoryId", categoryId);
    			jsonobj.put("detail", detail);
    			jsonobj.put("mobile", mobile);
    			jsonobj.put("email", email);
    			jsonobj.put("pNum", pNum);

    			String roleName = "";
    			// roleName is Base64 of the role name's bytes in the platform default charset,
    			// with any line breaks stripped so it fits one JSON string. A missing game info or
    			// empty name sends an empty string.
    			if(Brasaria_Entry_Model.getInstance().mGameInfo != null && !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName())){
    				roleName = new String(Base64.encodeBase64(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName().getBytes()));
    				roleName = roleName.replaceAll("\r|\n", "");
    			}
    			jsonobj.put("roleName", roleName);
    			// execute returns at once and the reply comes later through onPostExecute.
    			// mHttpUrl is passed by value here, so a later setServiceHttpUrl call does not
    			// change this request.
    			new ExecuteTask().execute(mHttpUrl,jsonobj.toString());

    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			
    			if (null != mServiceCallback) {
    				
    				mServiceCallback.Brasaria_Fail(null);
				}
    		}

    	}
      //追加提交问题
      public void toSubmitAddQuestion(String qId,String detail,String pNum,Brasaria_OpServiceCallBack callback){
    		
    		if (null == callback) {
				return;
			}
    		
    		mServiceCallback = callback;
    		setServiceHttpUrl(SERVICE_AddQuestion);
    		try {

    			JSONObject jsonobj = new JSONObject();
    			jsonobj.put("qId", qId);
    			jsonobj.put("detail", detail);
    			jsonobj.put("replayType", "1");
    			jsonobj.put("pNum", pNum);

    			new ExecuteTask().execute(mHttpUrl,jsonobj.toString());

    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			
    			if (null != mServiceCallback) {
    				
    				mServiceCallback.Brasaria_Fail(null);
				}
    		}

    	}
      
      /**
       * Uploads each image named by Brasaria_OpService_Update_Image on a new thread, one after
       * another. Each upload is named qId_childId_n.ext, with n counting from 1: qId 7, childId 3
       * and a second file a.png give 7_3_2.png. postImageFile clears the callback after its first
       * report, so later images report to nobody unless another request sets a new callback.
       */
      public void toUpdateImage(final String qId,final String childId,final String index,Brasaria_OpServiceCallBack callback){
  		
  		if (null == callback) {
			return;
		}
  		
  		mServiceCallback = callback;
    	    
  		// This catch covers only building the params and starting the thread; failures inside the
  		// thread are reported by postImageFile.
  		try {
  			
  			final Map<String, String> params = new HashMap<String, String>();
  			params.put("qId", qId);
  			params.put("childId", childId);
  			params.put("index", index);
  			final List<String> imageNameList = Brasaria_OpService_Update_Image.getInstance().getUpateImgName();
  	    	
  			Thread thread =new Thread(new Runnable() {
  				
  		          @Override  
  		          public void run() {  
  		  			// An empty list lets the thread end without any callback being called.
  		  			int len = imageNameList.size();
  		  			Logs.i("info", "toUpdateImage size ="+len);
  		  			if(len > 0 ){
  		  				for (int i = 0; i < len; i++) {
  		  					String image = imageNameList.get(i);
  		  					String imgtype = getImageType(image);
  		  					String imgName = qId+"_"+childId+"_"+Integer.toString(i+1)+"."+imgtype;
  		  					Logs.i("info", "updateimage imagename="+imgName);
  		  		    		// Reset on each pass because a request made on the main thread may
  		  		    		// have changed the shared URL meanwhile.
  		  		    		setServiceHttpUrl(SERVICE_UpImage);
  		  					Brasaria_OpService_Net.postImageFile(params,imgName, new File(image));
  		  				}
  		  			}
  		          }  
  		      });  
  		      thread.start();
  			
  			
  		} catch (Exception e) {
  			
  			if (null != mServiceCallback) {
  				
  				mServiceCallback.Brasaria_Fail(null);
  			}
  		}
  	}
      
    //获取回复列表
      public void getReplyList(String qId,Brasaria_OpServiceCallBack callback){
    		
    		if (null == callback) {
				return;
			}
    		
    		mServiceCallback = callback;
    		
    		setServiceHttpUrl(SERVICE_ReplyList);
    		
    		try {

    			JSONObject jsonobj = new JSONObject();
    			jsonobj.put("qId", qId);

    			new ExecuteTask().execute(mHttpUrl,jsonobj.toString());
    			
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			
    			if (null != mServiceCallback) {
    				
    				mServiceCallback.Brasaria_Fail(null);
				}
    		}
    		
    	}
      
      //结束问题，并提交评价
      public void submitQuestionEvaluate(String qId,String valuateStars,Brasaria_OpServiceCallBack callback){
    		
    		if (null == callback) {
				return;
			}
    		
    		mServiceCallback = callback;
    		
    		setServiceHttpUrl(SERVICE_CloseQuestion);
    		
    		try {

    			JSONObject jsonobj = new JSONObject();
    			jsonobj.put("qId", qId);
    			jsonobj.put("valuateStars", valuateStars);

    			new ExecuteTask().execute(mHttpUrl,jsonobj.toString());
    			
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			
    			if (null != mServiceCallback) {
    				
    				mServiceCallback.Brasaria_Fail(null);
				}
    		}
    		
    	}
      
      //获取自己的问题列表
      public void getQuestionlist(Brasaria_OpServiceCallBack callback){
    		
    		if (null == callback) {
				return;
			}
    		
    		mServiceCallback = callback;
    		
    		setServiceHttpUrl(SERVICE_QuestionList);
    		
    		try {

    			// An empty object still serialises to "{}", so it is sent as jsonStr={}.
    			JSONObject jsonobj = new JSONObject();

    			new ExecuteTask().execute(mHttpUrl,jsonobj.toString());
    			
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			
    			if (null != mServiceCallback) {
    				
    				mServiceCallback.Brasaria_Fail(null);
				}
    		}
    		
    	}
      
      
      //获取未读回复
      public void getNewReplyInfo(Brasaria_OpServiceCallBack callback){
      		
      		if (null == callback) {
  				return;
  			}
      		
      		mServiceCallback = callback;
      		
      		setServiceHttpUrl(SERVICE_GetNewReplyInfo);
      		
      		try {

      			JSONObject jsonobj = new JSONObject();

      			new ExecuteTask().execute(mHttpUrl,jsonobj.toString());

      		} catch (Exception e) {
      			
      			e.printStackTrace();
      			
      			if (null != mServiceCallback) {
      				
      				mServiceCallback.Brasaria_Fail(null);
  				}
      		}

      	}
      
      /**
       * strs[0] is the URL and strs[1] the JSON body; the body is sent as a jsonStr parameter.
       */
      private static class ExecuteTask extends AsyncTask<String, Void, String> {
  		
  		@Override
  		protected String doInBackground(String... strs) {
  			
  			try {

  				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
  				
  				Logs.i("info", "doInBackground res="+strs[1]);				
  				// When Brasaria_Statics.IsNull reports the body empty, the request carries no
  				// jsonStr parameter.
  				if(!Brasaria_Statics.IsNull(strs[1]) ){
  					return http.Get_HttpString(strs[0], "jsonStr="+strs[1], false, true,getHeader(),0);
  				}
  				return http.Get_HttpString(strs[0], "", false, true,getHeader(),0);

  			} catch (Exception e) {
  				
  			}
  			
  			// On any exception the result is an empty string. new JSONObject("") then throws in
  			// onPostExecute, which ends in Brasaria_Fail(null).
  			return "";
  		}
  		
  		@Override
  		protected void onPostExecute(String res) {
  			
  			try {
  				// A null result gives Brasaria_Fail(null), so the callback cannot tell it from a
  				// parse failure.
  				if (null != res) {
  					
  					Logs.i("info", "onPostExecute res="+res);
  					JSONObject jsonobj = new JSONObject(res);

  					// status is compared as the String "0". A numeric 0 falls into the failure
  					// branch. A missing status makes get throw, which ends in Brasaria_Fail(null).
  					if (jsonobj.get("status") != null && jsonobj.get("status").equals("0")) {
  						
  						if (null != mServiceCallback) {
  							
  							mServiceCallback.Brasaria_Success(jsonobj);
  						}
  					}
  					else if (jsonobj.get("status") != null && jsonobj.get("status").equals("1")) {

  						if (null != mServiceCallback) {
  							
  							mServiceCallback.Brasaria_Fail(jsonobj);
  						}
  					}
  					else {

  						if (null != mServiceCallback) {
  							
  							mServiceCallback.Brasaria_Fail(jsonobj);
  						}
  					}
  				} else {

  					if (null != mServiceCallback) {
  						
  						mServiceCallback.Brasaria_Fail(null);
  					}
  				}

  			} catch (Exception e) {
  				
  				e.printStackTrace();
  				
  				if (null != mServiceCallback) {
  					
  					mServiceCallback.Brasaria_Fail(null);
  				}

  			}
  		}
  		
      }
      
	public String getServiceHttpUrl() {
		
		return mHttpUrl;
	}

	/**
	 * Builds init URL + service code + ".htm": with an init URL ending "base/", SERVICE_ReplyList
	 * gives "base/001018.htm".
	 */
	public void setServiceHttpUrl(String service) {
		
		mHttpUrl = Brasaria_OpService_Entry.getInstance().getInitUrl() + service +".htm";
	}
	
	public static HashMap<String, String> getHeader(){
		
		return Brasaria_Statics.getHeader();
	}
	
	private String getImageType(String image){
		 
		// Returns the text after the last dot: "photo.jpeg" gives "jpeg", and a name with no dot
		// is returned whole because lastIndexOf gives -1.
		String imgtype = image.substring(image.lastIndexOf(".")+1);
		Logs.i("info", "getImageType ="+imgtype);
		return imgtype;
	}
	
	
	/**
	 * Runs on the upload thread. The params travel in the query string and the body holds only the
	 * file part. The outcome goes to the stored callback, which is then cleared.
	 */
	private static void postImageFile(final Map<String, String> params,final String imgName, final File photoFile){
		
		String filename = "";
		try {

			JSONObject jsonobj = new JSONObject();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				jsonobj.put(entry.getKey(), entry.getValue());
	        }
			// Params are sent as one URL-encoded JSON value, e.g. jsonStr={"qId":"7",...}.
			String httpurl = mHttpUrl+"?jsonStr="+java.net.URLEncoder.encode(jsonobj.toString(), "UTF-8");
			Logs.i("info", "postImageFile url  == "+httpurl);
			
			HttpURLConnection connection = (HttpURLConnection) new URL(httpurl).openConnection();
			connection.setReadTimeout(30 * 1000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("connection","keep-alive");
			connection.setRequestProperty("Charset", "UTF-8");
			// This boundary must match the delimiter lines written into the body below, or the
			// server cannot split the parts.
			connection.setRequestProperty("Content-Type","multipart/form-data" + ";boundary=" + "itcast");
			
			HashMap<String, String> headerParams = getHeader();
			if (headerParams != null && headerParams.size() > 0) {
				
				Iterator<String> itor = headerParams.keySet().iterator();
				while (itor.hasNext()) {
					
					String k = itor.next();
					String v = headerParams.get(k);
					connection.setRequestProperty(k,v);
				}
			}
			
			
			// getOutputStream connects, so every request property must be set before this line.
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append("--").append("itcast").append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"uploadFile\"; filename=\"" + imgName + "\"\r\n");
			sb.append("Content-Type: application/octet-stream; charset=").append("UTF-8").append("\r\n");
			sb.append("\r\n");
			dos.write(sb.toString().getBytes());
			
			// The file part holds the gzip of the re-encoded JPEG, not the original bytes; the
			// temporary copy is a private app file named imgName plus ".gz".
			filename=imgName+EXT;
            compressFile(photoFile, filename);   
			InputStream readImageData = mContext.openFileInput(filename);
			Logs.i("info", "postImageFile getResponseCode InputStream len ="+readImageData.available());

			byte[] buffer = new byte[BUFFER];
			int len = 0;
			while ((len = readImageData.read(buffer)) != -1) {
				dos.write(buffer, 0, len);
			}
			readImageData.close();
			// The temporary file is removed once it is copied; the catch also removes it when a
			// failure happens earlier.
			mContext.deleteFile(filename);
			dos.write("\r\n".getBytes());
			dos.write(new StringBuilder()
					.append("--").append("itcast").append("--").append("\r\n").toString().getBytes());
			
			dos.flush();
			Logs.i("info", "postImageFile getResponseCode");
			
			int code = connection.getResponseCode();
			Logs.i("info", "postImageFile code  == "+code);
			
			// HttpURLConnection throws from getInputStream for error codes of 400 and above, which
			// sends those cases to the catch rather than the else branch.
			InputStream in = connection.getInputStream();
			if (code == 200) {

				int ch;
				StringBuilder response = new StringBuilder();
				while ((ch = in.read()) != -1) {
					response.append((char) ch);
				}
				
				Logs.i("info", "postImageFile respon ="+response.toString());
				boolean res = false;
				String receivedata = response.toString();
				
				if (null != receivedata) {
					Logs.i("info", "postImageFile res="+receivedata);
					jsonobj = new JSONObject(receivedata);
					if (jsonobj.get("status") != null && jsonobj.get("status").equals("0")) {
						res = true;
					}
					else if (jsonobj.get("status") != null && jsonobj.get("status").equals("1")) {
						
					}
				}

				// Only status "0" counts as success; success and failure both clear the callback
				// after reporting once.
				if (!res) {

					if (null != mServiceCallback) {
						
						mServiceCallback.Brasaria_Fail(null);
						mServiceCallback = null;
					}
					
				} else {

					if (null != mServiceCallback) {
						
						mServiceCallback.Brasaria_Success(jsonobj);
						mServiceCallback = null;
					}
				}

			} else {

				if (null != mServiceCallback) {
					
					mServiceCallback.Brasaria_Fail(null);
					mServiceCallback = null;
				}
			}

			dos.close();
			connection.disconnect();
			
		} catch (Exception e) {
			Logs.i("info", "postImageFile e  == "+e);
			mContext.deleteFile(filename);
			if (null != mServiceCallback) {
				
				mServiceCallback.Brasaria_Fail(null);
				mServiceCallback = null;
			}
		}
	}
	
	/**
	 * Writes the gzipped JPEG into a private app file; MODE_PRIVATE replaces any earlier file of
	 * that name.
	 */
	private static void compressFile(File photoFile,String newname) throws Exception{
	    InputStream fis = getImageInputStream(photoFile.getPath());
	    FileOutputStream fos = mContext.openFileOutput(newname,Context.MODE_PRIVATE);   
	    // Closing the GZIPOutputStream writes the gzip trailer; without close the stream copied
	    // later would be cut short.
	    GZIPOutputStream out = new GZIPOutputStream(fos);   
	    byte[] buffer = new byte[BUFFER];   
	    int n = 0;   
	    while(-1 != (n = fis.read(buffer, 0, BUFFER))){   
	        out.write(buffer, 0, n);   
	    }   
	    
	    out.flush();   
	    out.close();  
	    
	    fos.flush();
	    fos.close();
	}   
	
	/**
	 * Decodes twice: the first pass reads only the dimensions to choose a sample size, and the
	 * second decodes the reduced bitmap.
	 */
	private static InputStream getImageInputStream(String filepath) throws Exception{
    	BitmapFactory.Options bmoptions = new BitmapFactory.Options(); 
    	//设置为true，将不获取图片
    	//设置为false，将获取图片
    	bmoptions.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(filepath, bmoptions);
    	int wMax = 480;
    	int hMax = 800;
    	bmoptions.inSampleSize = calculateInSampleSize(bmoptions, wMax, hMax);
    	bmoptions.inJustDecodeBounds = false;
    	Bitmap bitmap = BitmapFactory.decodeFile(filepath, bmoptions);
    	ByteArrayOutputStream baos=new ByteArrayOutputStream();  
    	int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//质量压缩方法 
        // Integer division means the loop runs while the JPEG is 201 KB or more. Quality drops by
        // 5 per pass, so three extra passes end at 85. It stops once the size fits.
        while (baos.toByteArray().length / 1024 > 200) {  //压缩后图片大于200kb则继续压缩
            baos.reset();//重置baos即清空baos  
            quality -= 5;//图片质量每次减少5  
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//将压缩后的图片保存到baos中  
         }
        Logs.i("info", "op getImageInputStream size ="+(baos.toByteArray().length / 1024)+", bmoptions ="+quality);
        return new ByteArrayInputStream(baos.toByteArray());

	}
	
	/**
	 * Returns the smaller of the two rounded ratios, so neither side is shrunk below its limit by
	 * more than rounding allows. A 1200x1920 image against 480x800 gives height round(2.4)=2 and
	 * width round(2.5)=3, so 2. An image within both limits gives 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float)height / (float)reqHeight);
			final int widthRatio = Math.round((float)width / (float)reqWidth);

			inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;

		}
		return inSampleSize;
	}
}
