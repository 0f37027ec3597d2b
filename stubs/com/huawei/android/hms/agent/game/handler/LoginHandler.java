// Stand-in for the HMS Agent kit and HMS SDK: no registry serves it, and it fronts a device's sign-in, billing and game services.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData info);

    void onChange();
}
