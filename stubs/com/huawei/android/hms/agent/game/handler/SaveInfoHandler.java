// Stand-in for the HMS Agent kit and SDK (sign-in, billing, game services), which no registry serves.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int statusCode);
}
