/*
 * Tests the change-phone screen from requesting a code to saving the number, with the code
 * arriving two ways. deliverSms hands the app an SMS_RECEIVED broadcast so its own receiver fills
 * the code field, and the second test types codes by hand. Codes are read back from the server
 * with sms and smsAll, and ServerHarness.idleUntil or settle wait for the asynchronous work before
 * each assertion. The second test also swaps RxJava's computation scheduler for a TestScheduler to
 * step past the rest period after a try, and restores it in finally.
 */
package com.lormenix.britenglish.changphone;

import static com.lormenix.britenglish.AccountTestSupport.actionOn;
import static com.lormenix.britenglish.AccountTestSupport.clickAction;
import static com.lormenix.britenglish.AccountTestSupport.dialog;
import static com.lormenix.britenglish.AccountTestSupport.dialogText;
import static com.lormenix.britenglish.AccountTestSupport.messageShown;
import static com.lormenix.britenglish.AccountTestSupport.newPhone;
import static com.lormenix.britenglish.AccountTestSupport.sms;
import static com.lormenix.britenglish.AccountTestSupport.smsAll;
import static com.lormenix.britenglish.AccountTestSupport.type;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.member;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.serverUser;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lormenix.britenglish.AccountTestSupport;
import com.lormenix.britenglish.AccountTestSupport.Account;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** J36 change phone: a code by SMS (read from the message, or typed), verified and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    /**
     * Called once before the class's tests, so each activity below talks to this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * setup() runs the full lifecycle, so the form fields can be typed into as soon as this
     * returns.
     */
    private static ChangePhoneActivity start() {
        return Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
    }

    /** The SMS as the phone's radio hands it to the app: a GSM SMS-DELIVER PDU in SMS_RECEIVED. */
    private static void deliverSms(String text) {
        // The PDU is built in memory: the fixed header bytes, then one length byte, then the text
        // packed at 7 bits per character.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x00, 0x52, 0x10, 0x11, 0x21, 0x43, 0x00, 0x00};
        pdu.write(head, 0, head.length);
        // The length byte counts characters, not packed bytes; write(int) keeps only the low 8
        // bits of the value.
        pdu.write(text.length());
        // Each character's low 7 bits are ORed in above the bits still waiting in acc, and every
        // full byte is written and shifted out. For "ab": 'a' (0x61) leaves bits 7 and nothing is
        // written; 'b' (0x62 << 7) makes acc 0x3161 and bits 14, so 0x61 is written and acc
        // becomes 0x31 with bits 6.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) {
                pdu.write(acc & 0xFF);
            }
        }
        // Writes the leftover bits as a last partial byte; in the "ab" case bits is 6, so 0x31
        // follows and two characters take two bytes. Eight characters make 56 bits, exactly 7
        // bytes, so nothing is left here.
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        // The intent carries one PDU in the pdus array with format 3gpp, the extras an
        // SMS_RECEIVED broadcast carries.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
    }

    /**
     * Waits until the server has sent any SMS to the new number, then delivers that code inside a
     * longer text. The field has to reach 4 characters and the action has to turn on before the
     * value is compared, since the receiver and the form checks run asynchronously. The saved
     * number is then checked on the server and in the local user data.
     */
    @Test
    public void codeFromTheSmsFillsTheFieldAndTheNewPhoneIsSaved() throws Exception {
        member();
        ChangePhoneActivity activity = start();
        String phone = newPhone();
        type(activity, R.id.change_phone_phone_number, phone);
        activity.findViewById(R.id.change_phone_get_phone_auth).performClick();
        ServerHarness.idleUntil(() -> !smsAll(phone).isEmpty());

        deliverSms("verification code " + sms(phone));
        // The code field is the et_edit_text view inside the change_phone_auth_key view.
        TextView code = activity.findViewById(R.id.change_phone_auth_key).findViewById(R.id.et_edit_text);
        settle(() -> code.getText().length() == 4 && actionOn(activity));
        assertEquals(sms(phone), code.getText().toString());

        clickAction(activity);
        assertEquals(activity.getString(R.string.change_phone_success),
                dialogText(dialog(activity, "change phone"), R.id.tv_dialog_title));
        assertEquals(phone, serverUser().getPhoneNumber());
        assertEquals(phone, UserLocalDataSource.getInstance().getPhoneNumber());
    }

    /**
     * Walks four refusals on one screen. A 9-digit number, cut from a fresh one, shows the
     * invalid-number message, and the code request leaves the code field unfocused. The account's
     * own number shows the duplicate message. A number registered to another account gets a code,
     * but a wrong code keeps the action off, and the right code is refused at save time with a
     * message about another account. The account's phone on the server stays unchanged.
     */
    @Test
    public void shortOwnWronglyCodedOrTakenNumbersAreNotAccepted() throws Exception {
        Account other = AccountTestSupport.registered();
        Account account = member();
        ChangePhoneActivity activity = start();
        TextView message = activity.findViewById(R.id.change_phone_phone_number).findViewById(R.id.tv_edit_text_message);

        type(activity, R.id.change_phone_phone_number, newPhone().substring(0, 9));
        assertEquals(activity.getString(R.string.phone_auth_invalid_phone_number), message.getText().toString());
        activity.findViewById(R.id.change_phone_get_phone_auth).performClick();
        assertFalse("receive is blocked", activity.findViewById(R.id.change_phone_auth_key).findViewById(R.id.et_edit_text).isFocused());

        type(activity, R.id.change_phone_phone_number, account.phone);
        assertEquals(activity.getString(R.string.change_phone_duplicated_phone), message.getText().toString());

        type(activity, R.id.change_phone_phone_number, other.phone);
        // The SMS log is kept from before the request, so the wait below ends only when a new
        // message has arrived, not on an earlier one.
        String before = smsAll(other.phone);
        activity.findViewById(R.id.change_phone_get_phone_auth).performClick();
        ServerHarness.idleUntil(() -> !smsAll(other.phone).equals(before));
        String code = sms(other.phone);
        // The wrong code always differs from the real one: 1111 when the real code is 0000, and
        // 0000 otherwise.
        type(activity, R.id.change_phone_auth_key, code.equals("0000") ? "1111" : "0000");
        settle(() -> messageShown(activity, R.id.change_phone_auth_key));
        assertFalse(actionOn(activity));

        type(activity, R.id.change_phone_auth_key, code);
        settle(() -> actionOn(activity));
        // Installed just before the click, so the timer the try starts runs on this clock, and
        // advancing it by DISABLE_RECEIVE_BTN_DURATION_IN_SEC seconds ends the rest at once.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            clickAction(activity);
            assertTrue(dialogText(dialog(activity, "change phone"), R.id.tv_dialog_title).contains("another account"));
            // the action rests for a while after a try, then is offered again
            clock.advanceTimeBy(ChangePhonePresenter.DISABLE_RECEIVE_BTN_DURATION_IN_SEC, TimeUnit.SECONDS);
            settle(() -> actionOn(activity));
        } finally {
            // Resets the handler so later tests get the default computation scheduler, even when
            // an assertion above fails.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        assertEquals(account.phone, serverUser().getPhoneNumber());
    }
}
