/*
 * Shows the sentence detail screen for one media item. It reuses the fragment already in the
 * R.id.sentences_detail_frag container, or adds a new one. It copies the media id and viewable
 * clip map from the launching intent into that fragment's arguments, then wires a
 * SentencesDetailPresenter to it. A returning swap request is passed on to the fragment.
 */
package com.lormenix.britenglish.sentencesdetail;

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

public class SentencesDetailActivity extends AppCompatActivity {

    /**
     * These keys are used both for the incoming intent extras and for the fragment arguments built
     * from them.
     */
    public static final String MEDIA_ID_KEY = "MEDIA_ID";
    public static final String VIEWABLE_CLIP_MAP_KEY = "VIEWABLE_CLIP_MAP";

    private int mMediaId;
    private SentencesDetailContract.Presenter mPresenter;
    private Map<Integer, Integer> mViewableClipMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentences_detail_act);

        SentencesDetailFragment fragment =
                (SentencesDetailFragment) getSupportFragmentManager().findFragmentById(R.id.sentences_detail_frag);
        if (fragment == null) {
            fragment = SentencesDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.sentences_detail_frag);
        }

        // Without extras the fragment receives media id -1 and an empty map.
        mMediaId = -1;
        mViewableClipMap = new HashMap<>();
        if(getIntent() != null && getIntent().getExtras() != null) {
            // With extras present but a key absent, Bundle.getInt yields 0 and getSerializable
            // yields null, so the map passed on can be null instead of the empty default.
            mMediaId = getIntent().getExtras().getInt(MEDIA_ID_KEY);
            mViewableClipMap = (Map<Integer, Integer>) getIntent().getExtras().getSerializable(VIEWABLE_CLIP_MAP_KEY);
        }

        Bundle data = new Bundle();
        data.putInt(MEDIA_ID_KEY, mMediaId);
        // The cast only succeeds when the map is a HashMap or null, which holds for the default
        // built above.
        data.putSerializable(VIEWABLE_CLIP_MAP_KEY, (HashMap<Integer, Integer>) mViewableClipMap);
        fragment.setArguments(data);

        // Create the presenter
        MediaRepository mediaRepository = MediaRepository.getInstance(
                MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // The presenter's constructor calls setPresenter on the fragment, so this line also gives
        // the view its presenter.
        mPresenter = new SentencesDetailPresenter(fragment, mediaRepository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the media swap screen
        if(requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.sentences_detail_frag);
            if (frag instanceof SentencesDetailFragment) {
                ((SentencesDetailFragment) frag).onReturnedFromSwap();
            }
        }
    }
}
