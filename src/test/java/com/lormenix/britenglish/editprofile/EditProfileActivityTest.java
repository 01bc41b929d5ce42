/*
 * Exercises the profile editor against the test server in two cases. In the first, the test picks
 * a photo through the chooser intent, types a new nickname, saves, and checks that the success
 * dialog appears and that the server record and the local user store agree. In the second, it
 * types a nickname another account already holds and checks that saving is refused: no dialog is
 * added and the screen stays open. Each step that depends on the nickname check or the photo
 * result waits with settle before the action button's state is read.
 */
package com.lormenix.britenglish.editprofile;

import static com.lormenix.britenglish.AccountTestSupport.actionOn;
import static com.lormenix.britenglish.AccountTestSupport.clickAction;
import static com.lormenix.britenglish.AccountTestSupport.dialog;
import static com.lormenix.britenglish.AccountTestSupport.dialogText;
import static com.lormenix.britenglish.AccountTestSupport.messageShown;
import static com.lormenix.britenglish.AccountTestSupport.type;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.member;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.serverUser;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lormenix.britenglish.AccountTestSupport;
import com.lormenix.britenglish.AccountTestSupport.Account;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** J34 edit profile: a new nickname (checked on the server) and a photo from the picker, saved with changeInfo. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void newNicknameAndPickedPhotoAreSavedOnTheServer() throws Exception {
        member();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The prefix plus a tag from the shared support makes a nickname that this test expects no
        // other account to hold, so the server check should accept it.
        String nickname = "e" + AccountTestSupport.tag();

        activity.findViewById(R.id.iv_edit_profile_thumb).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The picker result is faked: an Intent whose data is a file URI for an image under the
        // stub server's tree goes back as RESULT_OK to the chooser request captured above, as the
        // system would return it after a pick.
        Intent picked = new Intent().setData(Uri.fromFile(new File("stubs/server/data/img/thumb-a.png").getAbsoluteFile()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Waits until the save action is enabled once the photo result has been handled, so the
        // blank-name check below starts from an enabled button.
        settle(() -> actionOn(activity));
        // A single space is typed to show that a blank nickname turns saving off again even after
        // a photo has been picked.
        type(activity, R.id.edit_profile_nickname, " ");
        assertFalse("an empty nickname blocks saving", actionOn(activity));
        type(activity, R.id.edit_profile_nickname, nickname);
        // The valid nickname has to pass the server check before the action comes back on, so
        // settle polls the action state until it does.
        settle(() -> actionOn(activity));

        clickAction(activity);
        assertEquals(activity.getString(R.string.edit_profile_success),
                dialogText(dialog(activity, "edit profile"), R.id.tv_dialog_title));
        // The user is read back from the server, so the assertions cover what was stored remotely
        // and not just what the screen shows. The thumbnail is expected under the upload path.
        User user = serverUser();
        assertEquals(nickname, user.getNickname());
        assertTrue(user.getThumbnail().contains("/files/up/"));
        // The local store must mirror the server's values after a save, for both the thumbnail URL
        // and the nickname.
        assertEquals(user.getThumbnail(), UserLocalDataSource.getInstance().getThumbUrl());
        assertEquals(nickname, UserLocalDataSource.getInstance().getNickname());
    }

    @Test
    public void takenNicknameCannotBeSaved() throws Exception {
        // The other account is registered first so that its nickname is already taken when this
        // test's member edits.
        Account other = AccountTestSupport.registered();
        member();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();

        type(activity, R.id.edit_profile_nickname, other.nickname);
        // Waits for the inline message on the nickname field, which is the sign that the name was
        // refused.
        settle(() -> messageShown(activity, R.id.edit_profile_nickname));
        assertFalse(actionOn(activity));
        clickAction(activity);
        // One more looper pass gives any dialog the click could open time to appear, so the null
        // check that follows is meaningful.
        settle(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("edit profile"));
        assertFalse(activity.isFinishing());
    }
}
