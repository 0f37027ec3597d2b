// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
