/*
 * Hosts the curriculum screen. It puts a CurriculumFragment into R.id.my_frag, copies the teacher
 * lecture id from the launching intent into the fragment's arguments, and connects a
 * CurriculumPresenter to that fragment through a ClassRepository built on the remote data source.
 * When a SWAP_DEVICE_REQUEST result comes back, the activity passes it on to the fragment.
 */
package com.lormenix.britenglish.curriculum;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class CurriculumActivity extends AppCompatActivity {

    CurriculumContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_act);

        CurriculumFragment curriculumFragment =
                (CurriculumFragment) getSupportFragmentManager().findFragmentById(R.id.my_frag);

        // After the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is created and added only when the lookup finds nothing; this avoids stacking a
        // second copy in the container.
        if (curriculumFragment == null) {
            curriculumFragment = CurriculumFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), curriculumFragment, R.id.my_frag);
        }
        if (getIntent() != null) {
            // -1 is the value used when the intent carries no teacher lecture id.
            int teacherLecture = getIntent().getIntExtra(CurriculumFragment.TEACHER_LECTURE_ID_KEY,-1);
            Bundle curriculumFragmentArgs = new Bundle();
            curriculumFragmentArgs.putInt(CurriculumFragment.TEACHER_LECTURE_ID_KEY, teacherLecture);
            // The arguments are set on every onCreate, whether the fragment was just created or
            // found again, so it always sees the id from the current intent.
            curriculumFragment.setArguments(curriculumFragmentArgs);
        }

        ClassRepository classRepository =
                ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // The presenter's constructor calls setPresenter on the fragment, so this line alone links
        // view and presenter; a new presenter is made on every onCreate.
        mPresenter = new CurriculumPresenter(curriculumFragment, classRepository);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the swap screen
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.my_frag);
            // instanceof also rejects a null lookup, so the call is skipped when the container
            // holds no curriculum fragment.
            if (fragment instanceof CurriculumFragment)
                ((CurriculumFragment) fragment).onReturnedFromSwap();
        }
    }
}
