// Stand-in for the HMS Agent kit and SDK (sign-in, billing, game services), which no registry serves.
// Each call is logged under the tag "HMSAgent"; each answer is posted to the main thread after the call returns.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    private static final String TAG = "HMSAgent";

    private static void answer(String call, Runnable answer) {
        Log.i(TAG, call);
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        // This stub always answers 0 without contacting anything; the real kit answers with the
        // outcome of connecting to the HMS service.
        answer("connect", () -> handler.onConnect(0));
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        answer("checkUpdate", () -> handler.onResult(0));
    }

    public static final class Game {
        // The local player, signed in and real-name authenticated.
        private static int loginCode = 0;
        private static GameUserData player = new GameUserData("local-player", "Local Player", 1, 1);

        public static void login(final LoginHandler handler, int forceLogin) {
            // The answer here is always the fixed loginCode and player fields, whatever forceLogin
            // is; the real kit signs the player in through HMS.
            answer("login " + forceLogin, () -> handler.onResult(loginCode, player));
        }

        public static void showFloatWindow(Activity activity) {
            Log.i(TAG, "showFloatWindow");
        }

        public static void hideFloatWindow(Activity activity) {
            Log.i(TAG, "hideFloatWindow");
        }

        public static void savePlayerInfo(GamePlayerInfo info, final SaveInfoHandler handler) {
            answer("savePlayerInfo " + info.area + " " + info.rank + " " + info.role, () -> handler.onResult(0));
        }
    }

    public static final class Pay {
        // No billing service stands behind this: every payment is answered unpaid.
        private static final int UNPAID = -1;

        public static void pay(PayReq req, final PayHandler handler) {
            answer("pay " + req.requestId + " " + req.productName + " " + req.amount + " " + req.currency,
                    () -> handler.onResult(UNPAID, new PayResultInfo()));
        }
    }
}
