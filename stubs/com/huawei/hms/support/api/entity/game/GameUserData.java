// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final String displayName;
    private final int playerLevel;
    private final int isAuth;
    private final String ts = String.valueOf(System.currentTimeMillis());

    public GameUserData(String playerId, String displayName, int playerLevel, int isAuth) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.playerLevel = playerLevel;
        this.isAuth = isAuth;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public String getTs() {
        return ts;
    }

    // The stand-in has no sign-in server to sign the player: the sign is left empty.
    public String getGameAuthSign() {
        return "";
    }
}
