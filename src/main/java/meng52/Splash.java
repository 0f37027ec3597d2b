/*
 * Shows R.layout.activity_splash in a Splash-styled dialog until dismissSplash is called, then
 * closes itself one second later through a handler.
 */
package meng52;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.djcy.game.sg.huawei.R;

public class Splash extends Dialog {
    /**
     * Bound to the looper of the creating thread, which is the main thread when built in
     * MainActivity.onCreate.
     */
    Handler mSplashHandler = new Handler();
    private Context mContext;

    public Splash(Context context) {
        super(context, R.style.Splash);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    public void dismissSplash() {
        // Each call posts another dismiss 1000 ms later; dismissing an already closed dialog has
        // no effect.
        mSplashHandler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };
}
