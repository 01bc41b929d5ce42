/*
 * Walks the user through a four-step speaking-test guide in which only one step's views are
 * visible at a time. Step 2 asks for a voice gender and step 3 for an accent, and each answer goes
 * to the presenter as soon as it is tapped. Step 4's button marks the guide done and asks the
 * hosting StudyActivity to switch to the test itself. The toolbar can close the activity or open a
 * dialog that sends the user back to training at the previous level. The IS_LECTURE argument picks
 * the level names shown in the title and the dialog.
 */
package com.lormenix.britenglish.study.speakingtest.preview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ToPrevLevelDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;

public class SpeakingPreviewFragment extends BaseFragment implements SpeakingPreviewContract.View {
    /**
     * Step numbers recorded in mStep by the matching setStep1State to setStep4State methods.
     */
    private static final int STEP1_STATE = 1;
    private static final int STEP2_STATE = 2;
    private static final int STEP3_STATE = 3;
    private static final int STEP4_STATE = 4;

    /**
     * Read from the IS_LECTURE argument; it stays false when there are no arguments, which makes
     * isStudyStep3 true and selects the 3rd-level texts.
     */
    private boolean mIsLecture;

    private SpeakingPreviewContract.Presenter mPresenter;

    private ConstraintLayout mRootLayout;

    private ImageView mIvToolbarClose;
    private ImageView mIvToolbarPrev;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarNext;

    private ImageView mIvWave;

    private Group mGroupStep1;
    private TextView mTvStep1;
    private Button mBtnStep1;

    private Group mGroupStep2;
    private TextView mTvStep2;
    private Button mBtnStep2Left;
    private Button mBtnStep2Right;

    private Group mGroupStep3;
    private TextView mTvStep3;
    private Button mBtnStep3Left;
    private Button mBtnStep3Right;

    private Group mGroupStep4;
    private TextView mTvStep4;
    private Button mBtnStep4;

    /**
     * Built in onCreate and released in onDestroy, so it spans the fragment's whole life rather
     * than one view's.
     */
    private MediaPlayer mMediaPlayer;
    private int mStep;

    public static SpeakingPreviewFragment newInstance() {
        return new SpeakingPreviewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsLecture = getArguments().getBoolean("IS_LECTURE");
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater fragmentInflater = LayoutInflater.from(getContext());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = fragmentInflater.inflate(R.layout.speaking_test_guide_frag, container, false);

        // initView must run first, since the toolbar, listener and step setup all use the fields
        // it fills; ending on setStep1State means each newly created view starts again at step 1.
        initView(view);
        setToolbar();
        setOnClickListeners();
        setStep1State();

        return view;
    }

    private void initView(View view) {
        // The layout's root must be a ConstraintLayout, or this cast throws.
        mRootLayout = (ConstraintLayout) view;
        mIvToolbarClose = view.findViewById(R.id.iv_toolbar_close);
        mIvToolbarPrev = view.findViewById(R.id.iv_toolbar_prev);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mIvToolbarNext = view.findViewById(R.id.iv_toolbar_next);

        mIvWave = view.findViewById(R.id.iv_speaking_test_greeting_wave);

        mGroupStep1 = view.findViewById(R.id.step1);
        mTvStep1 = view.findViewById(R.id.tv_speaking_test_greeting1);
        mBtnStep1 = view.findViewById(R.id.btn_speaking_test_greeting1);

        mGroupStep2 = view.findViewById(R.id.step2);
        mTvStep2 = view.findViewById(R.id.tv_speaking_test_greeting2);
        mBtnStep2Left = view.findViewById(R.id.btn_speaking_test_greeting2_left);
        mBtnStep2Right = view.findViewById(R.id.btn_speaking_test_greeting2_right);

        mGroupStep3 = view.findViewById(R.id.step3);
        mTvStep3 = view.findViewById(R.id.tv_speaking_test_greeting3);
        mBtnStep3Left = view.findViewById(R.id.btn_speaking_test_greeting3_left);
        mBtnStep3Right = view.findViewById(R.id.btn_speaking_test_greeting3_right);

        mGroupStep4 = view.findViewById(R.id.step4);
        mTvStep4 = view.findViewById(R.id.tv_speaking_test_greeting4);
        mBtnStep4 = view.findViewById(R.id.btn_speaking_test_greeting4);
    }

