// Stand-in for the HMS Agent kit and SDK (sign-in, billing, game services), which no registry serves.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
