// Stand-in for the HMS Agent kit and SDK (sign-in, billing, game services), which no registry serves.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
