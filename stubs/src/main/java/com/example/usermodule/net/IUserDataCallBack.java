/*
 * Stand-in for LeChange's user-module callback (not served here).
 */
package com.example.usermodule.net;

public interface IUserDataCallBack {
    void onCallBackOpenId(String value);

    void onError(Throwable throwable);
}
