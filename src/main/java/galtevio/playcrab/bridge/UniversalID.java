/*
 * Produces a persistent device identifier. getUniversalID first reads a value cached in the app's
 * files directory. If nothing is stored, it hashes the device unique ID reported by a MediaDrm
 * instance and caches the result. The hash is MD5 written as 32 lowercase hex characters. A failed
 * derivation is not cached, so the next call tries again.
 */
package galtevio.playcrab.bridge;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

public class UniversalID {
    /**
     * Relative to getFilesDir, giving files/UTips/UUID.
     */
    private static String filePath = File.separator+"UTips"+File.separator+"UUID";

    /**
     * Returns null below Android 4.3, where MediaDrm is unavailable, and an empty string when any
     * step throws.
     */
    private static String getUUID(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }

        MediaDrm MDRM_DRM = null;
        try {
            UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
            MDRM_DRM = new MediaDrm(WIDEVINE_UUID);
            byte[] WIDEVINE_BS = MDRM_DRM.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            MessageDigest MDRM_DIGEST = MessageDigest.getInstance("MD5");
            MDRM_DIGEST.update(WIDEVINE_BS);
            byte[] MDRM_BS = MDRM_DIGEST.digest();
            StringBuffer STR_BUFFER = new StringBuffer();
            for (int i = 0 ;i < MDRM_BS.length; i++)
            {
                // Masking with 0xFF stops negative bytes from printing as ffffffxx, and the
                // padding keeps each byte at two digits, e.g. 0x0A gives "0a", not "a".
                String HEX = Integer.toHexString(MDRM_BS[i] & 0xFF);
                if (HEX.length() == 1)
                {
                    STR_BUFFER.append('0');
                }
                STR_BUFFER.append(HEX);
            }
            return STR_BUFFER.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The DRM object is freed on every path, whether the derivation succeeded or failed.
            if (MDRM_DRM != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    MDRM_DRM.close();
                } else {
                    MDRM_DRM.release();
                }
            }
        }

        return "";
    }

    public static String getUniversalID(){
        // Requires UnityPlayer.currentActivity to be set.
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        String UUID = FileUtils.readFile(getPath(context) + filePath);
        // Both null and empty count as no cached value, and only a non-empty result is written
        // back.
        if(UUID == null || UUID.equals("")){
            UUID = getUUID();
            if( UUID != null && ! UUID.equals("") ){
                saveUUID(context, UUID);
            }
        }
        return UUID;
    }
    /**
     * 可以将UUID写入设备缓存中
     * @param context
     * @param UUID
     */
    private static void saveUUID(Context context, String UUID){
        FileUtils.writeFile(getPath(context) + filePath, UUID);
    }

    /**
     * 读取文件路径
     * @param context
     * @return
     */
    private static String getPath(Context context){
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 读取设备具有读写权限并且可以挂载设备sdcard目录
     * @return
     */
    private static ArrayList<String> getDevMountList() {
        String[] out_substring = FileUtils.readFile("/system/etc/vold.fstab").split(" ");
        ArrayList<String> out = new ArrayList<String>();
        for(int i = 0; i < out_substring.length; i++){
            if(out_substring[i].contains("dev_mount")){
                if(new File(out_substring[i+2]).exists()){
                    out.add(out_substring[i+2]);
                }
            }
        }
        return out;
    }
}
