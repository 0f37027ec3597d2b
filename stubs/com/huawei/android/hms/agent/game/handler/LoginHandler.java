// Stand-in for the HMS Agent kit and SDK (sign-in, billing, game services), which no registry serves.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData info);

    void onChange();
}
