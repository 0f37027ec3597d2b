/*
 * Connects the page to HMSAgent through static methods: each one performs a single SDK action and
 * reports the outcome with BindingJs.callJs, tagged with a name such as "login", "pay" or
 * "initSDK". Every method uses mMainActivity, so MainActivity.onCreate must set it first, and init
 * must run before connect. Startup goes initSDK, then connect, then checkUpdate, which finally
 * sends initSDK with 0. Login and connect retry on their own after failures. Page data arrives as
 * JSON strings and is parsed here.
 */
package meng52;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    /**
     * Set by MainActivity.onCreate; every method here dereferences it.
     */
    static public Activity mMainActivity;

    static public void alert(String content) {
        // Only writes to the log; nothing is shown to the user.
        Log.i("----测试映射---", "onPayResult: " + content);
    }

    /**
     * Uses the telephony device id. It falls back to ANDROID_ID when that id is null or when
     * reading it throws SecurityException, for example without phone-state permission.
     */
    static public void getPhoneID(String pf_str) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);   //获取设备标识符（DeviceId）
            if (tm.getDeviceId() != null) {
                deviceId = tm.getDeviceId();   //获取设备标识符（DeviceId）
            } else {
                deviceId = Settings.Secure.getString(mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException e) {
            deviceId = Settings.Secure.getString(mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Log.w("---getPhoneID---", deviceId);

        BindingJs.callJs("getPhoneID", deviceId);
    }

    static public void checkPackage(String pf_str) {
        // Always replies 1, whatever the argument.
        BindingJs.callJs("checkPackage", 1);
    }

    static public String getAppName() {
        return mMainActivity.getPackageName();
    }

    static public void init() {
        // 初始化SDK
        HMSAgent.init(mMainActivity);
    }

    static public void checkUpdate(String pf_str) {
        //检查更新
        HMSAgent.checkUpdate(mMainActivity, new CheckUpdateHandler() {

            @Override
            public void onResult(int rst) {
                BindingJs.callJs("initSDK", 0);
            }

        });
    }

    static public void login(final String pf_str) {
        HMSAgent.Game.login(new LoginHandler() {
            // 登录结果回调
            @Override
            public void onResult(int retCode, GameUserData info) {
                Log.i("---dev-login-onResult--", retCode + "");
                // Code 0 sends player fields only for verified accounts. Code 7014 reloads the
                // page. Any other code calls login again at once, with no delay or limit.
                if (retCode == 0) {
                    // 登录成功
                    JSONObject object = new JSONObject();
                    try {
                        int isAuth = info.getIsAuth();//1：已实名认证
                        // When isAuth is not 1, the page receives no login reply at all.
                        if (isAuth == 1) {
                            object.put("re", retCode);
                            object.put("playerId", info.getPlayerId());//玩家ID
                            object.put("displayName", info.getDisplayName());//玩家昵称
                            object.put("playerLevel", info.getPlayerLevel());//玩家等级
                            object.put("isAuth", isAuth);//认证标识  0或1 （未实名认证就不允许登录）
                            object.put("ts", info.getTs());//时间戳
                            object.put("gameAuthSign", info.getGameAuthSign());//签名信息
                            object.put("hw_pay_new", true);//标识是新华为SDK

                            BindingJs.callJs("login", object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (retCode == 7014) {
                    // 重新加载页面
                    MainActivity.self.reLoad();
                } else {
                    login(pf_str);//重新登录
                }
            }

            @Override
            public void onChange() {
                // Sent under the same "login" name; the "change" key lets the page tell it apart
                // from a login result.
                JSONObject object = new JSONObject();
                try {
                    object.put("change", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BindingJs.callJs("login", object);
            }
        }, 1);
    }

    static public void pay(String payInfo) {
        try {
            // Every key read below must be present, and sdkChannel must be numeric. One missing
            // key throws, skips the SDK call, and leaves the page with no "pay" reply. The urlVer
            // field is read from the lowercase key "urlver".
            JSONObject jsonObject = new JSONObject(payInfo);
            PayReq payReq = new PayReq();
            payReq.productName = jsonObject.getString("productName");
            payReq.productDesc = jsonObject.getString("productDesc");
            payReq.applicationID = jsonObject.getString("applicationID");
            payReq.requestId = jsonObject.getString("requestId");
            payReq.amount = jsonObject.getString("amount");
            payReq.merchantId = jsonObject.getString("merchantId");
            payReq.serviceCatalog = jsonObject.getString("serviceCatalog");
            payReq.merchantName = jsonObject.getString("merchantName");
            payReq.sdkChannel = jsonObject.getInt("sdkChannel");
            payReq.url = jsonObject.getString("url");
            payReq.currency = jsonObject.getString("currency");
            payReq.country = jsonObject.getString("country");
            payReq.urlVer = jsonObject.getString("urlver");
            payReq.extReserved = jsonObject.getString("extReserved");
            payReq.sign = jsonObject.getString("sign");
            HMSAgent.Pay.pay(payReq, new PayHandler() {

                @Override
                public void onResult(int retCode, PayResultInfo payResultInfo) {
                    // Only retCode reaches the page; payResultInfo is dropped.
                    BindingJs.callJs("pay", retCode);
                }
            });
            Log.i("--dev--", payInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void showFloat() {
        HMSAgent.Game.showFloatWindow(mMainActivity);
    }

    static public void hideFloat() {
        HMSAgent.Game.hideFloatWindow(mMainActivity);
    }

    static public void initSDK(final String pf_str) {
        HMSAgent.connect(mMainActivity, new ConnectHandler() {

            @Override
            public void onConnect(int rst) {
                Log.i("---dev-initSDK--", rst + "");
                // Any non-zero result reconnects immediately with the same pf_str, with no limit.
                if (rst == 0) {
                    Tools.checkUpdate(pf_str);
                } else {
                    //未连接成功，重新连接
                    initSDK(pf_str);
                }
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW in whichever app handles it; any failure, such as no matching
     * app, is ignored and nothing is reported.
     */
    static public void other_fun(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            mMainActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    static public void savePlayerInfo(String playerInfo) {
        try {
            // Expects an array in the order area, rank, role; ["s1","12","mage"] gives area s1,
            // rank 12, role mage. A shorter array throws, and nothing is saved.
            JSONArray jsonArray = new JSONArray(playerInfo);
            GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
            gamePlayerInfo.area = jsonArray.getString(0);
            gamePlayerInfo.rank = jsonArray.getString(1);
            gamePlayerInfo.role = jsonArray.getString(2);
            HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {
                @Override
                public void onResult(int statusCode) {
                    BindingJs.callJs("savePlayerInfo", statusCode);
                }
            });
            Log.i("--dev--", playerInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void pay_alipay(final String pf_str) {
    }
}
