/*
 * Tests the devices screen in its manage and swap modes against the server's device list for the
 * current account. start picks the mode through FRAGMENT_TYPE_KEY, listOf waits for the adapter to
 * hold an exact count, and serverUdids reads the udids in the server's order so results compare as
 * plain lists. Other devices come from signInFrom with a given udid, and this device's udid is the
 * GA id from UserLocalDataSource.
 */
package com.lormenix.britenglish.devices;

import static com.lormenix.britenglish.AccountTestSupport.className;
import static com.lormenix.britenglish.AccountTestSupport.clickInDialog;
import static com.lormenix.britenglish.AccountTestSupport.dialog;
import static com.lormenix.britenglish.AccountTestSupport.dialogText;
import static com.lormenix.britenglish.AccountTestSupport.nextStarted;
import static com.lormenix.britenglish.AccountTestSupport.users;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.member;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.row;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.serverDevices;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.settle;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.signInFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.AccountTestSupport.Account;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.UserDevice;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J37 manage devices (rename, remove) and J38 swap a device at the limit, against the server's device list. */
@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {

    /**
     * Called once before the class's tests, so device lists come from this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * setup() runs the full lifecycle, so the screen for the given type is in place when this
     * returns.
     */
    private static DevicesActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesActivity.class)
                .putExtra(DevicesActivity.FRAGMENT_TYPE_KEY, type);
        return Robolectric.buildActivity(DevicesActivity.class, intent).setup().get();
    }

    /**
     * Waits for exactly count items rather than any, so a list that is still loading or holds an
     * extra device keeps the wait going.
     */
    private static RecyclerView listOf(DevicesActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * Keeps the order of serverDevices(), since the tests compare it with fixed lists.
     */
    private static List<String> serverUdids() {
        List<String> udids = new ArrayList<>();
        for (UserDevice device : serverDevices()) {
            udids.add(device.getUdid());
        }
        return udids;
    }

    /** A signed-in account whose two registered devices (the limit) are both other phones. */
    private static void memberAtTheLimitElsewhere() throws Exception {
        // member() leaves this device registered, as the first test's count of two shows. Signing
        // in from phone-a adds a second device, this device is then removed on the server, and
        // phone-b fills the limit of two again, leaving phone-a and phone-b.
        Account account = member();
        signInFrom(account, "phone-a");
        users().deleteDevice(UserLocalDataSource.getInstance().getGaId(), "ANDROID").blockingGet();
        signInFrom(account, "phone-b");
    }

    /**
     * Row 0 is this device, and its delete button opens no delete dialog. Row 1, old-tablet, is
     * renamed Desk tablet, which shows up as the server's second device, and is then deleted,
     * leaving only this device's GA id. The notice starts with the device count, first 2 and then
     * 1.
     */
    @Test
    public void anotherDeviceIsRenamedThenRemovedButThisOneStays() throws Exception {
        Account account = member();
        signInFrom(account, "old-tablet");
        DevicesActivity activity = start(DevicesActivity.MANAGE_FRAGMENT_TYPE);
        RecyclerView list = listOf(activity, 2);
        TextView notice = activity.findViewById(R.id.tv_devices_notice);
        assertTrue(notice.getText().toString().startsWith("2대"));

        row(list, 0).findViewById(R.id.btn_devices_manage_item_manage).performClick();
        row(list, 0).findViewById(R.id.btn_devices_manage_item_delete).performClick();
        // A condition that is already true only lets pending work run before the check that no
        // delete dialog appeared.
        settle(() -> true);
        assertNull("this device cannot be removed here", activity.getSupportFragmentManager().findFragmentByTag("delete device"));

        row(list, 1).findViewById(R.id.btn_devices_manage_item_manage).performClick();
        View other = row(list, 1);
        ((EditText) other.findViewById(R.id.et_devices_manage_item)).setText("Desk tablet");
        other.findViewById(R.id.btn_devices_manage_item_save).performClick();
        assertEquals(activity.getString(R.string.change_device_name_success),
                dialogText(dialog(activity, "change device name"), R.id.tv_dialog_title));
        assertEquals("Desk tablet", serverDevices().get(1).getDevice());

        row(list, 1).findViewById(R.id.btn_devices_manage_item_manage).performClick();
        row(list, 1).findViewById(R.id.btn_devices_manage_item_delete).performClick();
        dialog(activity, "delete device");
        settle(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(notice.getText().toString().startsWith("1대"));
        assertEquals(Arrays.asList(UserLocalDataSource.getInstance().getGaId()), serverUdids());
    }

    @Test
    public void afterSignInAtTheLimitTheChosenDeviceIsSwappedForThisOne() throws Exception {
        memberAtTheLimitElsewhere();
        // Every IO task posted while the screen starts is parked in requests instead of run, so
        // the list has not come when swap is clicked. The handler is cleared in finally, and the
        // parked tasks then run in order and let the list load.
        List<Runnable> requests = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));
        DevicesActivity activity;
        try {
            activity = start(DevicesActivity.SWAP_FRAGMENT_LOGIN_TYPE);
            activity.findViewById(R.id.btn_devices_swap).performClick();   // before the list has come: nothing happens
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        requests.forEach(Runnable::run);
        RecyclerView list = listOf(activity, 2);
        // At the limit the notice is the limit string filled with 2.
        assertEquals(activity.getString(R.string.registered_device_limit_notice, 2),
                ((TextView) activity.findViewById(R.id.tv_devices_notice)).getText().toString());

        // Row 1 is chosen, swapped for this device through the swap dialog, and the app lands on
        // MainActivity with DIALOG_TYPE 0. The server then lists phone-a and this device's GA id,
        // so phone-b was the device replaced.
        row(list, 1).performClick();
        activity.findViewById(R.id.btn_devices_swap).performClick();
        clickInDialog(dialog(activity, "swap device"), R.id.btn_dialog);
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), className(main));
        assertEquals(0, main.getIntExtra("DIALOG_TYPE", -1));
        assertEquals(Arrays.asList("phone-a", UserLocalDataSource.getInstance().getGaId()), serverUdids());
    }

    /**
     * The list loads with two devices, then phone-a is deleted on the server without the screen
     * knowing. Swap is clicked with no row picked and is refused with the server's not-registered
     * text, and only phone-b is left.
     */
    @Test
    public void swappingADeviceRemovedMeanwhileShowsTheRefusal() throws Exception {
        memberAtTheLimitElsewhere();
        DevicesActivity activity = start(DevicesActivity.SWAP_FRAGMENT_TYPE);
        listOf(activity, 2);
        users().deleteDevice("phone-a", "ANDROID").blockingGet();

        activity.findViewById(R.id.btn_devices_swap).performClick();
        assertEquals("That device is not registered.", dialogText(dialog(activity, "swap device"), R.id.tv_dialog_title));
        assertEquals(Arrays.asList("phone-b"), serverUdids());
    }

    /**
     * With the local user info cleared there is no account, so the screen starts
     * RegisterRequestActivity and finishes itself.
     */
    @Test
    public void guestIsSentToRegister() throws Exception {
        UserLocalDataSource.getInstance().clearInfos();
        DevicesActivity activity = start(DevicesActivity.SWAP_FRAGMENT_TYPE);
        assertEquals(RegisterRequestActivity.class.getName(), className(nextStarted(activity)));
        assertTrue(activity.isFinishing());
    }
}
