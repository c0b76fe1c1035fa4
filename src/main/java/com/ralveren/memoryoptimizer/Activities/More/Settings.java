/*
 * Shows one switch that reads and writes the boolean notification_switch in the private
 * preferences named after the package; the notification test turns it off and then expects no
 * notification.
 */
package com.ralveren.memoryoptimizer.Activities.More;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * One switch for the RAM usage notifications that NotificationService reads.
 */
public class Settings extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences pre = getSharedPreferences("com.ralveren.memoryoptimizer", Context.MODE_PRIVATE);
        Switch notificationSwitch = new Switch(this);
        notificationSwitch.setPadding(32, 32, 32, 32);
        notificationSwitch.setText("RAM usage notifications");
        // A missing key counts as on, so notifications stay on until the switch is first turned
        // off.
        notificationSwitch.setChecked(pre.getBoolean("notification_switch", true));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes the file in the
                // background.
                pre.edit().putBoolean("notification_switch", isChecked).apply();
            }
        });
        setContentView(notificationSwitch);
    }
}
