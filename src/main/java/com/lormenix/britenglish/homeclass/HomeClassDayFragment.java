/*
 * Shows one day of a home class as a vertical list: a header row, then optional lecture, video,
 * training and test rows, built from the MediaData passed in the fragment arguments. onCreate
 * copies every argument into fields once, and onCreateView builds the list. The adapters' click
 * handlers then read those fields and the user's stored state when a row is tapped. Each tap goes
 * through an access check (guest, purchase, expiry, free day, no-lecture user) and then an age
 * check. Only then does the tap open StudyActivity with a fragment type and media id, or show one
 * of several dialogs. The nested Parcelable classes carry each row's data into the arguments and
 * the adapters.
 */
package com.lormenix.britenglish.homeclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.dialog.LockedMediaDialogFragment;
import com.lormenix.britenglish.dialog.MembershipExpiredDialogFragment;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.NoFreeMediaDialogFragment;
import com.lormenix.britenglish.dialog.TrainingImpossibleDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.GlideApp;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeClassDayFragment extends BaseFragment {

    /**
     * Argument keys read by onCreate; whoever creates this fragment must put values under these
     * keys before it is attached.
     */
    public static final String EXPIRED_KEY = "EXPIRED";
    public static final String MEDIA_DATA_KEY = "MEDIA_DATA";
    public static final String PURCHASED_KEY = "PURCHASED";
    public static final String IS_NO_LECTURE_USER_KEY = "IS_NO_LECTURE_USER";
    public static final String CLASS_ID_KEY = "CLASS_ID";
    public static final String IS_LECTURE_KEY = "IS_LECTURE";
    public static final String LOCK_MEDIA_INFO_KEY = "LOCK_MEDIA_INFO";
    public static final String IS_AGE_LIMITED_KEY = "IS_AGE_LIMITED";
    /**
     * Assigned in initView during onCreateView, so it is null until the view exists;
     * flushRvScrolling checks for that.
     */
    private RecyclerView mRv;
    private RvContentAdapter mRvContentAdapter;
    /**
     * Replaced each time a lecture row is bound, so it always refers to the adapter of the most
     * recently bound lecture row.
     */
    private RvLectureAdapter mRvLectureAdapter;

    /**
     * Source of every row; setRvAdapter, isFree, showTrainingImpossibleDialog and
     * startStudyActivity all dereference it without a null check.
     */
    private HomeClassFragment.MediaData mMediaData;
    /**
     * Kept as the raw int; content rows turn it into a flag with Utils.isPurchased, while lecture
     * items use Utils.isLecturePurchased.
     */
    private int mPurchased;
    private boolean mExpired;
    private boolean mIsNoLectureUser;
    /**
     * Defaults to -1 when the argument is absent, and is passed to StudyActivity unchanged as
     * TEACHER_LECTURE_ID.
     */
    private int mClassId;
    private boolean mIsLecture;
    /**
     * Read only by the locked-media and training-impossible paths, which take the day, the last
     * viewable media id, its title and the script flag from it.
     */
    private AdapterUtils.LockMediaInfo mLockMediaInfo;
    /**
     * Combined with the stored adult authentication in Utils.ageLimitedViewable before any study
     * screen is opened.
     */
    private boolean mIsAgeLimited;

    /**
     * Returns a fragment with no arguments; the caller has to call setArguments with the keys
     * above, or onCreate leaves every field at its default.
     */
    public static HomeClassDayFragment newInstance() {
        return new HomeClassDayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the method returns early, so mMediaData stays null and mClassId stays
        // 0 rather than the -1 default used below.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mMediaData = args.getParcelable(MEDIA_DATA_KEY);
        mPurchased = args.getInt(PURCHASED_KEY);
        mExpired = args.getBoolean(EXPIRED_KEY);
        // Only these four reads give an explicit default; the others use the Bundle defaults
        // (false, 0 or null).
        mIsNoLectureUser = args.getBoolean(IS_NO_LECTURE_USER_KEY, false);
        mClassId = args.getInt(CLASS_ID_KEY, -1);
        mIsLecture = args.getBoolean(IS_LECTURE_KEY, false);
        mLockMediaInfo = args.getParcelable(LOCK_MEDIA_INFO_KEY);
        mIsAgeLimited = args.getBoolean(IS_AGE_LIMITED_KEY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.homeclass_day_frag, container, false);

        // initView must run first because setRvAdapter calls methods on mRv.
        initView(view);
        setRvAdapter();

        return view;
    }

    private void initView(View view) {
        mRv = view.findViewById(R.id.rv_homeclass_day);
    }

    /**
     * Read from UserLocalDataSource at click time, so a sign-in made on another screen counts on
     * the next tap without rebuilding the list.
     */
    private boolean isGuest() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    private boolean isNoLectureUser() {
        return mIsNoLectureUser;
    }

    /**
     * Asked on every tap and passed as the isFree flag, which lets a day be opened by
     * non-purchasers and by expired purchasers.
     */
    private boolean isFree() {
        return mMediaData.isFree();
    }

    /**
     * Read at click time, so after the age page in startAdultAuthenticationActivity succeeds, the
     * next tap passes the age check.
     */
    private boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    /**
     * Stops a fling in progress on the day list; it does nothing before the view has been created.
     */
    public void flushRvScrolling() {
        if (mRv != null)
            mRv.stopScroll();
    }

    /**
     * Row order is header, lecture, video, training, test, and any row whose data is null is left
     * out. The header is therefore always at position 0, which the index numbering and
     * RvContentItemDecorator rely on.
     */
    public void setRvAdapter() {
        List<RvContentData> contentData = new ArrayList<>();
        contentData.add(new HeaderData(mMediaData.getDay(), mMediaData.getTitle()));

        // A lecture row is added only when its list has at least one item, so the lecture adapter
        // and the duration sum never see an empty lecture group here.
        if (mMediaData.getLectureData() != null &&
                !mMediaData.getLectureData().getLectureItemDataList().isEmpty()) {
            contentData.add(mMediaData.getLectureData());
        }
        if (mMediaData.getVideoData() != null) {
            contentData.add(mMediaData.getVideoData());
        }
        if (mMediaData.getTrainingData() != null) {
            contentData.add(mMediaData.getTrainingData());
        }
        if (mMediaData.getTestData() != null) {
            contentData.add(mMediaData.getTestData());
        }
        // The adapter keeps the list object itself, so later changes to contentData would change
        // what it shows.
        mRvContentAdapter = new RvContentAdapter(getContext(), contentData, mMediaData.getMediaId(),
                mMediaData.isPrevComplete(), mMediaData.getTitle());
        // Each call also adds one more RvContentItemDecorator to mRv.
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv.addItemDecoration(new RvContentItemDecorator());
        mRv.setAdapter(mRvContentAdapter);
    }

    /**
     * Tells the user that training cannot start yet and offers to go to the video step instead.
     */
    private void showTrainingImpossibleDialog() {
        DialogFragment fragment = new TrainingImpossibleDialogFragment();
        Bundle bundle = new Bundle();

        // The step number matches the video row's displayed index: with lectures the video is row
        // 2 (header 0, lecture 1, video 2, shown as position minus one plus one), and without them
        // it is row 1.
        int toStep = 0;
        if (mMediaData.getLectureData() != null &&
                !mMediaData.getLectureData().getLectureItemDataList().isEmpty()) {
            toStep = 2;
        } else {
            toStep = 1;
        }
        bundle.putInt("TO_STEP", toStep);
        fragment.setArguments(bundle);

        TrainingImpossibleDialogFragment.Listener listener = new TrainingImpossibleDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                // Confirm opens the lecture media screen for the last viewable media from
                // mLockMediaInfo, not for this day's media id.
                int lastViewableMediaId = mLockMediaInfo.getLastViewableMediaId();
                // If the day is age-limited and the user has not passed adult authentication, the
                // age page opens instead of the study screen.
                if (Utils.ageLimitedViewable(mIsAgeLimited, isAdultAuthenticated())) {
                    startStudyActivity(StudyActivity.LECTURE_MEDIA_FRAGMENT, lastViewableMediaId, -1);
                } else {
                    startAdultAuthenticationActivity();
                }
            }

            @Override
            public void onCanceled() {

            }
        };
        ((TrainingImpossibleDialogFragment) fragment).setListener(listener);

        fragment.show(getFragmentManager(), "training impossible");
    }

    /**
     * Offers two ways back into the last viewable media: button 1 goes to its video or training,
     * and button 2 to its test preview.
     */
    private void showLockedMediaDialog(int day, int mediaId, String title, boolean scriptCollected) {
        DialogFragment fragment = new LockedMediaDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putString("CLIP_TITLE", title);
        fragment.setArguments(bundle);

        String btn1;
        String btn2;
        // The label resources are picked by mIsLecture, so their step wording follows the
        // numbering used when a lecture step comes first; scriptCollected picks the training label
        // over the media label for button 1.
        if (!mIsLecture) {
            btn1 = scriptCollected ? getString(R.string.locked_media_dailog_btn1_2nd_training)
                    : getString(R.string.locked_media_dailog_btn1_1st_media);
            btn2 = getString(R.string.locked_media_dailog_btn2_3rd_test);
        } else {
            btn1 = scriptCollected ? getString(R.string.locked_media_dailog_btn1_3rd_training)
                    : getString(R.string.locked_media_dailog_btn1_2nd_media);
            btn2 = getString(R.string.locked_media_dailog_btn2_4th_test);
        }
        // The buttons are added to the bundle after setArguments; the dialog still sees them
        // because the same Bundle object was handed over.
        bundle.putString("BTN1", btn1);
        bundle.putString("BTN2", btn2);
        bundle.putInt("DAY", day);

        LockedMediaDialogFragment.Listener listener = new LockedMediaDialogFragment.Listener() {
            @Override
            public void onBtn1Clicked() {
                if (Utils.ageLimitedViewable(mIsAgeLimited, isAdultAuthenticated())) {
                    if (scriptCollected) {
                        startStudyActivity(StudyActivity.TRAINING_FRAGMENT, mediaId, -1);
                    }else {
                        startStudyActivity(StudyActivity.LECTURE_MEDIA_FRAGMENT, mediaId, -1);
                    }
                } else {
                    startAdultAuthenticationActivity();
                }
            }

            @Override
            public void onBtn2Clicked() {
                // Button 2 always opens the speaking test preview for the locked media's id, after
                // the same age check as button 1.
                if (Utils.ageLimitedViewable(mIsAgeLimited, isAdultAuthenticated())) {
                    startStudyActivity(StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, mediaId, -1);
                } else {
                    startAdultAuthenticationActivity();
                }
            }

            // The dialog's third button and its show and hide events need no action here.
            @Override
            public void onBtn3Clicked() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        };
        ((LockedMediaDialogFragment) fragment).setListener(listener);

        fragment.show(getFragmentManager(), "media locked");
    }

    /**
     * Shown to a non-purchaser who is not a no-lecture user and taps a day that is not free.
     */
    private void showNoFreeMediaDialog() {
        new NoFreeMediaDialogFragment().show(getFragmentManager(), "No Free Media");
    }

    /**
     * Shown to a non-purchaser flagged as a no-lecture user who taps a day that is not free.
     */
    private void showMembershipUpgradeDialog() {
        new MembershipUpgradeDialogFragment().show(getFragmentManager(), "membership upgrade");
    }

    /**
     * Shown to a purchaser whose membership has expired and who taps a day that is not free.
     */
    private void showMembershipExpiredDialog() {
        new MembershipExpiredDialogFragment().show(getFragmentManager(), "membership expired");
    }

    /**
     * Every study screen is started through this method with the class id, the lecture flag, the
     * media id and a script id.
     */
    private void startStudyActivity(int fragmentType, int mediaId, int scriptId) {
        // Days with lectures default to the first lecture script when none is given
        if (mMediaData.getLectureData() != null &&
                !mMediaData.getLectureData().getLectureItemDataList().isEmpty() &&
                scriptId == -1) {
            scriptId = 0;
        }
        // On a day without lectures a scriptId of -1 is passed on unchanged. A lecture item tap
        // passes its own scriptId (for example 7), which is kept as given.
        Intent intent = new Intent(getActivity(), StudyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", fragmentType);
        intent.putExtra("TEACHER_LECTURE_ID", mClassId);
        intent.putExtra("IS_LECTURE", mIsLecture);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", scriptId);
        // Uses the request code defined on HomeClassActivity, so the result is identified with the
        // same constant the host activity defines.
        startActivityForResult(intent, HomeClassActivity.START_STUDY_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Access check shared by all row taps; onClassClickedListener runs only when the user may open
     * the day. Example: a non-guest purchaser with an expired membership on a day that is not free
     * gets the expired dialog, while the same user on a free day goes through. A non-purchaser on
     * a day that is not free gets the upgrade dialog if flagged as a no-lecture user, and the
     * no-free-media dialog if not.
     */
    private void startWrappedClassClicked(boolean isGuest, boolean isPurchased, boolean isExpired,
                                          boolean isFree, boolean isNoLectureUser,
                                          OnClassClickedListener onClassClickedListener) {
        // Guests are sent to register before purchase or free status is even looked at.
        if (isGuest) {
            startRegisterRequestActivity();
        } else {
            if (isPurchased) {
                if (isExpired) {
                    if (isFree) {
                        onClassClickedListener.onViewableClicked();
                    } else {
                        showMembershipExpiredDialog();
                    }
                } else {
                    // A purchaser whose membership has not expired can open every day, free or
                    // not.
                    onClassClickedListener.onViewableClicked();
                }
            } else {
                // For non-purchasers, only the isFree flag decides access.
                if (isFree) {
                    onClassClickedListener.onViewableClicked();
                } else {
                    if (isNoLectureUser) {
                        showMembershipUpgradeDialog();
                    } else {
                        showNoFreeMediaDialog();
                    }
                }
            }
        }
    }

    /**
     * Adds the age check on top of the access check: a tap that passes both opens the study
     * screen, and one that fails only the age check opens the age page.
     */
    private void startWrappedStudyActivity(boolean isGuest, boolean isPurchased, boolean isExpired,
                                           boolean isFree, boolean isNoLectureUser,
                                           int fragmentType, int mediaId, int scriptId) {
        startWrappedClassClicked(isGuest, isPurchased, isExpired, isFree, isNoLectureUser,
                new OnClassClickedListener() {
                    @Override
                    public void onViewableClicked() {
                        if (Utils.ageLimitedViewable(mIsAgeLimited, isAdultAuthenticated())) {
                            startStudyActivity(fragmentType, mediaId, scriptId);
                        } else {
                            startAdultAuthenticationActivity();
                        }
                    }
                });
    }

    /**
     * The training-impossible dialog is itself behind the access check, so a guest tapping an
     * empty training row is sent to register rather than shown the dialog.
     */
    private void startWrappedTrainingImpossibleDialog(boolean isGuest, boolean isPurchased, boolean isExpired,
                                                      boolean isFree, boolean isNoLectureUser) {
        startWrappedClassClicked(isGuest, isPurchased, isExpired, isFree, isNoLectureUser,
                new OnClassClickedListener() {
                    @Override
                    public void onViewableClicked() {
                        showTrainingImpossibleDialog();
                    }
                });
    }

    /**
     * LockMediaInfo is read when the tap is allowed, not when the row is created, so the dialog
     * shows whatever the arguments held for this fragment.
     */
    private void startWrappedLockedMediaDialog(boolean isGuest, boolean isPurchased, boolean isExpired,
                                               boolean isFree, boolean isNoLectureUser) {
        startWrappedClassClicked(isGuest, isPurchased, isExpired, isFree, isNoLectureUser,
                new OnClassClickedListener() {
                    @Override
                    public void onViewableClicked() {
                        int day = mLockMediaInfo.getDay();
                        int lastViewableMediaId = mLockMediaInfo.getLastViewableMediaId();
                        String lastViewableMediaTitle = mLockMediaInfo.getLastViewableMediaTitle();
                        boolean scriptCollected = mLockMediaInfo.isScriptCollected();
                        showLockedMediaDialog(day, lastViewableMediaId, lastViewableMediaTitle, scriptCollected);
                    }
                });

    }

    /**
     * Started with startActivity, not for a result, so nothing in this fragment reacts when
     * registration finishes.
     */
    private void startRegisterRequestActivity() {
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);
    }

    /**
     * Public so other code holding this fragment can call it; it returns quietly when the fragment
     * is no longer attached to an activity.
     */
    public void startAdultAuthenticationActivity() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        Intent intent = new Intent(activity, WebViewActivity.class);
        // WebViewActivity gets the age-verification page address through the URL extra.
        intent.putExtra("URL", "https://learning.example/my/age/mobile");

        activity.startActivity(intent);
    }

    /**
     * Single callback that startWrappedClassClicked calls only on its allowed branches.
     */
    public interface OnClassClickedListener {
        void onViewableClicked();
    }

    /**
     * Empty common type so the header and the four content row types can share one list;
     * getItemViewType tells them apart with instanceof.
     */
    public static class RvContentData {
    }

    /**
     * Built locally in setRvAdapter from the day number and title, so unlike the other row types
     * it is not Parcelable.
     */
    public static class HeaderData extends RvContentData {
        int day;
        String title;

        public HeaderData(int day, String title) {
            this.day = day;
            this.title = title;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Wraps the day's lecture items; its parcel holds only the list, written with writeList and
     * read back into a new ArrayList.
     */
    public static class LectureData extends RvContentData implements Parcelable {
        List<LectureItemData> lectureItemDataList;

        public LectureData(List<LectureItemData> lectureItemDataList) {
            this.lectureItemDataList = lectureItemDataList;
        }

        public List<LectureItemData> getLectureItemDataList() {
            return lectureItemDataList;
        }

        public void setLectureItemDataList(List<LectureItemData> lectureItemDataList) {
            this.lectureItemDataList = lectureItemDataList;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.lectureItemDataList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected LectureData(Parcel in) {
            this.lectureItemDataList = new ArrayList<LectureItemData>();
            // The LectureItemData class loader is needed so readList can rebuild the Parcelable
            // items.
            in.readList(this.lectureItemDataList, LectureItemData.class.getClassLoader());
        }

        public static final Parcelable.Creator<LectureData> CREATOR = new Parcelable.Creator<LectureData>() {
            @Override
            public LectureData createFromParcel(Parcel source) {
                return new LectureData(source);
            }

            @Override
            public LectureData[] newArray(int size) {
                return new LectureData[size];
            }
        };
    }

    /**
     * One lecture video in the nested lecture list; progress and length feed that item's progress
     * bar, and scriptId is sent to StudyActivity when the item is tapped.
     */
    public static class LectureItemData implements Parcelable {
        int progress;
        int length;
        boolean completed;
        String title;
        String thumbUrl;
        int scriptId;

        public LectureItemData(int progress, int length, boolean completed, String title, String thumbUrl, int scriptId) {
            this.progress = progress;
            this.length = length;
            this.completed = completed;
            this.title = title;
            this.thumbUrl = thumbUrl;
            this.scriptId = scriptId;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public int getScriptId() {
            return scriptId;
        }

        public void setScriptId(int scriptId) {
            this.scriptId = scriptId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The read constructor below must take the fields in exactly this order and with these
            // types; the boolean travels as one byte, 1 or 0.
            dest.writeInt(this.progress);
            dest.writeInt(this.length);
            dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
            dest.writeString(this.title);
            dest.writeString(this.thumbUrl);
            dest.writeInt(this.scriptId);
        }

        protected LectureItemData(Parcel in) {
            this.progress = in.readInt();
            this.length = in.readInt();
            // Any byte other than 0 reads back as completed.
            this.completed = in.readByte() != 0;
            this.title = in.readString();
            this.thumbUrl = in.readString();
            this.scriptId = in.readInt();
        }

        public static final Parcelable.Creator<LectureItemData> CREATOR = new Parcelable.Creator<LectureItemData>() {
            @Override
            public LectureItemData createFromParcel(Parcel source) {
                return new LectureItemData(source);
            }

            @Override
            public LectureItemData[] newArray(int size) {
                return new LectureItemData[size];
            }
        };
    }

    /**
     * The day's main video row: length is shown as a duration and used as the progress bar
     * maximum, and the three counts fill the row's number fields.
     */
    public static class VideoData extends RvContentData implements Parcelable {
        int progress;
        int length;
        boolean completed;
        int numCommentary;
        int numSentence;
        int numWord;
        String thumbUrl;

        public VideoData(int progress, int length, boolean completed, int numCommentary,
                         int numSentence, int numWord, String thumbUrl) {
            this.progress = progress;
            this.length = length;
            this.completed = completed;
            this.numCommentary = numCommentary;
            this.numSentence = numSentence;
            this.numWord = numWord;
            this.thumbUrl = thumbUrl;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public int getNumCommentary() {
            return numCommentary;
        }

        public void setNumCommentary(int numCommentary) {
            this.numCommentary = numCommentary;
        }

        public int getNumSentence() {
            return numSentence;
        }

        public void setNumSentence(int numSentence) {
            this.numSentence = numSentence;
        }

        public int getNumWord() {
            return numWord;
        }

        public void setNumWord(int numWord) {
            this.numWord = numWord;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the protected constructor's read order; adding a field means
            // adding it at the same place in both.
            dest.writeInt(this.progress);
            dest.writeInt(this.length);
            dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
            dest.writeInt(this.numCommentary);
            dest.writeInt(this.numSentence);
            dest.writeInt(this.numWord);
            dest.writeString(this.thumbUrl);
        }

        protected VideoData(Parcel in) {
            this.progress = in.readInt();
            this.length = in.readInt();
            this.completed = in.readByte() != 0;
            this.numCommentary = in.readInt();
            this.numSentence = in.readInt();
            this.numWord = in.readInt();
            this.thumbUrl = in.readString();
        }

        public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
            @Override
            public VideoData createFromParcel(Parcel source) {
                return new VideoData(source);
            }

            @Override
            public VideoData[] newArray(int size) {
                return new VideoData[size];
            }
        };
    }

    /**
     * numTraining is used as the count shown on the row, as the progress bar maximum, and as the
     * switch between the training screen and the training-impossible dialog when it is 0.
     */
    public static class TrainingData extends RvContentData implements Parcelable {
        int progress;
        int numTraining;
        boolean completed;
        String thumbUrl;

        public TrainingData(int progress, int numTraining, boolean completed, String thumbUrl) {
            this.progress = progress;
            this.numTraining = numTraining;
            this.completed = completed;
            this.thumbUrl = thumbUrl;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getNumTraining() {
            return numTraining;
        }

        public void setNumTraining(int numTraining) {
            this.numTraining = numTraining;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written and read as progress, numTraining, completed byte, thumbnail; both sides
            // must change together.
            dest.writeInt(this.progress);
            dest.writeInt(this.numTraining);
            dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
            dest.writeString(this.thumbUrl);
        }

        protected TrainingData(Parcel in) {
            this.progress = in.readInt();
            this.numTraining = in.readInt();
            this.completed = in.readByte() != 0;
            this.thumbUrl = in.readString();
        }

        public static final Parcelable.Creator<TrainingData> CREATOR = new Parcelable.Creator<TrainingData>() {
            @Override
            public TrainingData createFromParcel(Parcel source) {
                return new TrainingData(source);
            }

            @Override
            public TrainingData[] newArray(int size) {
                return new TrainingData[size];
            }
        };
    }

    /**
     * The test row has no progress value; its thumbnail hides the progress bar, so only the
     * completed mark and the count are shown.
     */
    public static class TestData extends RvContentData implements Parcelable {
        int numTest;
        boolean completed;
        String thumbUrl;

        public TestData(int numTest, boolean completed, String thumbUrl) {
            this.numTest = numTest;
            this.completed = completed;
            this.thumbUrl = thumbUrl;
        }

        public int getNumTest() {
            return numTest;
        }

        public void setNumTest(int numTest) {
            this.numTest = numTest;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order in the read constructor below: count, completed byte, thumbnail.
            dest.writeInt(this.numTest);
            dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
            dest.writeString(this.thumbUrl);
        }

        protected TestData(Parcel in) {
            this.numTest = in.readInt();
            this.completed = in.readByte() != 0;
            this.thumbUrl = in.readString();
        }

        public static final Parcelable.Creator<TestData> CREATOR = new Parcelable.Creator<TestData>() {
            @Override
            public TestData createFromParcel(Parcel source) {
                return new TestData(source);
            }

            @Override
            public TestData[] newArray(int size) {
                return new TestData[size];
            }
        };
    }

    /**
     * Adds a top margin to the first content row (position 1, just under the header at 0) and a
     * bottom margin to the last row. With only a header, position 0 is the last row and gets only
     * the bottom margin.
     */
    private class RvContentItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 1) {
                outRect.top = getResources().
                        getDimensionPixelSize(R.dimen.rv_homeclass_content_top_margin);
            }
            // Reads the adapter's item count on each layout pass, so the bottom margin follows the
            // current last row.
            if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = getResources().
                        getDimensionPixelSize(R.dimen.rv_homeclass_content_bottom_margin);
            }
        }
    }

    /**
     * Day list adapter: chooses a layout by the item's class, sets click handlers once per holder,
     * and fills each row when it is bound.
     */
    private class RvContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type numbers returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder; they only need to be distinct.
         */
        private final int LECTURE_VIEWTYPE = 0;
        private final int MEDIA_VIEWTYPE = 1;
        private final int TRAINING_VIEWTYPE = 2;
        private final int TEST_VIEWTYPE = 3;
        private final int HEADER_VIEWTYPE = 4;
        private Context mContext;
        private List<RvContentData> mDataList;
        private int mMediaId;
        /**
         * Whether the steps before this day are complete; when false, video and test taps open the
         * locked-media dialog and their index circles are grey.
         */
        private boolean mPrevComplete;

        public RvContentAdapter(Context context, List<RvContentData> dataList, int mediaId,
                                boolean prevComplete, String dayTitle) {
            this.mContext = context;
            this.mDataList = dataList;
            this.mMediaId = mediaId;
            this.mPrevComplete = prevComplete;
        }

        /**
         * Maps the row object's class to a view type; any other subclass of RvContentData falls
         * back to the lecture type.
         */
        @Override
        public int getItemViewType(int position) {
            if (mDataList.get(position) instanceof LectureData) {
                return LECTURE_VIEWTYPE;
            } else if (mDataList.get(position) instanceof VideoData) {
                return MEDIA_VIEWTYPE;
            } else if (mDataList.get(position) instanceof TrainingData) {
                return TRAINING_VIEWTYPE;
            } else if (mDataList.get(position) instanceof TestData) {
                return TEST_VIEWTYPE;
            } else if (mDataList.get(position) instanceof HeaderData) {
                return HEADER_VIEWTYPE;
            } else {
                return LECTURE_VIEWTYPE;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case LECTURE_VIEWTYPE: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.homeclass_content_lecture, parent, false
                    );
                    LectureViewHolder lectureViewHolder = new LectureViewHolder(view);

                    // The lecture row holds its own vertical list; its layout manager and gap
                    // decorator are set once here, and the adapter is set on each bind.
                    lectureViewHolder.rvContentLecture.setLayoutManager(
                            new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
                    );
                    lectureViewHolder.rvContentLecture.addItemDecoration(
                            new RvLectureItemDecorator()
                    );

                    return lectureViewHolder;
                }
                case MEDIA_VIEWTYPE: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.homeclass_content_media, parent, false
                    );
                    MediaViewHolder mediaViewHolder = new MediaViewHolder(view);

                    mediaViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With earlier steps complete, the video tap opens the lecture media
                            // screen for this day; otherwise it leads to the locked-media dialog
                            // for the last viewable media.
                            if (mPrevComplete) {
                                startWrappedStudyActivity(isGuest(), Utils.isPurchased(mPurchased), mExpired, isFree(), isNoLectureUser(), StudyActivity.LECTURE_MEDIA_FRAGMENT, mMediaId, -1);
                            } else {
                                startWrappedLockedMediaDialog(isGuest(), Utils.isPurchased(mPurchased), mExpired, isFree(), isNoLectureUser());
                            }
                        }
                    });

                    return mediaViewHolder;
                }
                case TRAINING_VIEWTYPE: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.homeclass_content_training, parent, false
                    );
                    TrainingViewHolder trainingViewHolder = new TrainingViewHolder(view);

                    trainingViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the
                            // holder is being removed or rebound, and the tap is ignored then.
                            int itemPosition = trainingViewHolder.getAdapterPosition();
                            if (itemPosition == -1) {
                                return;
                            }
                            // Logs the training count through the Logger library in debug output
                            // before acting on it.
                            Logger.d(((TrainingData) mDataList.get(itemPosition)).getNumTraining());
                            // A count of 0 means there is nothing to train on yet, so the user is
                            // sent to the step before it; otherwise the training screen opens for
                            // this day's media.
                            if (((TrainingData) mDataList.get(itemPosition)).getNumTraining() == 0) {
                                startWrappedTrainingImpossibleDialog(isGuest(), Utils.isPurchased(mPurchased), mExpired, isFree(), isNoLectureUser());
                            } else {
                                startWrappedStudyActivity(isGuest(), Utils.isPurchased(mPurchased), mExpired, isFree(), isNoLectureUser(), StudyActivity.TRAINING_FRAGMENT, mMediaId, -1);
                            }
                        }
                    });

                    return trainingViewHolder;
                }
                case TEST_VIEWTYPE: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.homeclass_content_test, parent, false
                    );
                    TestViewHolder testViewHolder = new TestViewHolder(view);

                    testViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same prerequisite rule as the video row, but it opens the speaking
                            // test preview.
                            if (mPrevComplete) {
                                startWrappedStudyActivity(isGuest(), Utils.isPurchased(mPurchased), mExpired, isFree(), isNoLectureUser(), StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, mMediaId, -1);
                            } else {
                                startWrappedLockedMediaDialog(isGuest(), Utils.isPurchased(mPurchased), mExpired, isFree(), isNoLectureUser());
                            }
                        }
                    });

                    return testViewHolder;
                }
                case HEADER_VIEWTYPE: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.homeclass_content_header, parent, false
                    );
                    return new HeaderViewHolder(view);
                }
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast type follows the holder's view type, so each row object must still be of
            // the class getItemViewType saw when the holder was made.
            switch (holder.getItemViewType()) {
                case LECTURE_VIEWTYPE: {
                    bindLectureViewHolder(((LectureViewHolder) holder),
                            ((LectureData) mDataList.get(position)),
                            position);
                    break;
                }
                case MEDIA_VIEWTYPE: {
                    bindMediaViewHolder(((MediaViewHolder) holder),
                            ((VideoData) mDataList.get(position)),
                            position);
                    break;
                }
                case TRAINING_VIEWTYPE: {
                    bindTrainingViewHolder(((TrainingViewHolder) holder),
                            ((TrainingData) mDataList.get(position)),
                            position);
                    break;
                }
                case TEST_VIEWTYPE: {
                    bindTestViewHolder(((TestViewHolder) holder),
                            ((TestData) mDataList.get(position)),
                            position);
                    break;
                }
                // Header is the last case, so reaching the end of the switch ends the method.
                case HEADER_VIEWTYPE: {
                    bindHeaderViewHolder(((HeaderViewHolder) holder),
                            ((HeaderData) mDataList.get(position)));
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Adds up every lecture item's length, for example 120 and 95 give 215, which is then
         * formatted by SentenceUtils.secondTommssTime; a null list gives 0.
         */
        private int getLectureDuration(List<LectureItemData> lectureList) {
            if (lectureList == null) {
                return 0;
            }

            int sum = 0;
            for (int i = 0; i < lectureList.size(); i++) {
                sum += lectureList.get(i).getLength();
            }
            return sum;
        }

        /**
         * True only when every item is marked completed; a null list gives false, and an empty
         * list would give true because the loop never runs.
         */
        private boolean getLectureListCompleted(List<LectureItemData> lectureList) {
            if (lectureList == null) {
                return false;
            }

            for (int i = 0; i < lectureList.size(); i++) {
                if (!lectureList.get(i).completed) {
                    return false;
                }
            }
            return true;
        }

        private void bindLectureViewHolder(LectureViewHolder lectureViewHolder,
                                           LectureData lectureData, int position) {
            int lectureDuration = getLectureDuration(lectureData.getLectureItemDataList());
            boolean lectureListCompleted = getLectureListCompleted(lectureData.getLectureItemDataList());
            // position - 1 leaves out the header, and setIndex adds 1 back for display, so the
            // lecture row at position 1 shows 1. The prerequisite flag is passed as true, so an
            // unfinished lecture row is always drawn blue.
            setIndex(lectureViewHolder.tvIndex, position - 1, lectureListCompleted, true);
            lectureViewHolder.tvDuration.setText(SentenceUtils.secondTommssTime(lectureDuration));
            // A new nested adapter is made on each bind from the row's item list and this day's
            // media id.
            mRvLectureAdapter = new RvLectureAdapter(mContext,
                    lectureData.getLectureItemDataList(), mMediaId);
            lectureViewHolder.rvContentLecture.setAdapter(mRvLectureAdapter);
            lectureViewHolder.verticalLine.setVisibility(View.VISIBLE);
        }

        private void bindMediaViewHolder(MediaViewHolder mediaViewHolder,
                                         VideoData videoData, int position) {
            // Each bind copies the row's values into locals before filling the views; prevComplete
            // is the adapter-wide flag, not a per-row value.
            int progress = videoData.getProgress();
            int length = videoData.getLength();
            boolean completed = videoData.isCompleted();
            boolean prevComplete = this.mPrevComplete;
            int numCommentary = videoData.getNumCommentary();
            int numSentence = videoData.getNumSentence();
            int numWord = videoData.getNumWord();
            String thumbUrl = videoData.getThumbUrl();

            // With a lecture the video row is at position 2 and shows 2; without one it is at
            // position 1 and shows 1.
            setIndex(mediaViewHolder.tvIndex, position - 1, completed, prevComplete);
            mediaViewHolder.tvDuration.setText(SentenceUtils.secondTommssTime(length));
            mediaViewHolder.tvNumExplanation.setText(String.valueOf(numCommentary));
            mediaViewHolder.tvNumSentence.setText(String.valueOf(numSentence));
            // The counts are shown as plain numbers; for example numWord 42 becomes "42".
            mediaViewHolder.tvNumWord.setText(String.valueOf(numWord));

            setThumbLayout(mediaViewHolder.thumbLayout, thumbUrl, progress, length, completed);
            mediaViewHolder.verticalLine.setVisibility(View.VISIBLE);
        }

        private void bindTrainingViewHolder(TrainingViewHolder trainingViewHolder,
                                            TrainingData trainingData, int position) {
            int progress = trainingData.getProgress();
            int numTraining = trainingData.getNumTraining();
            boolean completed = trainingData.isCompleted();
            // The training row's circle is blue when there is at least one training item, whatever
            // the day's prerequisite flag says; with 0 it is grey.
            boolean prevComplete = numTraining > 0;
            String thumbUrl = trainingData.getThumbUrl();

            setIndex(trainingViewHolder.tvIndex, position - 1, completed, prevComplete);
            trainingViewHolder.tvNumTraining.setText(String.valueOf(numTraining));
            // numTraining is passed as the bar maximum, so with 10 items and progress 4 the bar
            // shows 4 of 10.
            setThumbLayout(trainingViewHolder.thumbLayout, thumbUrl, progress, numTraining, completed);
            trainingViewHolder.verticalLine.setVisibility(View.VISIBLE);
        }

        private void bindTestViewHolder(TestViewHolder testViewHolder,
                                        TestData testData, int position) {
            boolean completed = testData.isCompleted();
            boolean prevComplete = this.mPrevComplete;
            int numTest = testData.getNumTest();
            String thumbUrl = testData.getThumbUrl();

            setIndex(testViewHolder.tvIndex, position - 1, completed, prevComplete);
            setTestThumbLayout(testViewHolder.thumbLayout, thumbUrl, completed);
            testViewHolder.tvNumTest.setText(String.valueOf(numTest));
            // The test row hides its connector line while the other content rows show theirs.
            testViewHolder.verticalLine.setVisibility(View.INVISIBLE);
        }

        private void bindHeaderViewHolder(HeaderViewHolder headerViewHolder, HeaderData headerData) {
            int day = headerData.getDay();
            String title = headerData.getTitle();
            // The day number is inserted into the homeclass_day_title format string.
            headerViewHolder.tvDay.setText(getString(R.string.homeclass_day_title, day));
            headerViewHolder.tvTitle.setText(title);
        }

        /**
         * Loads the thumbnail through UiUtils, sets the done or undone mark, and sizes the
         * progress bar to the item's length.
         */
        private void setThumbLayout(ViewGroup thumbLayout, String thumbUrl, int progress, int length,
                                    boolean completed) {
            ImageView ivThumb = thumbLayout.findViewById(R.id.iv_homeclass_content_item_thumb);
            ImageView ivDone = thumbLayout.findViewById(R.id.iv_homeclass_content_item_done);
            ProgressBar pbProgress = thumbLayout.findViewById(R.id.progressbar_homeclass_content_item);

            UiUtils.setGlideCenterCropImage(mContext, thumbUrl, ivThumb);

            if (completed) {
                ivDone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process_done));
            } else {
                ivDone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process_undone));
            }
            // A completed item without recorded progress shows a full bar
            pbProgress.setMax(length);
            // For example, with length 300 a completed item with progress 0 shows 300 of 300, a
            // completed item with progress 150 still shows 150, and an unfinished item with
            // progress 120 shows 120.
            pbProgress.setProgress(completed && progress <= 0 ? length : progress);
        }


        /**
         * Same thumbnail and done mark as setThumbLayout, but the bar is hidden because a test has
         * no progress value.
         */
        private void setTestThumbLayout(ViewGroup thumbLayout, String thumbUrl, boolean completed) {
            ImageView ivThumb = thumbLayout.findViewById(R.id.iv_homeclass_content_item_thumb);
            ImageView ivDone = thumbLayout.findViewById(R.id.iv_homeclass_content_item_done);
            ProgressBar pbProgress = thumbLayout.findViewById(R.id.progressbar_homeclass_content_item);

            UiUtils.setGlideCenterCropImage(mContext, thumbUrl, ivThumb);

            if (completed) {
                ivDone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process_done));
            } else {
                ivDone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process_undone));
            }

            // INVISIBLE rather than GONE, so the bar still takes up its space in the thumbnail
            // layout.
            pbProgress.setVisibility(View.INVISIBLE);
        }

        /**
         * A completed step shows the done image with no number. Otherwise it shows index + 1, with
         * a blue circle and blue text when the step is available and a grey circle with black text
         * when it is not.
         */
        private void setIndex(TextView tvIndex, int index, boolean completed, boolean prevComplete) {
            if (completed) {
                tvIndex.setText("");
                // The text colour is not reset on this branch, so a recycled holder keeps whatever
                // colour it had from an earlier bind.
                tvIndex.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.img_process_done));
            } else {
                tvIndex.setText(String.valueOf(index + 1));
                if (prevComplete) {
                    tvIndex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.homeclass_content_circle_blue));
                    tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                } else {
                    tvIndex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.homeclass_content_circle_grey));
                    tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }
            }
        }

        /**
         * Holds the lecture row's index, total duration, nested list and connector line, looked up
         * once when the holder is created.
         */
        public class LectureViewHolder extends RecyclerView.ViewHolder {
            private TextView tvIndex;
            private TextView tvDuration;
            private RecyclerView rvContentLecture;
            private View verticalLine;

            public LectureViewHolder(View view) {
                super(view);
                tvIndex = view.findViewById(R.id.tv_homeclass_content_item_index);
                tvDuration = view.findViewById(R.id.tv_homeclass_content_item_duration);
                rvContentLecture = view.findViewById(R.id.rv_homeclass_content_item_lecture);
                verticalLine = view.findViewById(R.id.homeclass_content_item_vertical_line);
            }
        }

        /**
         * Looks up the video row's views once; the three header text views are stored but bind
         * changes only the number fields next to them.
         */
        public class MediaViewHolder extends RecyclerView.ViewHolder {
            private TextView tvIndex;
            private TextView tvDuration;
            private TextView tvHeaderExplanation;
            private TextView tvNumExplanation;
            private TextView tvHeaderSentence;
            private TextView tvNumSentence;
            private TextView tvHeaderWord;
            private TextView tvNumWord;
            private View verticalLine;
            private ViewGroup thumbLayout;

            public MediaViewHolder(View view) {
                super(view);
                tvIndex = view.findViewById(R.id.tv_homeclass_content_item_index);
                tvDuration = view.findViewById(R.id.tv_homeclass_content_item_duration);
                tvHeaderExplanation = view.findViewById(R.id.tv_homeclass_content_explanation);
                tvNumExplanation = view.findViewById(R.id.tv_homeclass_content_explanation_num);
                tvHeaderSentence = view.findViewById(R.id.tv_homeclass_content_sentence);
                tvNumSentence = view.findViewById(R.id.tv_homeclass_content_sentence_num);
                tvHeaderWord = view.findViewById(R.id.tv_homeclass_content_word);
                tvNumWord = view.findViewById(R.id.tv_homeclass_content_word_num);
                verticalLine = view.findViewById(R.id.homeclass_content_item_vertical_line);
                thumbLayout = view.findViewById(R.id.homeclass_content_item_thumb);
            }
        }

        /**
         * Training row views: index circle, training count, connector line and the shared
         * thumbnail layout used by setThumbLayout.
         */
        public class TrainingViewHolder extends RecyclerView.ViewHolder {
            private TextView tvIndex;
            private TextView tvNumTraining;
            private View verticalLine;
            private ViewGroup thumbLayout;

            public TrainingViewHolder(View view) {
                super(view);
                tvIndex = view.findViewById(R.id.tv_homeclass_content_item_index);
                tvNumTraining = view.findViewById(R.id.tv_homeclass_content_training_num);
                verticalLine = view.findViewById(R.id.homeclass_content_item_vertical_line);
                thumbLayout = view.findViewById(R.id.homeclass_content_item_thumb);
            }
        }

        /**
         * Test row views; its thumbnail layout has the same child ids, so setTestThumbLayout can
         * find the bar and hide it.
         */
        public class TestViewHolder extends RecyclerView.ViewHolder {
            private TextView tvIndex;
            private TextView tvNumTest;
            private View verticalLine;
            private ViewGroup thumbLayout;

            public TestViewHolder(View view) {
                super(view);
                tvIndex = view.findViewById(R.id.tv_homeclass_content_item_index);
                tvNumTest = view.findViewById(R.id.tv_homeclass_content_test_num);
                verticalLine = view.findViewById(R.id.homeclass_content_item_vertical_line);
                thumbLayout = view.findViewById(R.id.homeclass_content_item_thumb);
            }
        }

        /**
         * Header row views for the formatted day number and the day title.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            private TextView tvDay;
            private TextView tvTitle;

            public HeaderViewHolder(View view) {
                super(view);
                tvDay = view.findViewById(R.id.tv_homeclass_day_date);
                tvTitle = view.findViewById(R.id.tv_homeclass_day_title);
            }
        }
    }

    /**
     * Puts a gap above every lecture item except the first, so the nested list starts flush with
     * the lecture row.
     */
    public class RvLectureItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = getResources().
                        getDimensionPixelSize(R.dimen.rv_homeclass_content_lecture_gap);
            }
        }
    }

    /**
     * Nested adapter for one lecture row; each item opens the lecture screen for its own script
     * through the same access and age checks as the content rows.
     */
    private class RvLectureAdapter extends RecyclerView.Adapter<RvLectureAdapter.ViewHolder> {
        private Context mContext;
        private List<LectureItemData> mDataList;
        private int mMediaId;

        public RvLectureAdapter(Context context, List<LectureItemData> dataList, int mediaId) {
            this.mContext = context;
            this.mDataList = dataList;
            this.mMediaId = mediaId;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.homeclass_content_lecture_item, parent, false
            );
            ViewHolder holder = new ViewHolder(view);

            // The handler is attached once per holder and looks up the item by its current
            // position at tap time, so a recycled holder opens the right script.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (-1 == position) {
                        return;
                    }

                    int scriptId = mDataList.get(position).getScriptId();
                    // The access check here uses Utils.isLecturePurchased instead of
                    // Utils.isPurchased, so lecture access can differ from access to the rest of
                    // the day.
                    startWrappedStudyActivity(isGuest(), Utils.isLecturePurchased(mPurchased), mExpired, isFree(), isNoLectureUser(), StudyActivity.LECTURE_FRAGMENT, mMediaId, scriptId);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fills one lecture item from its data: thumbnail, done mark, progress bar and title.
            LectureItemData lectureItemData = mDataList.get(position);
            String thumbUrl = lectureItemData.getThumbUrl();
            int progress = lectureItemData.getProgress();
            int length = lectureItemData.getLength();
            boolean completed = lectureItemData.isCompleted();
            String title = lectureItemData.getTitle();

            setThumbLayout(holder.mThumbLayout, thumbUrl, progress, length, completed);
            holder.mTitle.setText(title);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Matches the content adapter's setThumbLayout except that the image goes straight through
         * GlideApp with the fragment's context, without the center crop helper.
         */
        private void setThumbLayout(ViewGroup thumbLayout, String thumbUrl, int progress, int length,
                                    boolean completed) {
            ImageView ivThumb = thumbLayout.findViewById(R.id.iv_homeclass_content_item_thumb);
            ImageView ivDone = thumbLayout.findViewById(R.id.iv_homeclass_content_item_done);
            ProgressBar pbProgress = thumbLayout.findViewById(R.id.progressbar_homeclass_content_item);

            GlideApp.with(getContext()).load(thumbUrl).into(ivThumb);

            if (completed) {
                ivDone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process_done));
            } else {
                ivDone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process_undone));
            }

            pbProgress.setMax(length);
            // Same rule as the content rows: with length 180, a completed item with no recorded
            // progress shows a full bar of 180.
            pbProgress.setProgress(completed && progress <= 0 ? length : progress);
        }

        /**
         * Holds the lecture item's title and thumbnail layout, whose children setThumbLayout looks
         * up by id on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;
            private ViewGroup mThumbLayout;

            public ViewHolder(View view) {
                super(view);
                mTitle = view.findViewById(R.id.homeclass_content_item_description_title);
                mThumbLayout = view.findViewById(R.id.homeclass_content_item_thumb);
            }
        }
    }
}
