// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
