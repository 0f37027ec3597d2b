// Stand-in for the HMS Agent kit and HMS SDK: no registry serves it, and it fronts a device's sign-in, billing and game services.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int retCode, PayResultInfo info);
}
