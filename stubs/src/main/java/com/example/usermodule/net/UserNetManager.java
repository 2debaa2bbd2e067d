/*
 * Stand-in for LeChange's user module (not served here): open ids and sub-account tokens from the
 * LeChange cloud's stand-in, answered on the main thread. An unknown account answers OP1009.
 */
package com.example.usermodule.net;

import android.os.Handler;
import android.os.Looper;

import com.common.openapi.LeChangeCloud;

public class UserNetManager {
    private static final UserNetManager instance = new UserNetManager();

    public static UserNetManager getInstance() {
        return instance;
    }

    public void getOpenIdByAccount(final String account, final IUserDataCallBack callBack) {
        final String openId = LeChangeCloud.get().openId(account);
        answer(callBack, openId, openId == null ? new Exception("OP1009: account " + account + " does not exist") : null);
    }

    public void subAccountToken(String openId, IUserDataCallBack callBack) {
        String token = LeChangeCloud.get().subAccountToken(openId);
        answer(callBack, token, token == null ? new Exception("SUB1008: no such open id") : null);
    }

    public void createAccountToken(String account, IUserDataCallBack callBack) {
        answer(callBack, LeChangeCloud.get().createAccount(account), null);
    }

    private static void answer(final IUserDataCallBack callBack, final String value, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) callBack.onError(error);
                else callBack.onCallBackOpenId(value);
            }
        });
    }
}
