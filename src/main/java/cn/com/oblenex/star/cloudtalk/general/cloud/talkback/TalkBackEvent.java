package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

import org.json.JSONObject;

/** One step of a call with a door station; its message holds the station's address as "DEST". */
public class TalkBackEvent {
    public static final int RING = 1;
    public static final int CALL_IN = 2;
    public static final int MONITOR = 3;
    public static final int TALK = 4;
    public static final int UNLOCK = 5;
    public static final int HANDUP = 6;

    private final int type;
    private final JSONObject message;

    public TalkBackEvent(int type, JSONObject message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public JSONObject getMessage() {
        return message;
    }
}
