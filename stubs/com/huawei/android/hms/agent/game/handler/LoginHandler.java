// Stand-in for the HMS Agent SDK, which no registry serves: see HMSAgent.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData info);

    void onChange();
}
