/*
 * Lets the user pick up to two images from the device and keeps their file paths for later use. A
 * singleton checks read-storage permission, opens a content picker, and serviceActivityResult
 * turns the returned URI into a file path, checks its size and appends it to a static list. Paths
 * can later be removed by index, or decoded at reduced size on a pool thread and posted through
 * mHandler to an ImageView. updateGameImage must run before a result arrives, since it stores the
 * callback that the result path reports to. All Android calls go through
 * Brasaria_OpService_Activity.mOpService_Activity.
 */
package brasaria.android.opservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_Permission;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Update_Image {
	/**
	 * Request code shared by the picker launch and serviceActivityResult; results carrying any
	 * other code are ignored.
	 */
	private static final int SELECT_PICTURE = 99998;
	private static Brasaria_OpService_Update_Image mBrasaria_Service_Update_Image = null;
	/**
	 * The list and the count change together: each accepted pick adds one entry and
	 * delUpdateImgName removes one. Both are static and are reset only when getInstance builds a
	 * new instance.
	 */
	private static List<String> updateImgList;
	private static int updateImgCount = 0;
	/**
	 * Preference key recording whether the permission tip has been shown; SaveApplyNum is only
	 * ever given 1 here.
	 */
	private static final String Permission_Applying_KEY = "Our_Permission_Applying_Num";
	
	/**
	 * Holds the view from the most recent displayLargeImage call; mHandler draws decoded bitmaps
	 * into this field rather than into the loader's own view.
	 */
	private ImageView mImageView;
	
	private Brasaria_OpServiceCallBack mCallBack;
	private ExecutorService executorService;
	
	/**
	 * A Handler built with no looper argument binds to the looper of the thread that creates the
	 * instance. Message 1001 carries the Bitmap from PhotosLoader, and a null bitmap from a failed
	 * decode leaves the view unchanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1001){
				if(msg.obj!=null) {
					mImageView.setImageBitmap((Bitmap)msg.obj);
				}
			}
		}
	};
	
	/**
	 * On the first call, or the first call after clearImageData, the static count and list are
	 * reset along with the new instance.
	 */
	public static Brasaria_OpService_Update_Image getInstance(){
		if(mBrasaria_Service_Update_Image == null){
			updateImgCount = 0;
			updateImgList = new ArrayList<String>();
			mBrasaria_Service_Update_Image = new Brasaria_OpService_Update_Image();
		}		
		return mBrasaria_Service_Update_Image;	
	}	
	
	private Brasaria_OpService_Update_Image(){	
	}
	
	/**
	 * A null callback ends the call with no effect. Below Android M, storage permission is granted
	 * at install, so the picker path runs directly.
	 */
	public void updateGameImage(Brasaria_OpServiceCallBack _callBack){
		if(_callBack == null)return;
		
		mCallBack = _callBack;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			updateGameImage_new();
		}else {
			int Permission = Brasaria_OpService_Activity.mOpService_Activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if(Permission != PackageManager.PERMISSION_GRANTED) {
            	boolean shouldShowRequestPermissionRationale = Brasaria_OpService_Activity.mOpService_Activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            	int Applying_num = ReadApplyNum();
            	Logs.i("info", " NOPermission  isCheckUserRefuse = "+shouldShowRequestPermissionRationale+"  Applying_num = "+Applying_num);
            	// The condition reduces to "rationale || Applying_num == 0". On a first request,
            	// rationale is false and the stored value is 0, so the tip is shown and 1 is
            	// saved. Later, when rationale is false and 1 is stored, the code skips the tip,
            	// and updateGameImage_new's own check opens the settings dialog.
            	if((!shouldShowRequestPermissionRationale&&Applying_num==0)||shouldShowRequestPermissionRationale) {
            		SaveApplyNum(1);
            		new Brasaria_Tip(Brasaria_OpService_Activity.mOpService_Activity, true,
        					Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_dialog_confirm"),
        					"", Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_NOPermission_tip"),new Brasaria_Tip.OnTipClickListener() {
        						
        						@Override
        						public void onClickConfirm() {
        							// Confirm only requests the permission; this branch neither
        							// opens the picker nor calls the callback.
        							Brasaria_Permission.checkPermission(Brasaria_OpService_Activity.mOpService_Activity,Manifest.permission.READ_EXTERNAL_STORAGE);
        						}
        						
        						@Override
        						public void onClickCancel() {
        							
        						}
        					}).show();
                 }else {
                	 updateGameImage_new();
                 }
            }else {
            	updateGameImage_new();
            }
		}
	}	

	private void updateGameImage_new() {	    
    	if(Brasaria_OpService_Permission.checkPermission(Brasaria_OpService_Activity.mOpService_Activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
		    // At most two images are accepted. A further attempt shows a toast and does not call
		    // the callback.
		    if(updateImgCount<2) {
	        	  Intent intent = new Intent();
			      intent.setType("image/*");
			      intent.setAction(Intent.ACTION_GET_CONTENT);
			      // The chosen image returns through serviceActivityResult with SELECT_PICTURE.
			      Brasaria_OpService_Activity.mOpService_Activity.startActivityForResult(intent,SELECT_PICTURE); 		     		  			    	
	        }else {	        	
	        	Brasaria_Toast.makeText(Brasaria_OpService_Activity.mOpService_Activity,
	    				Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity,
	    			      	"brasaria_tip_service_upimage_error"), Toast.LENGTH_SHORT);
	        }
    	}else {
    		openPermissionDialog();
    	}
		
	}
	
	/**
	 * Canceled results and other request codes return without calling the callback. The lookup is
	 * chosen by API level, and the fallbacks below apply whatever level was used.
	 */
	public void serviceActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode==Activity.RESULT_OK&&requestCode==SELECT_PICTURE){
			try {
				Uri selectedImage = data.getData(); 
				String path = "";
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
					path = getRealPathFromURI_BelowAPI11(Brasaria_OpService_Activity.mOpService_Activity, selectedImage);	        
		        }else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
		        	path = getRealPathFromURI_API11to18(Brasaria_OpService_Activity.mOpService_Activity, selectedImage);
		        }else{				
		        	path = getRealPathFromURI_API19(Brasaria_OpService_Activity.mOpService_Activity, selectedImage);
				}
		        // Fallback chain: if the API-specific lookup yields null or empty, a plain query
		        // on the URI is tried, then Brasaria_GetImagePath.
		        if(Brasaria_Statics.IsNull(path)){
		        	path = getRealPathFromURI_BelowAPI11(Brasaria_OpService_Activity.mOpService_Activity, selectedImage);
		        	if(Brasaria_Statics.IsNull(path)){
		        		path = Brasaria_GetImagePath.getPath(Brasaria_OpService_Activity.mOpService_Activity, selectedImage);
		        	}
		        }
		        Log.e("info", "serviceActivityResult path ="+path);
		        if(!Brasaria_Statics.IsNull(path)){
		        		File file = new File(path);
		        		long size = 0;
		        		try {
		    				// A missing file throws here; the rethrow reaches the outer catch,
		    				// which reports Brasaria_Fail(null).
		    				size = getFileSize(file);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    				throw e;
		    			}		        		
		        		Logs.i("info", "serviceActivityResult update image size ="+size);
		        		// The division is on longs before conversion to double, so this is whole
		        		// megabytes rounded down. For example, 5,242,879 bytes gives 4 and is
		        		// accepted, while 5,242,880 gives 5 and is rejected.
		        		double fileSize = size/(1024*1024);
		        		Logs.i("info", "serviceActivityResult update image size(MB) ="+size);
		        		// Success passes null, and an oversized file fails with status "0". A path
		        		// that could not be resolved, or a file that cannot be read, fails with null.
		        		if(fileSize<5){
		        			// Both branches do the same thing: append the path and raise the
		        			// count.
		        			if(updateImgCount==0){
		        				updateImgList.add(path);
		        				updateImgCount++;
		        			}else{
		        				updateImgList.add(path);
		        				updateImgCount++;
		        			}
		        			if(mCallBack!=null)mCallBack.Brasaria_Success(null);
		        		}else{
		        			JSONObject json = new JSONObject();
							try {
								json.put("status", "0");
							} catch (JSONException e) {
								e.printStackTrace();
							}
		        			if(mCallBack!=null)mCallBack.Brasaria_Fail(json);
		        		}
		        }else
		        	if(mCallBack!=null)mCallBack.Brasaria_Fail(null);
			} catch (Exception e) {
				// Any exception in this block ends in Brasaria_Fail(null), including a null data
				// intent, a document id with no colon, or a missing column.
				Logs.e("info", "serviceActivityResult e"+e);
				mCallBack.Brasaria_Fail(null);
			}			
		}
	}
	
	public int getUpdateImageCount(){
		return updateImgCount;
	}
	
	/**
	 * Returns the live static list itself, so changes made by the caller also shift the indexes
	 * used by delUpdateImgName and displayLargeImage.
	 */
	public List<String> getUpateImgName(){
		return updateImgList;
	}
	
	/**
	 * Only the instance reference is dropped; the list and count keep their values until the next
	 * getInstance replaces them.
	 */
	public void clearImageData(){
		mBrasaria_Service_Update_Image = null;
	}
	
	/**
	 * num must be a valid index. remove(int) shifts later entries down by one, so their indexes
	 * change after this call.
	 */
	public void delUpdateImgName(int num){
		updateImgList.remove(num);
		updateImgCount --;
	}
	
	/**
	 * Each call creates a new five-thread pool, submits one decode job to it and shuts it down, so
	 * its threads end once the job is done.
	 */
	public void displayLargeImage(ImageView _ImageView, int num,int size){
		executorService=Executors.newFixedThreadPool(5);
		// An invalid num throws here, on the calling thread, before any job is submitted.
		String imgName = updateImgList.get(num);
		this.mImageView = _ImageView;
		executorService.submit(new PhotosLoader(imgName,size,_ImageView));
		executorService.shutdown();
	}
	/**
	 * Confirm opens the app's system details page, where the permission can be granted by hand,
	 * and reports nothing to the callback. Cancel reports Brasaria_Fail(null).
	 */
	private void openPermissionDialog() {
		String message = Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_permission_msg");
		 
		new Brasaria_Tip(Brasaria_OpService_Activity.mOpService_Activity, false, null, null, message, new Brasaria_Tip.OnTipClickListener() {
			@Override
			public void onClickConfirm() {
				String		packageName = Brasaria_OpService_Activity.mOpService_Activity.getPackageName();
				// 进入APP详情页面
			    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			    Uri uri = Uri.fromParts("package", packageName, null);
				intent.setData(uri);
				Brasaria_OpService_Activity.mOpService_Activity.startActivity(intent);
			}
			
			@Override
			public void onClickCancel() {
				if(mCallBack!=null)mCallBack.Brasaria_Fail(null);
			}
		}).show();
	}
	
	/**
	 * Throws FileNotFoundException when the file does not exist. Otherwise the byte count comes
	 * from available() on a freshly opened stream.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
			fis.close();
		} else {
			throw new FileNotFoundException(file.getPath());
		}
		return size;
	}
	
	@SuppressLint("NewApi")
	private String getRealPathFromURI_API19(Context context, Uri contentUri){
		String wholeID = "";
		try {
        	Class<?> documentsContract = Class.forName("android.provider.DocumentsContract");
            Method getDocumentId = documentsContract.getMethod("getDocumentId", Uri.class);
            wholeID = (String) getDocumentId.invoke(null, contentUri);
        } catch (Exception e) {
            return "";
        }
		Logs.i("info", "getRealPathFromURI_API19 wholeID="+wholeID);
		// The document id is expected as "type:id", and only the part after the first colon is
		// used as the MediaStore _ID. An id with no colon throws here, and the outer catch in
		// serviceActivityResult reports Brasaria_Fail.
		String id = wholeID.split(":")[1];
		String[] column = { MediaStore.Images.Media.DATA };
		String sel = MediaStore.Images.Media._ID + "=?";
		// Looks up the DATA column of the external image row whose _ID matches. No cursor or no
		// row leaves the result as "".
		Cursor cursor = context.getContentResolver().  
		                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		                            column, sel, new String[]{id}, null);  
		String path = "";  
		if(cursor!=null){
			int columnIndex = cursor.getColumnIndex(column[0]);  
			if (cursor.moveToFirst()) {  
				path = cursor.getString(columnIndex);  
			}  
			cursor.close();  
		}
		return path;  
	}
	/**
	 * loadInBackground is called directly, so the query runs on the calling thread. The result is
	 * null when there is no cursor or no row, and a missing DATA column throws.
	 */
	private String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;
        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if(cursor != null){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }	
	/**
	 * Queries the picked URI itself. It serves below API 11 and is also the first fallback for
	 * every level.
	 */
	private String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) { 
		String[] proj = { MediaStore.Images.Media.DATA }; 
		String result = null; 
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null); 
		if(cursor != null){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
			cursor.moveToFirst(); 
			if (cursor.moveToFirst()) { 
				result = cursor.getString(column_index); 
			} 
			cursor.close();
		} 
		return result; 
	} 
	
	/**
	 * Decodes in two passes. The first reads only the bounds, then the scale doubles while both
	 * halved sides stay at or above requiredSize. For example, a 4000x3000 image with requiredSize
	 * 500 gets scale 4 (about 1000x750), because halving again would give a height of 375. If the
	 * bounds cannot be read, the loop does not run and scale stays 1. An IOException returns null.
	 */
	private Bitmap getBitmap(String path,int requiredSize) {  
		        File f= new File(path);  
		        Bitmap b = null;              
		        try {  
		            // Decode image size  
		            BitmapFactory.Options o = new BitmapFactory.Options();  
		            int scale = 1;  
		            o.inJustDecodeBounds = true;              
		            FileInputStream fis = new FileInputStream(f);
		            BitmapFactory.decodeStream(fis, null, o);  
		            fis.close();
		            int width_tmp = o.outWidth;  
		            int height_tmp = o.outHeight;  
		            // Halve the size while both sides stay at least requiredSize  
		            while (width_tmp / 2 >= requiredSize && height_tmp / 2 >= requiredSize) {  
		                width_tmp /= 2;  
		                height_tmp /= 2;  
		                scale *= 2;  
		            }              
		            //Decode with inSampleSize  
		            BitmapFactory.Options o2 = new BitmapFactory.Options();  
		            o2.inSampleSize = scale;  
		            fis = new FileInputStream(f);
		            b = BitmapFactory.decodeStream(fis, null, o2);  
		            fis.close();
		        } catch (IOException e) {  
		        }     
		 return b;  
		}
	/**
	 * Runs on a pool thread and hands its result to mHandler. Its own mImageView field is stored
	 * but is not read by run.
	 */
	class PhotosLoader implements Runnable {          
        String mPhotopath;
        int mREQUIRED_SIZE;
        ImageView mImageView;
        PhotosLoader(String _photopath,int requiredSize,ImageView _ImageView){            
            mPhotopath = _photopath;
            mREQUIRED_SIZE=requiredSize;
            mImageView = _ImageView;
        }          
        @Override            
        public void run() {                
        	Bitmap _bmp = getBitmap(mPhotopath,mREQUIRED_SIZE); 
        	Message msg = new Message();
    		msg.what = 1001;
    		msg.obj = _bmp;
    		mHandler.sendMessage(msg); 
        }  
    
    }  
	
	/**
	 * Returns 0 when nothing has been saved under the key.
	 */
	public static int ReadApplyNum() {
		SharedPreferences valueInfo = PreferenceManager.getDefaultSharedPreferences(Brasaria_OpService_Activity.mOpService_Activity);
		return valueInfo.getInt(Permission_Applying_KEY, 0);
	}

	/**
	 * commit writes to storage synchronously before returning.
	 */
	public static void SaveApplyNum(int v) {
		SharedPreferences.Editor valueInfo = PreferenceManager.getDefaultSharedPreferences(Brasaria_OpService_Activity.mOpService_Activity).edit();
		valueInfo.putInt(Permission_Applying_KEY, v);
		valueInfo.commit();
	}
}
