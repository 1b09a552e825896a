/*
 * Builds the JSON strings sent across the bridge and converts org.json trees into plain Java
 * collections.
 */
package galtevio.playcrab.bridge;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galtevio.playcrab.bridge.SDKConstant.SDKLogLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKDataMaker {

    // 添加sessionId后以Base64格式编码
    public static String makeLoginData(String originData, String sessionId,
                                       String token) throws JSONException {
        JSONObject json = new JSONObject();

        JSONObject tmp = new JSONObject(originData);
        tmp.put("sessionId", sessionId);
        originData = Base64.encodeToString(tmp.toString()
                .getBytes(), Base64.NO_WRAP);
        json.put("origin_data", originData);
        json.put("service_code", token);

        return json.toString();
    }

    public static String makeInitData(String versionText,
                                      int versionCode) throws JSONException {
        // A JSONException is caught and logged, and the method then returns this empty string
        // instead of throwing.
        String res = "";
        try {
            JSONObject json = new JSONObject();
            json.put("version_text", versionText);
            // Stored as text, so versionCode 42 becomes "42" rather than a JSON number.
            json.put("version_code", String.valueOf(versionCode));

            res = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String makeLogData(SDKLogLevel level, String text)
            throws JSONException {
        JSONObject json = new JSONObject();
        // Written as the enum ordinal, so warning becomes 2.
        json.put("level", level.ordinal());
        json.put("content", text);

        return json.toString();
    }

    /**
     * Recurses depth-first. Arrays become ArrayLists in their original order. Objects become
     * HashMaps, which do not keep key order. Anything else, including the JSON null sentinel, is
     * returned unchanged.
     */
    public static Object jsonToJava(Object json) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray arr = (JSONArray) json;
            List<Object> objs = new ArrayList<Object>();
            for (int i = 0; i < arr.length(); i++) {
                objs.add(jsonToJava(arr.get(i)));
            }
            return objs;
        } else if (json instanceof JSONObject) {
            JSONObject jo = (JSONObject) json;
            Map<String, Object> objs = new HashMap<String, Object>();
            JSONArray keys = jo.names();
            // names() is null for an empty object
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    String key = (String) keys.get(i);
                    objs.put(key, jsonToJava(jo.get(key)));
                }
            }
            return objs;
        } else {
            return json;
        }
    }

}
