package com.prinenor.mspbridgeplugin.plugins.abb;

import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;

/** The pages of the talk-back flow; TalkBackPresenter shows the one each event calls for. */
public interface ITalkbackView {
    void showRingPage(TalkBackEvent event);

    void showCallInPage(TalkBackEvent event);

    void showCallOutPage(TalkBackEvent event);

    void showTalkPage(TalkBackEvent event);

    void showHandupPage(TalkBackEvent event);

    void showUnlockPage(TalkBackEvent event);

    void showCountDown(TalkBackEvent event);

    void showMonitorPage(TalkBackEvent event);

    void showNewCallPage(TalkBackEvent event);

    void showRadioPage(TalkBackEvent event);

    void showNewCallHandUpPage(TalkBackEvent event);
}
