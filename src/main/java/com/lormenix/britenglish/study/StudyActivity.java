/*
 * Hosts one study screen at a time in the R.id.study_frag container and picks which one from the
 * launching intent's extras. onCreate copies the extras into fields. genFragment turns
 * mFragmentType and the ids into a fragment with arguments, and setPresenter builds the matching
 * presenter on repositories created over HttpUtils. The toXState methods rerun that sequence to
 * swap screens later. Back presses, activity results and permission results go to whichever
 * fragment currently fills the container.
 */
package com.lormenix.britenglish.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.study.lecture.LectureContract;
import com.lormenix.britenglish.study.lecture.LectureFragment;
import com.lormenix.britenglish.study.lecture.LecturePresenter;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaContract;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaPresenter;
import com.lormenix.britenglish.study.speakingtest.preview.SpeakingPreviewContract;
import com.lormenix.britenglish.study.speakingtest.preview.SpeakingPreviewFragment;
import com.lormenix.britenglish.study.speakingtest.preview.SpeakingPreviewPresenter;
import com.lormenix.britenglish.study.speakingtest.test.SpeakingTestContract;
import com.lormenix.britenglish.study.speakingtest.test.SpeakingTestFragment;
import com.lormenix.britenglish.study.speakingtest.test.SpeakingTestPresenter;
import com.lormenix.britenglish.study.training.TrainingContract;
import com.lormenix.britenglish.study.training.TrainingFragment;
import com.lormenix.britenglish.study.training.TrainingPresenter;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class StudyActivity extends AppCompatActivity
{
    /**
     * Keys used both for the launching intent's extras and for the arguments bundle genFragment
     * gives each fragment, so the same names are used on both sides.
     */
    public static final String FRAGMENT_TYPE_KEY = "FRAGMENT_TYPE";
    public static final String MEDIA_ID_KEY = "MEDIA_ID";
    public static final String MEDIA_SCRIPT_ID_KEY = "MEDIA_SCRIPT_ID";
    public static final String CLASS_ID_KEY = "TEACHER_LECTURE_ID";
    public static final String LECTURE_CURRICULUM_SCRIPT_ID_KEY = "LECTURE_CURRICULUM_SCRIPT_ID";
    public static final String IS_LECTURE_KEY = "IS_LECTURE";
    /**
     * Written into the result intent set in onCreate; it is never read from the launching intent.
     */
    public static final String STUDY_ACTIVITY_CALLED_KEY = "STUDY_ACTIVITY_CALLED";

    /**
     * Accepted values of mFragmentType and of the FRAGMENT_TYPE_KEY extra; a value outside 0 to 4
     * falls through to the lecture screen in genFragment.
     */
    public static final int LECTURE_FRAGMENT = 0;
    public static final int LECTURE_MEDIA_FRAGMENT = 1;
    public static final int TRAINING_FRAGMENT = 2;
    public static final int SPEAKING_TEST_PREVIEW_FRAGMENT = 3;
    public static final int SPEAKING_TEST_FRAGMENT = 4;

    /**
     * Copied from the intent in onCreate and later rewritten by the toXState methods; the id
     * fields are only passed on through genFragment's arguments bundle.
     */
    private int mFragmentType;
    private int mMediaId;
    private int mMediaScriptId;
    private int mClassId;
    private int mLcsId;
    private boolean mIsLecture;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_act);

        // Default used when the intent carries no extras; the id fields then keep their int
        // default of 0 and mIsLecture stays false.
        mFragmentType = LECTURE_FRAGMENT;
        if(getIntent() != null && getIntent().getExtras() != null)
        {
            // Bundle.getInt returns 0 for a missing key, so extras without FRAGMENT_TYPE_KEY still
            // select LECTURE_FRAGMENT (0).
            mFragmentType = getIntent().getExtras().getInt(FRAGMENT_TYPE_KEY);
            mMediaId = getIntent().getExtras().getInt(MEDIA_ID_KEY);
            mMediaScriptId = getIntent().getExtras().getInt(MEDIA_SCRIPT_ID_KEY);
            mClassId = getIntent().getExtras().getInt(CLASS_ID_KEY);
            mLcsId = getIntent().getExtras().getInt(LECTURE_CURRICULUM_SCRIPT_ID_KEY);
            mIsLecture = getIntent().getExtras().getBoolean(IS_LECTURE_KEY);
        }

        // Once the test guide has been completed, a request for the preview goes straight to the
        // speaking test, so type 3 becomes 4; every other type is left as it is.
        if(UserLocalDataSource.getInstance().getTestGuideCompleted())
        {
            if (SPEAKING_TEST_PREVIEW_FRAGMENT == mFragmentType)
                mFragmentType = SPEAKING_TEST_FRAGMENT;
        }

        // After a configuration change the fragment manager restores the previous fragment into
        // the container, so a new one is built only when the container is empty, which keeps two
        // fragments from being stacked there.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.study_frag);

        if(fragment == null)
        {
            fragment = genFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.study_frag);
        }

        // Runs for restored fragments as well as newly built ones, so whichever fragment is in the
        // container is paired with a freshly built presenter.
        setPresenter(fragment);

        // Sets the result up front, so when this activity finishes the caller sees RESULT_OK with
        // STUDY_ACTIVITY_CALLED_KEY true, unless a later setResult call replaces it.
        Intent intent = new Intent();
        intent.putExtra(STUDY_ACTIVITY_CALLED_KEY, true);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Picks the presenter class by the fragment's runtime type and passes the fragment in as its
     * view. The activity keeps no reference to the presenter, and a fragment of any other type
     * gets no presenter. Repositories are fetched through getInstance on every call.
     */
    private void setPresenter(Fragment fragment)
    {
        if(fragment instanceof LectureFragment)
        {
            MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
            ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));

            new LecturePresenter((LectureContract.View)fragment, mediaRepository, classRepository);
        }
        else if(fragment instanceof LectureMediaFragment)
        {
            MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
            ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));

            new LectureMediaPresenter((LectureMediaContract.View)fragment, mediaRepository, classRepository);
        }
        else if(fragment instanceof TrainingFragment)
        {
            MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));

            new TrainingPresenter((TrainingContract.View)fragment, mediaRepository);
        }
        else if(fragment instanceof SpeakingPreviewFragment)
        {
            UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));

            new SpeakingPreviewPresenter((SpeakingPreviewContract.View)fragment, userRepository);
        }
        else if(fragment instanceof SpeakingTestFragment)
        {
            MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
            ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));

            new SpeakingTestPresenter((SpeakingTestContract.View)fragment, mediaRepository, classRepository);
        }
    }

    /**
     * Every fragment type receives the same arguments bundle with all five values, whether or not
     * it reads them. The method reads mFragmentType to choose the class, so callers must set that
     * field first.
     */
    private Fragment genFragment()
    {
        Fragment fragment = null;

        Bundle args = new Bundle();
        args.putInt(MEDIA_ID_KEY, mMediaId);
        args.putInt(MEDIA_SCRIPT_ID_KEY, mMediaScriptId);
        args.putInt(CLASS_ID_KEY, mClassId);
        args.putInt(LECTURE_CURRICULUM_SCRIPT_ID_KEY, mLcsId);
        args.putBoolean(IS_LECTURE_KEY, mIsLecture);

        if(mFragmentType == LECTURE_FRAGMENT)
        {
            fragment = LectureFragment.newInstance();
            fragment.setArguments(args);
        }
        else if(mFragmentType == LECTURE_MEDIA_FRAGMENT)
        {
            fragment = LectureMediaFragment.newInstance();
            fragment.setArguments(args);
        }
        else if(mFragmentType == TRAINING_FRAGMENT)
        {
            fragment = TrainingFragment.newInstance();
            fragment.setArguments(args);
        }
        else if(mFragmentType == SPEAKING_TEST_PREVIEW_FRAGMENT)
        {
            fragment = SpeakingPreviewFragment.newInstance();
            fragment.setArguments(args);
        }
        else if(mFragmentType == SPEAKING_TEST_FRAGMENT)
        {
            fragment = SpeakingTestFragment.newInstance();
            fragment.setArguments(args);
        }
        else
        {
            // Fallback for any unknown type, such as 7, so the method always returns a fragment
            // and never null.
            fragment = LectureFragment.newInstance();
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onBackPressed()
    {
        // The current fragment gets the first chance to handle Back; if its onBackPressed returns
        // true, the activity's default Back handling is skipped.
        boolean isConsumed = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.study_frag);
        if(fragment != null)
        {
            if(fragment instanceof LectureFragment)
                isConsumed = ((LectureFragment)fragment).onBackPressed();
            else if(fragment instanceof LectureMediaFragment)
                isConsumed = ((LectureMediaFragment)fragment).onBackPressed();
            else if(fragment instanceof TrainingFragment)
                isConsumed = ((TrainingFragment)fragment).onBackPressed();
            else if(fragment instanceof SpeakingPreviewFragment)
                isConsumed = ((SpeakingPreviewFragment)fragment).onBackPressed();
            else if(fragment instanceof SpeakingTestFragment)
                isConsumed = ((SpeakingTestFragment)fragment).onBackPressed();
        }

        // Also reached when the container is empty or holds a fragment of another type.
        if(!isConsumed)
            super.onBackPressed();
    }

    /**
     * Only the two request codes below are handled. resultCode and data are not read, so every
     * return with one of those codes notifies the current fragment whatever the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1001: returning from the membership swap screen
        if(requestCode == HttpUtils.SWAP_DEVICE_REQUEST)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.study_frag);

            if(fragment instanceof LectureFragment)
                ((LectureFragment)fragment).onReturnedFromSwap();
            else if(fragment instanceof LectureMediaFragment)
                ((LectureMediaFragment)fragment).onReturnedFromSwap();
            else if(fragment instanceof TrainingFragment)
                ((TrainingFragment)fragment).onReturnedFromSwap();
            else if(fragment instanceof SpeakingPreviewFragment)
                ((SpeakingPreviewFragment)fragment).onReturnedFromSwap();
            else if(fragment instanceof SpeakingTestFragment)
                ((SpeakingTestFragment)fragment).onReturnedFromSwap();
        }
        // 3: returning from the settings screen
        else if(requestCode == 3)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.study_frag);

            // Only the speaking test screen reacts to this result; any other fragment ignores it.
            if(fragment instanceof SpeakingTestFragment)
                ((SpeakingTestFragment)fragment).onSettingActivityResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Forwarded only while the speaking test screen is showing; the same request code arriving
        // while another fragment is shown is dropped.
        if(requestCode == SpeakingTestFragment.REQUEST_RECORD_AUDIO_PERMISSION)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.study_frag);

            if(fragment instanceof SpeakingTestFragment)
                ((SpeakingTestFragment)fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each toXState method sets mFragmentType before genFragment, because genFragment builds from
     * that field. It then attaches the presenter and replaces whatever the container held, reusing
     * the ids read in onCreate unchanged.
     */
    public void toLectureState()
    {
        mFragmentType = LECTURE_FRAGMENT;

        Fragment fragment = genFragment();
        setPresenter(fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.study_frag);
    }

    public void toLectureMediaState()
    {
        mFragmentType = LECTURE_MEDIA_FRAGMENT;

        Fragment fragment = genFragment();
        setPresenter(fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.study_frag);
    }

    public void toTrainingState()
    {
        mFragmentType = TRAINING_FRAGMENT;

        Fragment fragment = genFragment();
        setPresenter(fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.study_frag);
    }

    public void toSpeakingTestState()
    {
        // Same choice as in onCreate: the preview appears only until the test guide is completed,
        // and after that the test screen opens directly.
        if(!UserLocalDataSource.getInstance().getTestGuideCompleted())
            mFragmentType = SPEAKING_TEST_PREVIEW_FRAGMENT;
        else
            mFragmentType = SPEAKING_TEST_FRAGMENT;

        Fragment fragment = genFragment();
        setPresenter(fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.study_frag);
    }

    public void toSpeakingTestPreviewState()
    {
        // Unlike toSpeakingTestState, this forces the preview even when the guide has already been
        // completed.
        mFragmentType = SPEAKING_TEST_PREVIEW_FRAGMENT;

        Fragment fragment = genFragment();
        setPresenter(fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.study_frag);
    }

    public void toSpeakingTestMainState()
    {
        // Opens the test screen without checking the guide flag.
        mFragmentType = SPEAKING_TEST_FRAGMENT;

        Fragment fragment = genFragment();
        setPresenter(fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.study_frag);
    }
}
