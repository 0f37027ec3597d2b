// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int statusCode);
}
