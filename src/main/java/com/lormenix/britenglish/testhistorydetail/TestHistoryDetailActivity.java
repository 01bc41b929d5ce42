/*
 * Hosts the speaking test history screen for one media item. It reads the title, season and media
 * IDs and the viewable clip map from the launching Intent, passes them to the fragment as
 * arguments, and wires the fragment to a presenter backed by the remote media repository. The
 * fragment is looked up first and is only created and added when the container is empty, so a
 * recreated activity reuses the restored one. When the device swap screen returns, the fragment is
 * told to reload the current result.
 */
package com.lormenix.britenglish.testhistorydetail;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/*
    Speaking 테스트 결과 중 테스트 기록 Activity
 */
public class TestHistoryDetailActivity extends AppCompatActivity {
    public static final String TITLE_ID_KEY = "TITLE_ID";
    public static final String SEASON_ID_KEY = "SEASON_ID";
    public static final String MEDIA_ID_KEY = "MEDIA_ID";

    public static final String VIEWABLE_CLIP_MAP_KEY = "VIEWABLE_CLIP_MAP";

    private int mTitleId;
    private int mSeasonId;
    private int mMediaId;

    private Map<Integer, Integer> mViewableClipMap;

    private TestHistoryDetailContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_history_detail_act);

        // The IDs default to -1 until the Intent extras are read. If the extras exist but a key is
        // missing, Bundle.getInt returns 0, not -1.
        mTitleId = -1;
        mSeasonId = -1;
        mMediaId = -1;

        mViewableClipMap = new HashMap<>();

        // Intent 로부터 값 가져오기
        if (getIntent() != null && getIntent().getExtras() != null) {
            mTitleId = getIntent().getExtras().getInt(TITLE_ID_KEY);
            mSeasonId = getIntent().getExtras().getInt(SEASON_ID_KEY);
            mMediaId = getIntent().getExtras().getInt(MEDIA_ID_KEY);
            mViewableClipMap = (Map<Integer, Integer>) getIntent().getExtras().getSerializable(VIEWABLE_CLIP_MAP_KEY);
        }

        // Fragment 설정
        TestHistoryDetailFragment testHistoryDetailFragment = (TestHistoryDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.test_history_detail_frag);

        if (testHistoryDetailFragment == null) {
            testHistoryDetailFragment = TestHistoryDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), testHistoryDetailFragment,
                            R.id.test_history_detail_frag);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_ID_KEY, mTitleId);
        bundle.putInt(SEASON_ID_KEY, mSeasonId);
        bundle.putInt(MEDIA_ID_KEY, mMediaId);
        // Map is an interface type that is not Serializable, so the cast to HashMap is what lets
        // putSerializable accept it. Both the default value and the value read from the Intent are
        // HashMaps.
        bundle.putSerializable(VIEWABLE_CLIP_MAP_KEY, (HashMap) mViewableClipMap);

        // Arguments are set before the presenter is built. The presenter's constructor calls
        // setPresenter on the fragment, and the fragment's onCreateView needs that presenter to
        // request data.
        testHistoryDetailFragment.setArguments(bundle);

        // Repository 설정
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // Presenter 설정
        mPresenter = new TestHistoryDetailPresenter(testHistoryDetailFragment, mediaRepository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SWAP_DEVICE_REQUEST is handled, and the shown result is reloaded whatever the
        // resultCode is.
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment myTestClipFragment = getSupportFragmentManager().findFragmentById(R.id.test_history_detail_frag);

            if (myTestClipFragment instanceof TestHistoryDetailFragment) {
                ((TestHistoryDetailFragment) myTestClipFragment).onReturnedFromSwap();
            }
        }
    }
}
