/*
 * A single shared instance sets speakerphone from the current headset state, then registers one
 * application-wide receiver for headset plug broadcasts and flips speakerphone on each change.
 */
package com.prinenor.mspbridgeplugin.plugins.abb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/** During a call: a plugged headset takes the sound (earpiece mode), otherwise the speaker does. */
public class SpeakMonitor {
    private static final SpeakMonitor instance = new SpeakMonitor();
    private BroadcastReceiver receiver;

    public static SpeakMonitor getInstance() {
        return instance;
    }

    public synchronized void startMonitorHeadSet(Context context) {
        final AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(!audio.isWiredHeadsetOn());
        // Only the first call registers the receiver. Later calls just reapply the current headset
        // state, so no duplicate receiver is ever added.
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // State 0 means unplugged, so the speaker turns on. A missing extra also defaults
                // to 0.
                audio.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
}
