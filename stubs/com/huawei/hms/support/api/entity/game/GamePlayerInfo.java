// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
    public String area;
    public String rank;
    public String role;
}
