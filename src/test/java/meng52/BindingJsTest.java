/*
 * Checks each name the page can pass to callAndroid by calling the BindingJs object registered on
 * the loaded WebView, then reads back what reached the page. HMSAgent posts its answers to the
 * main looper, so sent idles the looper before reading the last script the WebView evaluated. The
 * calls HMSAgent received are read back from its log tag.
 */
package meng52;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

// Each job as the page calls it: through the BindingJs object that the loaded WebView holds.
public class BindingJsTest extends AppTest {
    ActivityController<MainActivity> controller;
    WebView web;
    BindingJs js;

    @Before
    public void loadPage() throws Exception {
        controller = launch(config());
        web = page(controller.get());
        // The object is registered under the name BindingJs, so this is the same object the page's
        // script would call.
        js = (BindingJs) shadowOf(web).getJavascriptInterface("BindingJs");
    }

    // The call that the page's fromAndroidCall last received, once the stand-in has answered.
    String sent() throws Exception {
        shadowOf(getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Takes the text between the first and last double quote of the evaluated script and
        // URL-decodes it, which yields the JSON that callJs built. Null means no script was
        // evaluated at all.
        return js == null ? null : URLDecoder.decode(js.substring(js.indexOf('"') + 1, js.lastIndexOf('"')), "utf-8");
    }

    static String serviceCalls() {
        StringBuilder calls = new StringBuilder();
        // Joins every message logged under the HMSAgent tag, each followed by a semicolon. After
        // initSDK, for example, this gives init;showFloatWindow;connect;checkUpdate;, so tests can
        // check the order of the latest calls with endsWith.
        ShadowLog.getLogsForTag("HMSAgent").forEach(item -> calls.append(item.msg).append(';'));
        return calls.toString();
    }

    // Only a test sets the stand-in's login answer.
    static Object setLogin(String name, Object value) throws Exception {
        // Reaches HMSAgent.Game's private static fields by reflection and returns the previous
        // value, so a test can restore it in a finally block. Until it is restored, the change
        // holds for every later test in the JVM.
        Field field = HMSAgent.Game.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Test
    public void getPhoneIdSendsTheDeviceIdElseAndroidId() throws Exception {
        // This is the ID expected whenever no device ID can be read.
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE));
        // First pass: no device ID is set, so the answer is the Android ID. A device ID is then
        // set but permission is denied (i is 0), so the second pass still answers the Android ID.
        // Permission is then granted (i is 1), so the call after the loop answers the device ID.
        for (int i = 0; i < 2; i++) {
            js.callAndroid("getPhoneID", "");
            assertEquals("{\"funName\":\"getPhoneID\",\"value\":\"android-id\"}", sent());
            phone.setDeviceId("device-id");
            phone.setReadPhoneStatePermission(i > 0);
        }
        js.callAndroid("getPhoneID", "");
        assertTrue(sent().contains("device-id"));
    }

    @Test
    public void checkPackageSendsOne() throws Exception {
        js.callAndroid("checkPackage", "");
        assertEquals("{\"funName\":\"checkPackage\",\"value\":1}", sent());
    }

    @Test
    public void getAppNameReturnsThePackageName() {
        assertEquals("com.djcy.game.sg.huawei", js.getAppName());
    }

    @Test
    public void otherFunOpensTheUrl() {
        js.callAndroid("other_fun", "https://game.example/help");
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/help", intent.getDataString());
    }

    @Test
    public void alertLogsTheText() {
        js.callAndroid("alert", "hello");
        assertTrue(ShadowLog.getLogsForTag("----测试映射---").get(0).msg.endsWith("hello"));
    }

    @Test
    public void unknownNameSendsNothing() throws Exception {
        js.callAndroid("noSuchFunction", "");
        // callAndroid only logs a failed lookup, so nothing is evaluated on the WebView and sent
        // returns null.
        assertNull(sent());
    }

    @Test
    public void initSdkConnectsChecksUpdateThenAnswers() throws Exception {
        js.callAndroid("initSDK", "");
        assertEquals("{\"funName\":\"initSDK\",\"value\":0}", sent());
        // HMSAgent answers 0 for both connect and checkUpdate. The log tail shows connect ran
        // before checkUpdate.
        assertTrue(serviceCalls().endsWith("connect;checkUpdate;"));
    }

    @Test
    public void loginSendsTheAuthenticatedPlayer() throws Exception {
        js.callAndroid("login", "");
        // ts is the clock time when the player object was built, so only its digits are matched.
        // gameAuthSign is empty because that is what HMSAgent's player returns.
        assertTrue(sent().matches("\\{\"funName\":\"login\",\"value\":\\{\"re\":0,\"playerId\":\"local-player\","
                + "\"displayName\":\"Local Player\",\"playerLevel\":1,\"isAuth\":1,\"ts\":\"\\d+\",\"gameAuthSign\":\"\",\"hw_pay_new\":true}}"));
    }

    @Test
    public void loginCode7014ReloadsAndUnauthenticatedPlayerGetsNothing() throws Exception {
        // The player is swapped for an unauthenticated one (isAuth 0), for which login is expected
        // to send the page nothing. Then loginCode 7014 is expected to make login reload the
        // WebView instead. Both fields are static, so the finally block puts them back for later
        // tests.
        Object localPlayer = setLogin("player", new GameUserData("minor", "Minor", 1, 0));
        try {
            js.callAndroid("login", "");
            assertNull(sent());
            setLogin("loginCode", 7014);
            js.callAndroid("login", "");
            // HMSAgent posts its login answer, so the looper must run before the reload can be
            // counted.
            shadowOf(getMainLooper()).idle();
            assertEquals(1, shadowOf(web).getReloadInvocations());
        } finally {
            setLogin("loginCode", 0);
            setLogin("player", localPlayer);
        }
    }

    @Test
    public void payReachesTheServiceAndAnswersUnpaid() throws Exception {
        // sdkChannel is the only number. Every other key gets the value key-1, so the logged pay
        // line shows which request fields reached the PayReq.
        JSONObject req = new JSONObject().put("sdkChannel", 3);
        for (String key : new String[]{"productName", "productDesc", "applicationID", "requestId", "amount", "merchantId",
                "serviceCatalog", "merchantName", "url", "currency", "country", "urlver", "extReserved", "sign"}) {
            req.put(key, key + "-1");
        }
        js.callAndroid("pay", req.toString());
        assertEquals("{\"funName\":\"pay\",\"value\":-1}", sent());
        String calls = serviceCalls();
        assertTrue(calls.endsWith("pay requestId-1 productName-1 amount-1 currency-1;"));
        // Putting null removes the sign key from the JSON. The unchanged log shows such a request
        // never reaches HMSAgent.pay.
        js.callAndroid("pay", req.put("sign", null).toString());
        assertEquals(calls, serviceCalls());
    }

    @Test
    public void savePlayerInfoReachesTheService() throws Exception {
        // The param is a JSON array that is read as area, rank and role, in that order.
        js.callAndroid("savePlayerInfo", "[\"area-1\", \"10\", \"hero\"]");
        assertEquals("{\"funName\":\"savePlayerInfo\",\"value\":0}", sent());
        assertTrue(serviceCalls().endsWith("savePlayerInfo area-1 10 hero;"));
    }

    @Test
    public void floatWindowShownOnResumeHiddenOnPause() {
        // Robolectric's setup has already run onResume, so showFloatWindow is the last call logged
        // before the pause.
        assertTrue(serviceCalls().endsWith("showFloatWindow;"));
        controller.pause();
        assertTrue(serviceCalls().endsWith("showFloatWindow;hideFloatWindow;"));
    }
}
