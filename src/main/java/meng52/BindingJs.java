/*
 * Lets the page's script drive the app: callAndroid dispatches a name and one string to a static
 * method of Tools, and callJs is the way back, packing a name and value into one JSON text that
 * MainActivity.self passes to the page.
 */
package meng52;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class BindingJs {
    public BindingJs(Context context) {
    }

    // Js端调用：以方法名调用Tools中同名的静态方法
    @JavascriptInterface
    public void callAndroid(String funName, String param) {
        try {
            // Only a public method with exactly one String parameter matches; any other name
            // throws here, and the call ends in a log with no answer to the page.
            Method method = Tools.class.getMethod(funName, String.class);
            method.invoke(null, param);
        } catch (Exception e) {
            Log.e("---callAndroid---", funName, e);
        }
    }

    @JavascriptInterface
    public String getAppName() {
        return Tools.getAppName();
    }

    // 回调Js端的fromAndroidCall
    static public void callJs(String funName, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put("funName", funName);
            object.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.self.callJs(object.toString());
    }
}
