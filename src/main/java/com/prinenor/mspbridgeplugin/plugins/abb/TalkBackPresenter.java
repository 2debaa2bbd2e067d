/*
 * A single instance registers as the talk-back control's listener when the class is first used. It
 * forwards monitor, pick, hang-up and unlock commands to the control and maps each incoming event
 * type to a page of the current view. Events may arrive on any thread and are posted to the main
 * looper. The view reference is read and written under the instance lock, so setTalkbackView can
 * be called from any thread, and passing null detaches the view.
 */
package com.prinenor.mspbridgeplugin.plugins.abb;

import android.os.Handler;
import android.os.Looper;

import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudRemoteInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;

/** Drives the talk-back control for the page and shows the page each of its events calls for. */
public class TalkBackPresenter implements CloudTalkBackControl.TalkBackListener {
    private static final TalkBackPresenter instance = new TalkBackPresenter();
    private ITalkbackView view;

    private TalkBackPresenter() {
        // Registering in the constructor means calling getInstance is enough to start listening.
        // This is why CloudIntentService calls getInstance before incomingCall.
        CloudTalkBackControl.getInstance().setTalkBackListener(this);
    }

    public static TalkBackPresenter getInstance() {
        return instance;
    }

    public synchronized void setTalkbackView(ITalkbackView view) {
        this.view = view;
    }

    public void monitor(CloudRemoteInfo remoteInfo) {
        CloudTalkBackControl.getInstance().monitor(remoteInfo);
    }

    public void pick() {
        CloudTalkBackControl.getInstance().pick();
    }

    public void handUp(boolean byStation, String reason) {
        CloudTalkBackControl.getInstance().handUp(byStation, reason);
    }

    public void unlock() {
        CloudTalkBackControl.getInstance().unlock();
    }

    /** The pages are views, so each event is shown on the UI thread. */
    @Override
    public void onTalkBackEvent(final TalkBackEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(event);
            }
        });
    }

    private void show(TalkBackEvent event) {
        ITalkbackView v;
        synchronized (this) {
            // The view is copied under the lock and then used outside it, so view code never runs
            // while holding the presenter's lock.
            v = view;
        }
        // An event that arrives with no view attached is dropped, not queued.
        if (v == null) return;
        // Only these six event types lead to a page. Any other type matches no case and shows
        // nothing.
        switch (event.getType()) {
            case TalkBackEvent.RING:
                v.showRingPage(event);
                break;
            case TalkBackEvent.CALL_IN:
                v.showCallInPage(event);
                break;
            case TalkBackEvent.MONITOR:
                v.showMonitorPage(event);
                break;
            case TalkBackEvent.TALK:
                v.showTalkPage(event);
                break;
            case TalkBackEvent.UNLOCK:
                v.showUnlockPage(event);
                break;
            case TalkBackEvent.HANDUP:
                v.showHandupPage(event);
                break;
        }
    }
}
