package cn.com.oblenex.star.cloudtalk;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.general.cloud.module.core.CloudModule;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.ICloudTalkBack;

import com.igexin.sdk.PushManager;

/** Entry of the intercom SDK: push registration and the talk-back engine's start. */
public class CloudTalk_Sdk {
    private static CloudModule cloudModule;

    /** Registers the service that receives the intercom's pushed messages. */
    public static void pushInit(Context context, Class<?> pushService) {
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), pushService);
    }

    /** Starts the talk-back engine once and hands it to the server manager; the listener is added. */
    public static synchronized void cloudTalkInit(Context context, ICloudTalkBack talkBack, ICloudServerStateListener listener) {
        if (cloudModule == null) {
            cloudModule = new CloudModule(context.getApplicationContext(), talkBack);
            CloudServerManage.getInstance().installCloudModule(context.getApplicationContext(), cloudModule);
        }
        CloudServerManage.getInstance().setiCloudServerStateListener(listener);
    }
}
