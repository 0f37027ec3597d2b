// Stand-in for the HMS Agent kit and SDK (sign-in, billing, game services), which no registry serves.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int retCode, PayResultInfo info);
}
