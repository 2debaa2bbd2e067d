/*
 * Stand-in for LeChange's add-device and scan screens (not served here): the camera's serial
 * number and its name (or, when scanning, the mode the code gave) are entered; confirming binds the
 * camera to the signed-in account (scanning only reads) and posts the event the app waits for.
 */
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.openapi.LeChangeCloud;
import com.mm.android.deviceaddmodule.mobilecommon.eventbus.event.CommonEvent;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.p_inputsn.ScanFragment;
import com.mm.android.deviceaddmodule.presenter.BindSuccessPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds its form in code. OK either keeps serial and mode as the scan result and posts the scan
 * event, or binds the camera, keeps serial and name in static fields and posts the add event; then
 * it closes.
 */
public class DeviceAddActivity extends Activity {
    public static final String EXTRA_SCAN = "scan";
    public EditText serial;
    public EditText second;
    public Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean scan = getIntent().getBooleanExtra(EXTRA_SCAN, false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        serial = new EditText(this);
        serial.setHint("SN");
        second = new EditText(this);
        second.setHint(scan ? "mode" : "name");
        confirm = new Button(this);
        confirm.setText("OK");
        layout.addView(serial);
        layout.addView(second);
        layout.addView(confirm);
        setContentView(layout);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sn = serial.getText().toString();
                String value = second.getText().toString();
                if (scan) {
                    ScanFragment.scanResult = new ScanFragment.ScanResult(sn, value);
                    EventBus.getDefault().post(new CommonEvent(CommonEvent.DEVICE_SCAN_COMPLETE_ACTION));
                } else {
                    LeChangeCloud.get().bind(LCDeviceEngine.newInstance().openid, sn, value);
                    DeviceAddModel.sn = sn;
                    BindSuccessPresenter.name = value;
                    EventBus.getDefault().post(new CommonEvent(CommonEvent.DEVICE_ADD_SUCCESS_ACTION));
                }
                finish();
            }
        });
    }
}
