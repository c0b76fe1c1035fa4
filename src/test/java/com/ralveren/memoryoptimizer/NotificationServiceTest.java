/*
 * Robolectric tests for NotificationService. Each test sets the RAM figures, creates the service,
 * lets its timers run for 300 ms and reads the posted notifications. One notification is expected
 * above 80 percent, and none at exactly 80 or when Settings has turned notifications off. Removing
 * the task must schedule an alarm shortly after.
 */
package com.ralveren.memoryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Switch;

import com.ralveren.memoryoptimizer.Activities.More.Settings;
import com.ralveren.memoryoptimizer.Service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes available RAM in megabytes; shifting left by 20 turns it into bytes for setMemory.
     */
    List<Notification> notificationsAfterCheck(long availableMegabytes) throws Exception {
        // 4096 MB of RAM: 40 MB per percent.
        OptimizeActivityTest.setMemory(4L << 30, availableMegabytes << 20);
        // Only create runs, so the checks come from what onCreate starts, not from a start
        // command.
        Robolectric.buildService(NotificationService.class).create();
        OptimizeActivityTest.runTimers(300);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notifiesOverEightyPercent() throws Exception {
        // 3240 MB used: exactly 81%.
        List<Notification> notifications = notificationsAfterCheck(856);
        assertEquals(1, notifications.size());
        assertEquals("RAM usage is high, tap to boost", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The text puts the percent sign before the number.
        assertEquals("RAM usage: %81", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.ralveren.memoryoptimizer.Activities.Launch.OptimizeActivity",
                shadowOf(notifications.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Exactly 80 percent gives no notification, so the threshold is strictly above 80.
     */
    @Test
    public void silentUnderEightyPercent() throws Exception {
        // 3200 MB used: 80%.
        assertTrue(notificationsAfterCheck(896).isEmpty());
    }

    @Test
    public void silentWhenSettingsTurnedItOff() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Switch notificationSwitch = (Switch) MoreTest.content(settings);
        assertTrue(notificationSwitch.isChecked());
        // Turning the switch off saves false under notification_switch. With 100 MB available,
        // 3996 MB is used, far above 80 percent, so only the setting keeps the service silent.
        notificationSwitch.setChecked(false);
        assertTrue(notificationsAfterCheck(100).isEmpty());
    }

    @Test
    public void taskRemovedSchedulesRestart() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Taken before the call, so the alarm must fall 100 to 1000 ms after it.
        long now = SystemClock.elapsedRealtime();
        service.onTaskRemoved(null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now + 100 && alarm.getTriggerAtMs() < now + 1000);
    }
}
