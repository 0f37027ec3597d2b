/*
 * Runs a full-screen game shell that fetches a JSON config, picks the start URL keyed by this
 * app's package name, and loads it in a WebView whose requests pass through a cache interceptor.
 * The OkHttp callbacks run off the main thread, so they hand the body, or the literal "error", to
 * urlHandler. urlHandler parses it on the main thread and either builds the WebView or shows a
 * retry dialog. A splash dialog covers the screen from onCreate until a page starts loading. The
 * static self and Tools.mMainActivity expose the live instance to other classes, and callJs pushes
 * strings back into the page.
 */
package meng52;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
    /**
     * Null until a config arrives and init runs, and again after onDestroy; reLoad checks for
     * this.
     */
    private WebView mWeb;
    /**
     * Set in onCreate; the OkHttp callbacks and Tools reach urlHandler and reLoad through it.
     */
    static public MainActivity self;
    static public Splash mSplash;

    /**
     * Built during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage may touch dialogs and views.
     */
    Handler urlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String ret = (String) msg.obj;
            // A server body that is exactly "error" takes the same path as a network failure.
            if (ret.equals("error")) {
                showNormalDialog("网络异常，请检查网络重试");
            } else {
                getURLjson(ret);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content view is set; the content is only set later, in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//使状态栏消失

        // Assigned before Tools.init, which reads Tools.mMainActivity.
        self = this;
        Tools.mMainActivity = this;

        Tools.init();
        // The interceptor singleton must be ready before the WebView exists, because
        // mWebViewClient calls it for every request.
        initCache();

        mSplash = new Splash(this);
        mSplash.show();

        // Runs last, so the splash is already visible while the config downloads.
        initCfg();
    }

    private void initCfg() {
        // The millisecond timestamp makes each request URL different, so a cache cannot answer
        // with an earlier config.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String time = sdf.format(new Date());
        String link = "http://cfg.example/static/h5/net_cfg.json?v=" + time;
        sendRequestWithOkhttp(link, new okhttp3.Callback() {
            //这里在handleMessage()方法里更新UI，因为handleMessage()是工作在主线程的
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.obj = "error";
                // Posting through urlHandler moves the result from the OkHttp worker thread to the
                // main thread.
                self.urlHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 服务器的返回消息
                final String ret = response.body().string();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = ret;
                self.urlHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The only client the WebView gets; init attaches it.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView web, String url, Bitmap favicon) {
            // The splash closes one second after a page starts, not when it finishes; later
            // navigations just post another dismiss.
            mSplash.dismissSplash();
        }

        @Override
        public void onPageFinished(WebView web, String url) {
        }

        @Nullable
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Whatever the interceptor returns goes straight back to WebView, where null means a
            // normal network load.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older overload that receives only the URL string; both overloads share the same
            // singleton.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }


    };

    /**
     * Builds a new client per call; enqueue returns at once and the callback later runs on an
     * OkHttp thread.
     */
    public void sendRequestWithOkhttp(String link, okhttp3.Callback callback) {
        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(link)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度;
        call.enqueue(callback);
    }

    /**
     * Expects an object such as {"<package name>": "<page url>"}. A missing key or malformed body
     * throws and shows the retry dialog. An empty value does nothing, so the splash stays.
     */
    private void getURLjson(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // 以包名为键取出要加载的地址
            String url = jsonObject.getString(getPackageName());
            if (!url.isEmpty()) {
                init(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNormalDialog("网络异常，请检查网络重试");
        }
    }

    private void initCache() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB) of cache under files/game_cache, with
        // 60 s connect and read timeouts.
        builder.setCachePath(new File(getApplicationContext().getFilesDir(), "game_cache"))
                .setCacheSize(1024 * 1024 * 1024)
                .setConnectTimeoutSecond(60)
                .setReadTimeoutSecond(60);

        builder.setAssetsDir("game_local_assets");
        builder.isAssetsSuffixMod(true);
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
    }

    private void init(String url) {
        // Created only once the start URL is known; setContentView at the end makes it the
        // activity's only view, beneath the splash dialog.
        mWeb = new WebView(this); //构造对象
        mWeb.loadUrl(url); //传入地址

        mWeb.setWebViewClient(mWebViewClient);

        //添加一个对象给Js端调用，BindingJs是给这个对象起的名字。对象里包含暴露给Js的方法
        mWeb.addJavascriptInterface(new BindingJs(this), "BindingJs");

        WebSettings webSettings = mWeb.getSettings();
        // 开启Js脚本
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http subresources are blocked on https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowContentAccess(true);       // 启用或禁用WebView访问Content Provider数据
        // file: pages may not read other files or other origins, while general file access stays
        // enabled below.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);          // 启用或禁用WebView访问文件数据
        webSettings.setDomStorageEnabled(true);    //Web Storage API
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);  //自适应分辨率
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // 默认使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMediaPlaybackRequiresUserGesture(false); //自动播放

        setContentView(mWeb);//显示网页
    }

    /**
     * Called from Tools.login; does nothing before init has run.
     */
    public void reLoad() {
        if (mWeb != null) {
            mWeb.reload();
        }
    }

    /**
     * Hops to the UI thread because SDK callbacks call this from other threads. The payload is
     * URL-encoded so quotes cannot end the JS string literal; for example a b"c becomes a+b%22c.
     * If encoding throws, encoded stays empty and fromAndroidCall("") still runs. The script's
     * return value is ignored.
     */
    public void callJs(final String jsStr) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                String encoded = "";
                try {
                    encoded = URLEncoder.encode(jsStr, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("===error===callJs1===", jsStr);
                }
                mWeb.evaluateJavascript(
                        "javascript:fromAndroidCall(\"" + encoded + "\")",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
            }
        });
    }

    /**
     * Pressing OK re-runs initCfg, so each failed fetch is retried only after the user confirms.
     */
    private void showNormalDialog(String content) {
        /* @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         * setXXX方法返回Dialog对象，因此可以链式设置属性
         */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(content);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initCfg();
                    }
                });
        // 显示
        normalDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mWeb != null) {
            // Nulled after destroy so reLoad skips the dead view.
            mWeb.destroy();
            mWeb = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK float window follows visibility: it is shown here and hidden in onPause.
        Tools.showFloat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.hideFloat();
    }
}