    private void setOnClickListeners() {
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            // prevents background click
            @Override
            public void onClick(View v) {
            }
        });
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExit();
            }
        });
        mIvToolbarPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToPrevLevelDialog();
            }
        });
        mBtnStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStep2State();
            }
        });
        // In step 2 the left button means a male voice and the right a female one; the choice is
        // stored before step 3 appears.
        mBtnStep2Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsMale(true);
                setStep3State();
            }
        });
        mBtnStep2Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsMale(false);
                setStep3State();
            }
        });
        // Step 3 maps the other way round: the left button sends false for the American accent,
        // and the right sends true.
        mBtnStep3Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsAmerican(false);
                setStep4State();
            }
        });
        mBtnStep3Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsAmerican(true);
                setStep4State();
            }
        });
        mBtnStep4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTestState();
            }
        });
    }

    @Override
    public void setPresenter(SpeakingPreviewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's native resources; the field is cleared because a released
        // player cannot be used again.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is requested on both resume and pause, so the activity is also left in portrait
        // when this fragment stops being active.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setToolbar() {
        // A non-lecture run gets the 3rd-level title and a lecture gets the 4th-level one.
        if (isStudyStep3()) {
            mTvToolbarTitle.setText(getString(R.string.speaking_title_3rd_level));
        } else {
            mTvToolbarTitle.setText(getString(R.string.speaking_title_4th_level));
        }
    }

    private void showExit() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    private void setIsMale(boolean isMale) {
        // The presenter stores the value locally and then sends it together with the stored
        // accent; for a guest it opens registration instead.
        mPresenter.updateTestIsMaleAccent(isMale);
    }

    private void setIsAmerican(boolean isAmerican) {
        mPresenter.updateTestIsAmericanAccent(isAmerican);
    }

    private boolean isStudyStep3() {
        return !mIsLecture;
    }

    private void hideStep1() {
        mGroupStep1.setVisibility(View.GONE);
    }

    private void showStep1() {
        mGroupStep1.setVisibility(View.VISIBLE);
    }

    private void hideStep2() {
        mGroupStep2.setVisibility(View.GONE);
    }

    private void showStep2() {
        mGroupStep2.setVisibility(View.VISIBLE);
    }

    private void hideStep3() {
        mGroupStep3.setVisibility(View.GONE);
    }

    private void showStep3() {
        mGroupStep3.setVisibility(View.VISIBLE);
    }

    private void hideStep4() {
        mGroupStep4.setVisibility(View.GONE);
    }

    private void showStep4() {
        mGroupStep4.setVisibility(View.VISIBLE);
    }

    private void hideTopWave() {
        mIvWave.setVisibility(View.GONE);
    }

    /**
     * A fresh drawable is set on each call, so every step change restarts the wave animation from
     * its first frame; the cast needs the drawable resource to be an AnimationDrawable.
     */
    private void showTopWave() {
        mIvWave.setVisibility(View.VISIBLE);
        mIvWave.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.speaking_test_wave_animation));
        AnimationDrawable animation = (AnimationDrawable) mIvWave.getBackground();
        animation.start();
        // Renders the view on a hardware layer while the frames change.
        mIvWave.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Each setStepNState shows its own group and hides the other three, so exactly one step is
     * visible whatever the previous step was.
     */
    private void setStep1State() {
        mStep = STEP1_STATE;
        showStep1();
        hideStep2();
        hideStep3();
        hideStep4();
        showTopWave();
    }

    private void setStep2State() {
        mStep = STEP2_STATE;
        hideStep1();
        showStep2();
        hideStep3();
        hideStep4();
        showTopWave();
    }

    private void setStep3State() {
        mStep = STEP3_STATE;
        hideStep1();
        hideStep2();
        showStep3();
        hideStep4();
        showTopWave();
    }

    private void setStep4State() {
        mStep = STEP4_STATE;
        hideStep1();
        hideStep2();
        hideStep3();
        showStep4();
        showTopWave();
    }

    private void toTestState() {
        // The completion flag is written before the activity changes state.
        mPresenter.updateTestGuideCompleted();

        // Assumes the host is a StudyActivity; any other host makes this cast throw.
        StudyActivity activity = (StudyActivity) getActivity();
        activity.toSpeakingTestMainState();
    }

    private void startTraining() {
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the confirm does
        // nothing.
        if (activity == null) {
            return;
        }
        ((StudyActivity) activity).toTrainingState();
    }

    private void showToPrevLevelDialog() {
        // Confirming starts training; show and hide are forwarded to onDialogShow and
        // onDialogHide.
        ToPrevLevelDialogFragment.Listener listener = new ToPrevLevelDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startTraining();
            }

            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };
        DialogFragment dialogFragment = new ToPrevLevelDialogFragment();

        Bundle args = new Bundle();
        // The target level sits one below the title's level: 2nd level when not a lecture, 3rd
        // level for a lecture.
        String stepLevel = getString(isStudyStep3() ? R.string.speaking_to_2nd_level : R.string.speaking_to_3rd_level);
        String dialogTitle = getString(R.string.to_prev_level_dialog_title, stepLevel);
        args.putString("TITLE", dialogTitle);
        dialogFragment.setArguments(args);
        ((ToPrevLevelDialogFragment) dialogFragment).setListener(listener);
        // The listener is set just before this call, so the callbacks are in place when the dialog
        // appears.
        dialogFragment.show(getFragmentManager(), "To Prev Level");
    }

    @Override
    public void startRegisterRequestActivity() {
        // Registration opens and this activity finishes, so going back from registration does not
        // return to the guide.
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void onDialogHide() {

    }

    private void onDialogShow() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void onReturnedFromSwap() {

    }
}
