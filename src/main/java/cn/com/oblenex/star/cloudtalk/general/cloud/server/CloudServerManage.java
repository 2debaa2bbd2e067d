/*
 * Tracks the login session with the cloud server as one integer state and reports each change to
 * registered listeners. login moves to the logging-in state and sends an asynchronous request with
 * the push client id. On a successful reply it stores the returned identity and then logs the
 * installed cloud module in with it. logout, loginOverdue and loginConfilct move the state away
 * and log the module out. All access goes through one lock, which the request callback also takes,
 * so a reply is applied only if the state has not changed in the meantime.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.general.cloud.module.core.CloudModule;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.LoginRet;
import cn.com.oblenex.star.cloudtalk.general.utils.Logger;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class CloudServerManage {
    private final String tag = CloudServerManage.class.getSimpleName();
    /**
     * Guards the state, listeners, login info, context and module; Java monitors are reentrant, so
     * methods holding it can still call getLogInState and notifyLoginState.
     */
    private Object lock = new Object();
    private static CloudServerManage instance;
    private List<ICloudServerStateListener> listeners = new ArrayList<>();
    private int loginState = SERVER_UNLOGIN;
    private CloudModule cloudModule;
    private Context context;
    /**
     * getLoginInfoBean hands out this same object, so callers see later updates to it.
     */
    LoginInfoBean loginInfo = new LoginInfoBean();
    public static int SERVER_LOGIN_SUCCESS = 1000;
    public static int SERVER_UNLOGIN = 1001;
    public static int SERVER_LOGINING = 1002;
    public static int SERVER_LOGIN_FAIL = 1003;
    public static int SERVER_LOGIN_CONFILCT = 1004;
    public static int SERVER_LOGIN_OVERDUE = 1005;

    public CloudServerManage() {
    }

    /**
     * Creates the shared instance lazily under the class monitor; the public constructor still
     * allows separate instances.
     */
    public static CloudServerManage getInstance() {
        synchronized (CloudServerManage.class) {
            if (instance == null) {
                instance = new CloudServerManage();
            }
            return instance;
        }
    }

    /**
     * Context is only set here and is needed by login to get the push client id; calling again
     * replaces both values.
     */
    public  void installCloudModule(Context context,CloudModule module) {
        synchronized (lock) {
            this.context=context;
            this.cloudModule = module;
        }
    }

    /**
     * No duplicate check, so a listener added twice is notified twice per change.
     */
    public  void setiCloudServerStateListener(ICloudServerStateListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public  void removeiCloudServerStateListener(ICloudServerStateListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }


    public  LoginInfoBean getLoginInfoBean() {
        synchronized (lock) {
            return loginInfo;
        }
    }

    public  int getLogInState() {
        synchronized (lock) {
            return loginState;
        }
    }

    /**
     * The state is stored before the listeners run, synchronously and under the lock, so a
     * listener that reads getLogInState sees the new value.
     */
    private void notifyLoginState(int stateCode,String message){
        synchronized (lock){
            this.loginState=stateCode;
            for(ICloudServerStateListener listener:listeners){
                listener.onLoginState(loginState,message);
            }
        }

    }


    public  void login( String username, String password) {
        synchronized (lock) {
            // Credentials are stored first because the request reads them back from loginInfo.
            if (getLogInState()==SERVER_UNLOGIN||getLogInState()==SERVER_LOGIN_FAIL||getLogInState()==SERVER_LOGIN_CONFILCT||getLogInState()==SERVER_LOGIN_OVERDUE) {
                loginInfo.setAccount(username);
                loginInfo.setPassword(password);
                // Announcing logging-in before sending makes repeated login calls take the waiting
                // branch below.
                notifyLoginState(SERVER_LOGINING,CloudServerRequest.RESULT_CODE_OK);
                CloudServerRequest.login(PushManager.getInstance().getClientid(context), loginInfo.getAccount(), loginInfo.getPassword(), new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean issuccess, BaseRet baseRet) {
                        synchronized (lock) {
                            // If loginOverdue or loginConfilct changed the state while the request
                            // was pending, the reply is ignored.
                            if(getLogInState()==SERVER_LOGINING) {
                                if (baseRet != null) {
                                    if (baseRet.getResultCode().equals(CloudServerRequest.RESULT_CODE_OK)) {
                                        // An OK result code is taken to mean a LoginRet; the
                                        // account is replaced by the phone number the server
                                        // returns.
                                        LoginRet ret = (LoginRet) baseRet;
                                        loginInfo.setAccount(ret.getPhoneNo());
                                        loginInfo.setToken(ret.getToken());
                                        loginInfo.setUserId(ret.getUserId());
                                        loginInfo.setUserToken(ret.getLoginToken());
                                        Logger.log(tag, "server login success-->userId:" + loginInfo.getUserId());
                                        notifyLoginState(SERVER_LOGIN_SUCCESS,CloudServerRequest.RESULT_CODE_OK);
                                        if (cloudModule != null) {
                                            // Unless the module reports one of the two codes
                                            // tested here, its current session is logged out
                                            // before the new user id and token are used.
                                            if(cloudModule.getCloudState()!=1003&&cloudModule.getCloudState()!=1001){
                                                cloudModule.logout();
                                            }
                                            cloudModule.login(loginInfo.getUserId(), loginInfo.getUserToken());
                                        }
                                    } else {
                                        Logger.log(tag, "server login fail");
                                        notifyLoginState(SERVER_LOGIN_FAIL,baseRet.getResultCode());
                                    }
                                } else {
                                    Logger.log(tag, "server login fail");
                                    // A null reply is reported with the server-error code.
                                    notifyLoginState(SERVER_LOGIN_FAIL,CloudServerRequest.RESULT_CODE_SERVER_ERROR);
                                }
                            }
                        }

                    }
                });

            } else {

                // Nothing is sent in this case: the current state, logging-in or success, is only
                // announced again.
                if(getLogInState()==SERVER_LOGINING){
                    Logger.log(tag, "longing now,please wait a mountent...");
                    notifyLoginState(SERVER_LOGINING,CloudServerRequest.RESULT_CODE_OK);
                }else {
                    Logger.log(tag, "already longing");
                    notifyLoginState(SERVER_LOGIN_SUCCESS,CloudServerRequest.RESULT_CODE_OK);
                }

            }
        }
    }


    public  void logout() {
        synchronized (lock) {
            // Does nothing while a login is pending, so that reply is still applied.
            if (getLogInState() == SERVER_LOGIN_SUCCESS) {
                notifyLoginState(SERVER_UNLOGIN,CloudServerRequest.RESULT_CODE_OK);
                CloudServerRequest.logout(null);
                if (cloudModule != null) {
                    cloudModule.logout();
                }
            }
        }
    }

    /**
     * Sets the overdue state whatever the current state is, which makes a pending login reply be
     * ignored and lets a later login send again.
     */
    public  void loginOverdue() {
        synchronized (lock) {
            notifyLoginState(SERVER_LOGIN_OVERDUE,CloudServerRequest.RESULT_CODE_TOKEN_OVERDU);
            if (cloudModule != null) {
                cloudModule.logout();
            }
        }
    }

    public  void loginConfilct() {
        synchronized (lock) {
            notifyLoginState(SERVER_LOGIN_CONFILCT,CloudServerRequest.RESULT_CODE_ERROR);
            if (cloudModule != null) {
                cloudModule.logout();
            }
        }
    }
    /**
     * Only the module is refreshed; the server login state stays as it is.
     */
    public  void  refreshLogin(){
        synchronized (lock) {
            if (cloudModule != null) {
                cloudModule.refreshLogin();
            }
        }
    }

}
