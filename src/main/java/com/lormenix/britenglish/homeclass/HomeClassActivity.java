/*
 * Hosts HomeClassFragment and connects it to a HomeClassPresenter backed by the ClassRepository
 * singleton. It reads the class, season, lecture flag and start position from the launching Intent
 * and copies them into the fragment's arguments under the same keys. When a study screen returns
 * RESULT_OK with STUDY_ACTIVITY_CALLED set, it asks the presenter to reload the class. Teacher
 * lectures reload by class id and all other classes by season id.
 */
package com.lormenix.britenglish.homeclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class HomeClassActivity extends AppCompatActivity{

    private int mClassId;
    private int mSeasonId;
    private boolean mIsLecture;
    private int mStartDay;
    private int mStartPriority;
    private int mStartMediaId;
    private int mStartLcsId;

    private HomeClassContract.Presenter mPresenter;

    /**
     * onActivityResult never compares the request code with this value; it relies only on the
     * STUDY_ACTIVITY_CALLED extra.
     */
    public static final int START_STUDY_ACTIVITY_REQUEST_CODE = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homeclass_act);

        // These start at -1 so missing extras stay -1. mStartMediaId and mStartLcsId are not set
        // here, so with no extras they keep the int field default 0.
        mClassId = -1;
        mSeasonId = -1;
        mIsLecture = false;
        mStartDay = -1;
        mStartPriority = -1;

        if (getIntent() != null && getIntent().getExtras() != null) {
            mClassId = getIntent().getExtras().getInt("CLASS_ID", -1);
            mSeasonId = getIntent().getExtras().getInt("SEASON_ID", -1);
            mIsLecture = getIntent().getExtras().getBoolean("IS_TEACHER_LECTURE", false);
            mStartDay = getIntent().getExtras().getInt("DAY", -1);
            mStartPriority = getIntent().getExtras().getInt("PRIORITY", -1);
            mStartMediaId = getIntent().getExtras().getInt("MEDIA_ID", -1);
            mStartLcsId = getIntent().getExtras().getInt("LCS_ID", -1);
        }


        // After a configuration change the fragment manager restores the fragment, so a new one is
        // added only when none exists.
        HomeClassFragment fragment = (HomeClassFragment)getSupportFragmentManager().findFragmentById(R.id.homeclass_frag);
        if (fragment == null) {
            // Create the fragment
            fragment = HomeClassFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.homeclass_frag);
        }

        // The arguments are rebuilt on every onCreate, so the fragment always sees the values from
        // the current Intent.
        Bundle bundle = new Bundle();
        bundle.putInt("CLASS_ID", mClassId);
        bundle.putInt("SEASON_ID", mSeasonId);
        bundle.putBoolean("IS_TEACHER_LECTURE", mIsLecture);
        bundle.putInt("DAY", mStartDay);
        bundle.putInt("PRIORITY", mStartPriority);
        bundle.putInt("MEDIA_ID", mStartMediaId);
        bundle.putInt("LCS_ID", mStartLcsId);

        fragment.setArguments(bundle);

        // The repository is built from singletons, so each activity instance shares the same data
        // sources.
        ClassRepository repository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // The fragment acts as the presenter's view; the presenter is kept only so
        // onActivityResult can trigger a reload.
        mPresenter = new HomeClassPresenter(fragment, repository);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and results with no data Intent are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean isCalledByStudyActivity = data.getBooleanExtra("STUDY_ACTIVITY_CALLED", false);
            if (mPresenter != null && isCalledByStudyActivity == true) {
                // For example, a lecture with CLASS_ID 12 calls getBritClass(12, true), while a
                // season class with SEASON_ID 3 calls getBritClass(3, false).
                if (mIsLecture)     mPresenter.getBritClass(mClassId, mIsLecture);
                else                mPresenter.getBritClass(mSeasonId, mIsLecture);
            }
        }
    }
}
