// Stand-in for the HMS Agent kit and HMS SDK: no registry serves it, and it fronts a device's sign-in, billing and game services.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
