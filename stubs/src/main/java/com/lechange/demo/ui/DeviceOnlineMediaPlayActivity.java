/*
 * Stand-in for LeChange's live-play screen (not served here): shows which camera and channel would
 * play; there is no video.
 */
package com.lechange.demo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.common.openapi.entity.DeviceDetailListData;

public class DeviceOnlineMediaPlayActivity extends Activity {
    public DeviceDetailListData.ResponseData.DeviceListBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (DeviceDetailListData.ResponseData.DeviceListBean) getIntent().getSerializableExtra("deviceDetail");
        TextView title = new TextView(this);
        title.setText(device.name + " / " + device.channels.get(device.checkedChannel).channelName);
        setContentView(title);
    }
}
