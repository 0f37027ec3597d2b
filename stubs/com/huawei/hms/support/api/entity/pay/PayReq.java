// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String applicationID;
    public String requestId;
    public String amount;
    public String merchantId;
    public String serviceCatalog;
    public String merchantName;
    public int sdkChannel;
    public String url;
    public String currency;
    public String country;
    public String urlVer;
    public String extReserved;
    public String sign;
}
