/*
 * Stand-in for the intercom SDK's talk-back control: the audio/video link to a door station, a
 * device layer that can't run here. It keeps the call's state and raises the events a door
 * station's answers would raise (ringing, call in, monitoring, talking, unlocked, hung up), and
 * rings through the app's ICloudTalkBack while a call waits; it carries no audio or video.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

import android.app.Activity;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class CloudTalkBackControl {
    public interface TalkBackListener {
        void onTalkBackEvent(TalkBackEvent event);
    }

    public static final int IDLE = 0;
    public static final int RINGING = 1;
    public static final int MONITORING = 2;
    public static final int TALKING = 3;

    private static final CloudTalkBackControl instance = new CloudTalkBackControl();
    private TalkBackListener listener;
    private ICloudTalkBack ringer;
    private int state = IDLE;
    private String dest;

    public static CloudTalkBackControl getInstance() {
        return instance;
    }

    public synchronized void setTalkBackListener(TalkBackListener listener) {
        this.listener = listener;
    }

    /** The app's side of the engine, which rings while a door station's call waits. */
    public synchronized void setRinger(ICloudTalkBack ringer) {
        this.ringer = ringer;
    }

    /** Where the station's video would be shown, and the cover over it while there is none. */
    public synchronized void initVideoView(Activity activity, LinearLayout videoView, LinearLayout cover) {
        videoView.removeAllViews();
        videoView.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Watches a door station: the station answers and its picture would start. */
    public void monitor(CloudRemoteInfo remote) {
        synchronized (this) {
            state = MONITORING;
            dest = remote.getDestAddr();
        }
        raise(TalkBackEvent.MONITOR);
    }

    /** A door station calls this user (its message came through the push service). */
    public void incomingCall(JSONObject call) {
        synchronized (this) {
            state = RINGING;
            dest = call.optString("DEST");
        }
        if (ringer != null) ringer.starRing();
        raise(TalkBackEvent.RING);
        raise(TalkBackEvent.CALL_IN);
    }

    public void pick() {
        synchronized (this) {
            if (state == IDLE) return;
            state = TALKING;
        }
        if (ringer != null) ringer.stopRing();
        raise(TalkBackEvent.TALK);
    }

    public void unlock() {
        synchronized (this) {
            if (state == IDLE) return;
        }
        raise(TalkBackEvent.UNLOCK);
    }

    public void handUp(boolean byStation, String reason) {
        synchronized (this) {
            if (state == IDLE) return;
            state = IDLE;
        }
        if (ringer != null) ringer.stopRing();
        raise(TalkBackEvent.HANDUP);
    }

    private void raise(int type) {
        TalkBackListener l;
        JSONObject message = new JSONObject();
        synchronized (this) {
            l = listener;
            try {
                message.put("DEST", dest);
            } catch (Exception ignored) {
            }
        }
        if (l != null) l.onTalkBackEvent(new TalkBackEvent(type, message));
    }
}
