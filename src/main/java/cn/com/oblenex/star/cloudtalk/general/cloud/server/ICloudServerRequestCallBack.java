package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;

/** The answer to one server call: the parsed reply, or null when the request itself failed. */
public interface ICloudServerRequestCallBack {
    void onResult(boolean isSuccess, BaseRet baseRet);
}
