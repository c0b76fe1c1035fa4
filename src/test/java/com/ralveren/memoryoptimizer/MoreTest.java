/*
 * Robolectric tests for the more screen and the screens it opens. Each entry must start the right
 * activity, About must show a version, and Quick Charge must open its store page until a launcher
 * activity is registered for its package. The Facebook login result must also reach the callback.
 * Started intents are popped one at a time, so each click's intent is checked right after the
 * click.
 */
package com.ralveren.memoryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.ralveren.memoryoptimizer.Activities.Launch.more;
import com.ralveren.memoryoptimizer.Activities.More.About;
import com.ralveren.memoryoptimizer.Activities.More.OtherApplications;
import com.ralveren.memoryoptimizer.Activities.More.RunningAppList;
import com.ralveren.memoryoptimizer.Activities.More.Settings;
import com.ralveren.memoryoptimizer.FacebookAPI.FacebookLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ralveren.quickcharge";
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first child of the content frame, which is the view handed to setContentView by
     * the screens that build their view in code.
     */
    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void eachEntryStartsItsScreen() {
        Activity activity = Robolectric.buildActivity(more.class).setup().get();
        // views[i] must start screens[i]; the two arrays are read by the same index.
        int[] views = {R.id.about_linear_layout, R.id.runninApp_button, R.id.other_app_image_button, R.id.setting_image_button, R.id.lf_image_button};
        Class<?>[] screens = {About.class, RunningAppList.class, OtherApplications.class, Settings.class, FacebookLogin.class};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity activity = Robolectric.buildActivity(About.class).setup().get();
        // Passes as long as the versionName the test environment reports begins with 1.0.
        assertTrue(((TextView) content(activity)).getText().toString().contains("Version 1.0"));
    }

    @Test
    public void quickChargeOpensTheAppOrElseItsStorePage() {
        Activity activity = Robolectric.buildActivity(more.class).setup().get();
        activity.findViewById(R.id.charge_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // Quick Charge is not installed yet, so the click ends at the web store page.
        assertEquals(STORE_PAGE, store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ComponentName launcher = new ComponentName("com.ralveren.quickcharge", "com.ralveren.quickcharge.Main");
        // Registers an activity with a MAIN and LAUNCHER filter so the package manager can resolve
        // a launch intent for the package; the second click then starts that activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        activity.findViewById(R.id.chrge_lin_lay).performClick();
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void otherApplicationsOpensQuickChargeStorePage() {
        Activity activity = Robolectric.buildActivity(OtherApplications.class).setup().get();
        ListView list = (ListView) content(activity);
        assertEquals("Quick Charge", list.getAdapter().getItem(0));
        // Clicks position 0 with no row view; the listener reads neither.
        list.performItemClick(null, 0, 0);
        assertEquals(STORE_PAGE, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void facebookLoginReachesTheCallback() {
        Activity activity = Robolectric.buildActivity(FacebookLogin.class).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The button starts the SDK's login activity for a result, with request code 64206.
        assertEquals(64206, login.requestCode);
        // A cancelled result goes through onActivityResult to onCancel and its toast.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        // Logs out so no login state is left for later tests.
        LoginManager.getInstance().logOut();
    }
}
