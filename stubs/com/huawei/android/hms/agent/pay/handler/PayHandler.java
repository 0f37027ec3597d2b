// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int retCode, PayResultInfo info);
}
