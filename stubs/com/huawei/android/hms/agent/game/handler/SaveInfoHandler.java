// Stand-in for the HMS Agent kit and HMS SDK: no registry serves it, and it fronts a device's sign-in, billing and game services.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int statusCode);
}
