package com.lorrarel.main.testing;

import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.AccountManager;

/** A signed-in user for the tests, stored the way a login stores it. */
public final class TestUser {

    public static final long UID = 10001;
    public static final String TOKEN = "test-token";

    private TestUser() {
    }

    public static UserBase signIn() {
        UserBase user = new UserBase();
        user.setUid(UID);
        user.setToken(TOKEN);
        user.setNickname("tester");
        user.setPhone("13800000000");
        AccountManager.getInstance().loginWithUser(user, "", "", "test");
        return user;
    }
}
