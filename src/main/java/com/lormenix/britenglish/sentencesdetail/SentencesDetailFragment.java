/*
 * Displays one media clip's collected sentences and commentary, with an episode toolbar, clip
 * progress, previous/next arrows and buttons for repeat view and repeat training. onCreateView
 * asks the presenter, which setPresenter must have supplied, for the detail of mCurrentMediaId.
 * The View callbacks such as setToolbar, setRvCommentary and setRvCollectedSentences then fill the
 * screen and set the flags that the click listeners read later. The arrows are enabled by
 * comparing the current media id with the first and last entries of a clip map passed in the
 * arguments. Commentary links open in a sliding WebView panel, pronunciation buttons share one
 * MediaPlayer kept from onCreate to onDestroy, and age-limited actions go through an
 * adult-authentication check.
 */
package com.lormenix.britenglish.sentencesdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.repeattraining.RepeatTrainingActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment;
import com.lormenix.britenglish.util.AudioUtils;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Serves as the view side of SentencesDetailContract: it renders what the View callbacks receive
 * and turns taps into getMySentencesDetail requests or activity launches. Both adapters read this
 * fragment's fields directly (mIsAgeLimited, mPresenter, mCurrentMediaId, mMediaPlayer,
 * mLinkClickListener), so they must stay non-static inner classes.
 */
public class SentencesDetailFragment extends BaseFragment implements SentencesDetailContract.View {
    // views
    private ImageView mIvToolbarBack, mIvToolbarPrev, mIvToolbarNext, mIvLinkHandle;
    private TextView mTvEpisode, mTvProgress, mTvNumCommentary, mTvNumCollectedSentences, mTvToRepeatView, mTvToRepeatTraining;
    private RecyclerView mRvCommentary, mRvCollectedSentences;
    private RvCommentaryAdapter mRvCommentaryAdapter;
    private RvCollectedSentencesAdapter mRvCollectedSentencesAdapter;
    private Group mGroupCollectedSentences;
    private ViewGroup mLinkLayout;
    private WebView mLinkWebView;
    /**
     * One player shared by every UK and US pronunciation button in the commentary list; it belongs
     * to the fragment, not the view, so it survives view recreation until onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    // variables
    private SentencesDetailContract.Presenter mPresenter;
    /**
     * Gates checked by the arrow click listeners. They start true in onCreate and are recomputed
     * from mViewableClipInfoMap on every setToolbar call; a disabled arrow is also drawn at 0.3
     * alpha.
     */
    private boolean mToolbarPrevEnabled, mToolbarNextEnabled;
    /**
     * Stays false until setRvCollectedSentences runs, so the repeat-training button ignores taps
     * until the collected list has at least one entry.
     */
    private boolean mRepeatTrainingEnabled;
    private boolean mIsLinkWebViewVisible;
    /**
     * Built in setOnClickListeners and handed to SentenceUtils.setCommentary for every commentary
     * row, so it must exist before the commentary adapter binds anything.
     */
    private SentenceUtils.OnLinkClickListener mLinkClickListener;
    /**
     * Copied from setAgeLimited and checked together with the presenter's adult-authentication
     * state before every repeat-view, repeat-training and lecture launch.
     */
    private boolean mIsAgeLimited;
    /**
     * Sent as MEDIA_SCRIPT_ID when the bottom repeat-view button is tapped; it stays 0 until
     * setCurrentMinMediaScriptId is called.
     */
    private int mMinMediaScriptId;

    // TO PREV, NEXT 구현을 위해 필요한 변수
    private int mCurrentMediaId;
    /**
     * Keys are sorted with a TreeSet to find the lowest and highest entries, and their values are
     * compared against mCurrentMediaId to enable the arrows; an empty map disables both.
     */
    private Map<Integer, Integer> mViewableClipInfoMap;

    /**
     * Sets no arguments itself; MEDIA_ID and VIEWABLE_CLIP_MAP must be attached with setArguments
     * before onCreate, or the defaults assigned there remain.
     */
    public static SentencesDetailFragment newInstance() {
        return new SentencesDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbarPrevEnabled = true;
        mToolbarNextEnabled = true;
        // -1 marks that no media is known yet; the prev and next listeners ignore taps while it
        // holds this value.
        mCurrentMediaId = -1;
        mViewableClipInfoMap = new HashMap<>();

        // When arguments exist they replace the defaults. If MEDIA_ID is absent from the bundle,
        // Bundle.getInt yields 0, not -1.
        if (getArguments() != null) {
            mCurrentMediaId = getArguments().getInt("MEDIA_ID");
            mViewableClipInfoMap = (HashMap<Integer, Integer>)
                    getArguments().getSerializable("VIEWABLE_CLIP_MAP");
        }
        mIsLinkWebViewVisible = false;
        mIsAgeLimited = false;
        // Created here instead of in onCreateView so a view rebuild does not create a second
        // player; STREAM_MUSIC routes pronunciation audio through the media volume.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sentences_detail_frag,
                container, false);

        // initView must run first because configureLinkWebView and setOnClickListeners dereference
        // the views it looks up; only then is the presenter asked for the current media's detail.
        initView(view);
        configureLinkWebView();
        setOnClickListeners();

        mPresenter.getMySentencesDetail(mCurrentMediaId);

        return view;
    }


    private void initView(View view) {
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mIvToolbarPrev = view.findViewById(R.id.iv_toolbar_prev);
        mIvToolbarNext = view.findViewById(R.id.iv_toolbar_next);

        mRvCommentary = view.findViewById(R.id.rv_sentence_detail_commentary);

        mRvCollectedSentences = view.findViewById(R.id.rv_sentences_detail_collected_sentences);
        mTvNumCollectedSentences = view.findViewById(R.id.tv_sentences_detail_collected_sentences_num);
        mGroupCollectedSentences = view.findViewById(R.id.group_collected_sentences);

        mTvEpisode = view.findViewById(R.id.tv_sentences_detail_title);
        mTvProgress = view.findViewById(R.id.tv_sentences_detail_progress);
        mTvNumCommentary = view.findViewById(R.id.tv_sentences_detail_commentary);
        mTvToRepeatView = view.findViewById(R.id.tv_sentences_detail_bottom_view);
        mTvToRepeatTraining = view.findViewById(R.id.tv_sentences_detail_bottom_training);

        mLinkLayout = view.findViewById(R.id.link_webview_layout);
        // The handle and WebView are looked up inside the link panel rather than the whole view,
        // so these ids only need to be unique within that panel.
        mIvLinkHandle = mLinkLayout.findViewById(R.id.iv_link_handle);
        mLinkWebView = mLinkLayout.findViewById(R.id.link_webview);
    }


    private void configureLinkWebView() {
        // Runs once per view creation, before mLinkClickListener can load any link into this
        // WebView.
        HttpUtils.configureWebSetting(mLinkWebView, new WebViewClient(), null);
    }


    // 이전 문장 버튼 관련 메소드
    private void updateToolbarPrevMedia(int currentMediaId) {
        // A TreeSet gives ascending keys, so only the lowest one is read. With map {1:10, 2:11,
        // 3:12}, current media 10 disables prev at alpha 0.3 and current 11 enables it; an empty
        // map leaves firstMediaId at -1 and also disables prev.
        Iterator<Integer> iterator = new TreeSet<>(mViewableClipInfoMap.keySet()).iterator();
        int firstMediaId = -1;
        if (iterator.hasNext()) {
            Integer clipOrder = iterator.next();
            firstMediaId = mViewableClipInfoMap.get(clipOrder);
        }
        if (firstMediaId == currentMediaId || firstMediaId == -1) {
            mToolbarPrevEnabled = false;
            mIvToolbarPrev.setAlpha(0.3f);
        } else {
            mToolbarPrevEnabled = true;
            mIvToolbarPrev.setAlpha(1.f);
        }
    }


    private void updateToolbarNextMedia(int currentMediaId) {
        // The loop runs to the last sorted key, so lastMediaId ends as the value of the highest
        // key. With {1:10, 2:11, 3:12} and current media 12, next is disabled; with current media
        // 11, both buttons stay enabled.
        Iterator<Integer> iterator = new TreeSet<>(mViewableClipInfoMap.keySet()).iterator();
        // With an empty map the loop never runs, lastMediaId stays -1 and next is disabled.
        int lastMediaId = -1;
        while (iterator.hasNext()) {
            Integer clipOrder = iterator.next();
            lastMediaId = mViewableClipInfoMap.get(clipOrder);
        }
        if (lastMediaId == currentMediaId || lastMediaId == -1) {
            mToolbarNextEnabled = false;
            mIvToolbarNext.setAlpha(0.3f);
        } else {
            mToolbarNextEnabled = true;
            mIvToolbarNext.setAlpha(1.f);
        }
    }


    public void onReturnedFromSwap() {
        // Re-requests the detail for the media currently shown without changing mCurrentMediaId.
        mPresenter.getMySentencesDetail(mCurrentMediaId);
    }


    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the presenter subscription and the shared player are
        // dropped before the superclass teardown runs.
        mPresenter.unsubscribe();
        AudioUtils.releaseMediaPlayer(mMediaPlayer);
        super.onDestroy();
    }

    @Override
    public void setPresenter(SentencesDetailContract.Presenter presenter) {
        // Must be called before onCreateView, which uses mPresenter immediately.
        mPresenter = presenter;
    }

    @Override
    public void setCurrentMinMediaScriptId(int minMediaScriptId) {
        mMinMediaScriptId = minMediaScriptId;
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvToRepeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate is evaluated on each tap, so it follows the latest setAgeLimited value
                // and the presenter's current authentication state; failing it opens the
                // adult-authentication page instead.
                if (Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                    startRepeatViewActivity(mCurrentMediaId, mMinMediaScriptId);
                } else {
                    startAdultAuthenticationActivity();
                }
            }
        });

        mTvToRepeatTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRepeatTrainingEnabled becomes true only after setRvCollectedSentences has
                // received at least one collected sentence.
                if (!mRepeatTrainingEnabled) return;

                if (Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                    startRepeatTrainingActivity(mCurrentMediaId);
                } else {
                    startAdultAuthenticationActivity();
                }
            }
        });


        mIvToolbarPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both guards must pass: updateToolbarPrevMedia must have enabled the arrow and a
                // media id must be known. The request uses mCurrentMediaId - 1, so current 11 asks
                // for 10; mCurrentMediaId itself changes only when setToolbar receives the new id.
                if (!mToolbarPrevEnabled) return;
                if (-1 == mCurrentMediaId) return;
                mPresenter.getMySentencesDetail(mCurrentMediaId - 1);
            }
        });

        mIvToolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mToolbarNextEnabled) return;
                if (-1 == mCurrentMediaId) return;
                // Mirrors prev: current 11 requests 12. mCurrentMediaId is not advanced here, so
                // repeated taps before setToolbar runs send the same id again.
                mPresenter.getMySentencesDetail(mCurrentMediaId + 1);
            }
        });


        // Passed to SentenceUtils.setCommentary; when it fires, the panel is made visible and
        // starts sliding up before the link begins loading.
        mLinkClickListener = new SentenceUtils.OnLinkClickListener() {
            @Override
            public void onClick(String link) {
                showLinkLayout();
                mLinkWebView.loadUrl(link);
            }
        };

        mIvLinkHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handle is the only caller of hideLinkLayout.
                hideLinkLayout();
            }
        });
    }

    private void onBackPressed() {
        // Closes the whole host activity instead of popping a fragment back stack.
        getActivity().finish();
    }

    /**
     * Set toolbar data
     *
     * @param episodeNumber 에피소드 넘버
     * @param episodeTitle  에피소드 타이틀
     * @param clipNumber    클립 넘버 (현재 클립 nth)
     * @param clipsInEpisode    에피소드에 속한 총 클립 개수
     * @param numCommentary 해설 개수
     * @param mediaId       현재 미디어 ID
     */

    @Override
    public void setToolbar(int episodeNumber, String episodeTitle, int clipNumber, int clipsInEpisode,
                           int numCommentary, int mediaId) {
        // Title, progress and commentary count are drawn first; mCurrentMediaId is updated before
        // both arrow checks because they compare against the new id.
        setEpisode(episodeNumber, episodeTitle);
        setClipIndex(clipNumber, clipsInEpisode);
        setNumCommentary(numCommentary);
        mCurrentMediaId = mediaId;
        updateToolbarPrevMedia(mCurrentMediaId);
        updateToolbarNextMedia(mCurrentMediaId);
    }

    @Override
    public void setAgeLimited(boolean isAgeLimited) {
        // Only stored; it takes effect on the next tap of an age-gated control.
        mIsAgeLimited = isAgeLimited;

    }

    private void setEpisode(int episodeNumber, String episodeTitle) {
        mTvEpisode.setText(episodeTitle);
    }

    private void setClipIndex(int clipNumber, int clipsInEpisode) {
        String textToSet;
        String currentClip = String.valueOf(clipNumber);
        String totalClips = String.valueOf(clipsInEpisode);
        textToSet = currentClip + " / " + totalClips;
        SpannableString textSpan = new SpannableString(textToSet);
        // The span covers only the current clip number: clip 3 of 12 gives "3 / 12" with indices 0
        // to 1 in blue, and clip 12 of 20 gives indices 0 to 2.
        textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),
                0, currentClip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvProgress.setText(textSpan);
    }

    private void setNumCommentary(int numCommentary) {
        // String.format applies the default locale to the number and appends the suffix from the
        // format string; setNumCollectedSentences below uses the same pattern.
        mTvNumCommentary.setText(String.format("%d개", numCommentary));
    }

    private void setNumCollectedSentences(int numCollectedSentences) {
        mTvNumCollectedSentences.setText(String.format("%d개", numCollectedSentences));
    }


    private void setRepeatTrainingEnabled() {
        // The enabled and disabled states differ only in text color and in the flag the click
        // listener checks; the button stays clickable either way.
        mRepeatTrainingEnabled = true;
        mTvToRepeatTraining.setTextColor(ContextCompat.getColor(getContext(), R.color.grey8));
    }

    private void setRepeatTrainingDisabled() {
        mRepeatTrainingEnabled = false;
        mTvToRepeatTraining.setTextColor(ContextCompat.getColor(getContext(), R.color.grey11));
    }

    /**
     * Set commentary list
     */
    @Override
    public void setRvCommentary(List<ScriptCommentaryData> commentaryList) {
        // The first call builds the layout manager and adapter; later calls hand the new list to
        // updateDataList so the existing adapter rebinds every row.
        if (mRvCommentaryAdapter == null) {
            mRvCommentary.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRvCommentaryAdapter = new RvCommentaryAdapter(getContext(), commentaryList);
            mRvCommentary.setAdapter(mRvCommentaryAdapter);
        } else {
            mRvCommentaryAdapter.updateDataList(commentaryList);
        }
    }

    /**
     * Set collected sentences list
     */
    @Override
    public void setRvCollectedSentences(List<RvCollectedSentencesAdapterData> collectedSentences) {
        // A null list counts as empty. Zero entries hide the whole collected-sentences group and
        // disable repeat training; otherwise a fresh adapter replaces any previous one, so 4
        // entries show the group with the count 4 and enable training.
        int numCollected = collectedSentences == null ? 0 : collectedSentences.size();
        if (numCollected == 0) {
            mGroupCollectedSentences.setVisibility(View.GONE);
        } else {
            mRvCollectedSentences.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRvCollectedSentencesAdapter = new RvCollectedSentencesAdapter(getContext(), collectedSentences);
            mRvCollectedSentences.setAdapter(mRvCollectedSentencesAdapter);
            mGroupCollectedSentences.setVisibility(View.VISIBLE);
            setNumCollectedSentences(numCollected);
        }

        // numCollected is never negative, so this test matches the empty check above.
        if (numCollected <= 0) {
            setRepeatTrainingDisabled();
        } else {
            setRepeatTrainingEnabled();
        }
    }


    private void showLinkLayout() {
        // The panel is made visible before the slide-up starts, because an animation on a GONE
        // view is not drawn.
        mIsLinkWebViewVisible = true;
        mLinkLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_bottom_up);
        mLinkLayout.startAnimation(animation);
    }

    private void hideLinkLayout() {
        mIsLinkWebViewVisible = false;
        // Unlike showing, visibility changes only when the slide-down ends, so the panel stays
        // drawn while it animates out.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_top_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinkLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinkLayout.startAnimation(animation);
    }


    private void startRepeatViewActivity(int mediaId, int mediaScriptId) {
        // Callers pass either mMinMediaScriptId from the bottom button or a commentary row's
        // scriptId as the script id.
        Intent intent = new Intent(getContext(), RepeatViewActivity.class);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("MEDIA_SCRIPT_ID", mediaScriptId);
        startActivity(intent);
    }

    private void startRepeatTrainingActivity(int mediaId) {
        Intent intent = new Intent(getContext(), RepeatTrainingActivity.class);
        intent.putExtra("MEDIA_ID", mediaId);
        startActivity(intent);
    }

    /**
     * Used by a lecture row's play button, which passes 0 as the teacher lecture id and the row's
     * lcsId as LECTURE_CURRICULUM_SCRIPT_ID.
     */
    private void startLectureActivity(int mediaId, int teacherLectureId, int lectureCurriculumScriptId) {
        Intent intent = new Intent(getContext(), StudyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", StudyActivity.LECTURE_FRAGMENT);
        intent.putExtra("TEACHER_LECTURE_ID", teacherLectureId);
        intent.putExtra("IS_LECTURE", true);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", lectureCurriculumScriptId);
        startActivity(intent);
    }

    @Override
    public void startRegisterRequestActivity() {
        // The host activity is finished after registration is launched, so going back from that
        // screen does not return here.
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        getActivity().finish();
    }

    public void startAdultAuthenticationActivity() {
        // getActivity returns null once the fragment is detached; the request is dropped then
        // instead of building an Intent with no context.
        Activity activity = getActivity();
        if (activity == null) return;

        Intent intent = new Intent(activity, WebViewActivity.class);
        // The authentication page is opened inside WebViewActivity, which receives its address
        // through the URL extra.
        intent.putExtra("URL", "https://app.example/my/age/mobile");
        activity.startActivity(intent);
    }


    /**
     * Lists collected sentences whose English and Korean lines can each be hidden or revealed by
     * tapping. The visibility flags live in the data objects, so a toggled state survives
     * rebinding and scrolling while this adapter holds the list.
     */
    private class RvCollectedSentencesAdapter extends RecyclerView.Adapter<RvCollectedSentencesAdapter.ViewHolder> {
        private Context mContext;
        private List<RvCollectedSentencesAdapterData> mDataList;

        public RvCollectedSentencesAdapter(Context context, List<RvCollectedSentencesAdapterData> dataList) {
            mContext = context;
            mDataList = dataList;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.sentences_detail_collected_sentence_item,
                    parent, false);

            final ViewHolder holder = new ViewHolder(itemView);
            // Listeners are attached once per holder and look up the position at tap time, so they
            // stay correct after the holder is rebound to another row; NO_POSITION means the row
            // is being removed or awaits layout, and the tap is ignored.
            holder.mTvEng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    // Flips the flag in the shared data item and rebinds only this row: engVisible
                    // true becomes false, and the next bind hides the English line.
                    mDataList.get(adapterPosition).setEngVisible(!mDataList.get(adapterPosition).isEngVisible());
                    notifyItemChanged(adapterPosition);
                }
            });
            holder.mTvKor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    mDataList.get(adapterPosition).setKorVisible(!mDataList.get(adapterPosition).isKorVisible());
                    notifyItemChanged(adapterPosition);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String eng = mDataList.get(position).getSubEng();
            String kor = mDataList.get(position).getSubKor();
            boolean isUserCollected = mDataList.get(position).isUserCollected();
            boolean initEngVisible = mDataList.get(position).isEngVisible();
            boolean initKorVisible = mDataList.get(position).isKorVisible();
            List<Integer> selectedWordIndexList = mDataList.get(position).getSelectedWordIndexList();

            if (initEngVisible) {
                // With no selected word indices the English line is shown plain; otherwise
                // SentenceUtils.getSelectedIndices supplies a start and end character range that
                // is colored black1.
                if (selectedWordIndexList == null || selectedWordIndexList.isEmpty()) {
                    SentenceUtils.setTextViewVisible(holder.mTvEng, eng);
                } else {
                    SpannableString spannedEng = new SpannableString(eng);
                    Pair<Integer, Integer> startEndIndices = SentenceUtils.getSelectedIndices(eng, selectedWordIndexList);
                    spannedEng.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black1)),
                            startEndIndices.first, startEndIndices.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SentenceUtils.setTextViewVisible(holder.mTvEng, spannedEng);
                }

            } else {
                SentenceUtils.setTextViewHidden(mContext, holder.mTvEng);
            }

            if (initKorVisible) {
                SentenceUtils.setTextViewVisible(holder.mTvKor, kor);
            } else {
                SentenceUtils.setTextViewHidden(mContext, holder.mTvKor);
            }

            // The last row's separator is set INVISIBLE rather than GONE, so it keeps its space
            // but is not drawn; with 3 rows only position 2 hides it.
            if (position == getItemCount() - 1) {
                holder.mSeparator.setVisibility(View.INVISIBLE);
            } else {
                holder.mSeparator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTvEng;
            private TextView mTvKor;
            private View mSeparator;

            public ViewHolder(View itemView) {
                super(itemView);

                mTvEng = itemView.findViewById(R.id.tv_sentences_detail_collected_sentence_item_eng);
                mTvKor = itemView.findViewById(R.id.tv_sentences_detail_collected_sentence_item_kor);
                mSeparator = itemView.findViewById(R.id.tv_sentences_detail_collected_sentence_item_separator);

            }
        }
    }


    /**
     * Shows commentary entries in two layouts: teacher entries use the lecture layout and all
     * others the etc layout. Every holder is marked non-recyclable, so scrolled-off holders are
     * discarded rather than reused with another row's listeners and visibility.
     */
    private class RvCommentaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int LECTURE_VIEWTYPE = 0;
        private final int ETC_VIEWTYPE = 2;
        private final int INVALID_VIEWTYPE = -1;
        Context mContext;
        private List<ScriptCommentaryData> mDataList;


        public RvCommentaryAdapter(Context context, List<ScriptCommentaryData> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getItemViewType(int position) {
            // Only these two types are returned, so onCreateViewHolder's switch handles every type
            // this adapter requests.
            if (mDataList.get(position).isTeacher()) {
                return LECTURE_VIEWTYPE;
            } else {
                return ETC_VIEWTYPE;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case LECTURE_VIEWTYPE:
                    View lectureItemView = LayoutInflater.from(mContext).inflate(R.layout.sentences_detail_lecture_item,
                            parent, false);
                    final LectureViewHolder lectureHolder = new LectureViewHolder(lectureItemView);
                    lectureHolder.mTbtnLecturePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is resolved at tap time and checked against the current
                            // size, because updateDataList may have replaced the list since the
                            // holder was bound.
                            int adapterPosition = lectureHolder.getAdapterPosition();
                            if (adapterPosition < 0 || adapterPosition >= getItemCount())
                                return;

                            if (Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                                int lcsId = mDataList.get(adapterPosition).getLcsId();
                                startLectureActivity(mCurrentMediaId, 0, lcsId);
                            } else {
                                startAdultAuthenticationActivity();
                            }
                        }
                    });
                    lectureHolder.mIvScene.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = lectureHolder.getAdapterPosition();
                            if (adapterPosition < 0 || adapterPosition >= getItemCount())
                                return;

                            int scriptId = mDataList.get(adapterPosition).getScriptId();

                            if (Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                                startRepeatViewActivity(mCurrentMediaId, scriptId);
                            } else {
                                startAdultAuthenticationActivity();
                            }
                        }
                    });
                    // A non-recyclable holder is never rebound to another position; RecyclerView
                    // inflates a new one instead.
                    lectureHolder.setIsRecyclable(false);
                    return lectureHolder;


                case ETC_VIEWTYPE:
                    View etcItemView = LayoutInflater.from(mContext).inflate(R.layout.sentences_detail_etc_item,
                            parent, false);

                    final EtcViewHolder etcHolder = new EtcViewHolder(etcItemView);
                    // Uses the same tap-time position check as the lecture row and passes the
                    // row's scriptId as MEDIA_SCRIPT_ID to repeat view.
                    etcHolder.mIvScene.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = etcHolder.getAdapterPosition();
                            if (adapterPosition < 0 || adapterPosition >= getItemCount())
                                return;
                            int scriptId = mDataList.get(adapterPosition).getScriptId();
                            if (Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                                startRepeatViewActivity(mCurrentMediaId, scriptId);
                            } else {
                                startAdultAuthenticationActivity();
                            }
                        }
                    });
                    etcHolder.setIsRecyclable(false);
                    return etcHolder;

            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Set common views
            ScriptCommentaryData data = mDataList.get(position);
            // Every field is read up front for both layouts; horizontalPadding is one dimension
            // passed as both padding arguments to SentenceUtils.setCommentary.
            String commentaryType = data.getCommentaryType();
            String description = data.getDescription();
            String thumbUrl = data.getThumbUrl();
            String lecturerUrl = data.getLecturerUrl();
            String eng = data.getSelected();
            String kor = data.getSelectedKor();
            final int horizontalPadding = mContext.getResources().
                    getDimensionPixelOffset(R.dimen.tv_sentences_detail_item_content_horizontal_margin);

            switch (holder.getItemViewType()) {
                case LECTURE_VIEWTYPE:
                    final LectureViewHolder lectureHolder = (LectureViewHolder) holder;
                    // 선생님 해설에서는 구분자(*****) 줄을 제거한다.
                    description = description.replace("*****\n", "");
                    // By this point a description such as "Intro\n*****\nBody" has become
                    // "Intro\nBody"; a final "*****" with no newline after it stays in place.
                    SentenceUtils.setCommentary(mContext, lectureHolder.mConstraintLayout, lectureHolder.mTvContent,
                            description, R.style.TvSentencesDetailItemContent, horizontalPadding, horizontalPadding,
                            mLinkClickListener);
                    UiUtils.setGlideImage(mContext, thumbUrl, lectureHolder.mIvScene);
                    UiUtils.setGlideCircleCropImage(mContext, lecturerUrl, lectureHolder.mIvLecturer);
                    lectureHolder.mTvSubEng.setText(eng);
                    lectureHolder.mTvSubKor.setText(kor);
                    break;

                case ETC_VIEWTYPE:
                    final EtcViewHolder etcHolder = (EtcViewHolder) holder;
                    etcHolder.mTvTitle.setText(commentaryType);
                    etcHolder.mTvTitleSub.setText(getString(R.string.commentary));

                    LectureMediaFragment.PronunciationData pronunciationData = data.getPronunciationData();
                    // A null pronunciation hides the word and both buttons. Otherwise the
                    // listeners are set here at bind time because each row has its own UK and US
                    // URLs, and both hand their URL to the same shared mMediaPlayer through
                    // AudioUtils.playAudio.
                    if (pronunciationData == null) {
                        etcHolder.mTvWord.setVisibility(View.GONE);
                        etcHolder.mIvPronunUk.setVisibility(View.GONE);
                        etcHolder.mIvPronunUs.setVisibility(View.GONE);
                    } else {
                        String word = pronunciationData.getWord();
                        final String ukUrl = pronunciationData.getUkAudioUrl();
                        final String usUrl = pronunciationData.getUsAudioUrl();

                        etcHolder.mTvWord.setVisibility(View.VISIBLE);
                        etcHolder.mIvPronunUk.setVisibility(View.VISIBLE);
                        etcHolder.mIvPronunUs.setVisibility(View.VISIBLE);

                        etcHolder.mTvWord.setText(word);
                        etcHolder.mIvPronunUk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AudioUtils.playAudio(mMediaPlayer, ukUrl, null);
                            }
                        });
                        etcHolder.mIvPronunUs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AudioUtils.playAudio(mMediaPlayer, usUrl, null);
                            }
                        });
                    }

                    SentenceUtils.setCommentary(mContext, etcHolder.mConstraintLayout, etcHolder.mTvContent,
                            description, R.style.TvSentencesDetailItemContent, horizontalPadding,
                            horizontalPadding, mLinkClickListener);
                    UiUtils.setGlideImage(mContext, thumbUrl, etcHolder.mIvScene);
                    UiUtils.setGlideCircleCropImage(mContext, lecturerUrl, etcHolder.mIvLecturer);
                    etcHolder.mTvSubEng.setText(eng);
                    etcHolder.mTvSubKor.setText(kor);

                    // An empty English line removes both the line and the separator. A null kor
                    // skips the Korean check and leaves the visibility that the freshly inflated
                    // layout set, since these holders are never reused.
                    if (eng.isEmpty()) {
                        etcHolder.mTvSubEng.setVisibility(View.GONE);
                        etcHolder.mSeparator.setVisibility(View.GONE);
                    } else {
                        etcHolder.mTvSubEng.setVisibility(View.VISIBLE);
                        etcHolder.mSeparator.setVisibility(View.VISIBLE);
                    }

                    if (kor != null) {
                        if (kor.isEmpty()) {
                            etcHolder.mTvSubKor.setVisibility(View.GONE);
                        } else {
                            etcHolder.mTvSubKor.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void updateDataList(List<ScriptCommentaryData> renewedDataList) {
            // Swaps the list reference and rebinds everything; the click listeners read mDataList
            // at tap time, so they see the new list at once.
            mDataList = renewedDataList;
            notifyDataSetChanged();
        }

        /**
         * The root view is cast to ConstraintLayout, so the lecture item layout must have a
         * ConstraintLayout at its root.
         */
        public class LectureViewHolder extends RecyclerView.ViewHolder {
            private ConstraintLayout mConstraintLayout;
            private ImageView mIvScene, mIvPlay, mIvLecturer, mTbtnLecturePlay;
            private TextView mTvSubEng, mTvSubKor, mTvContent;
            private View mSeparator;

            public LectureViewHolder(View itemView) {
                super(itemView);

                mConstraintLayout = (ConstraintLayout) itemView;
                mIvScene = itemView.findViewById(R.id.iv_sentences_detail_scene_item);
                mIvPlay = itemView.findViewById(R.id.iv_sentences_detail_scene_item_play);
                mTvSubEng = itemView.findViewById(R.id.tv_sentences_detail_eng);
                mTvSubKor = itemView.findViewById(R.id.tv_sentences_detail_kor);
                mIvLecturer = itemView.findViewById(R.id.sentences_detail_item_lecturer);
                mTbtnLecturePlay = itemView.findViewById(R.id.iv_sentences_detail_lecture_play);
                mTvContent = itemView.findViewById(R.id.tv_sentences_detail_item_content);
                mSeparator = itemView.findViewById(R.id.sentences_detail_item_separator);
            }
        }

        /**
         * Follows the same root-cast rule as LectureViewHolder, and also holds the title, word and
         * pronunciation views that only the etc layout has.
         */
        public class EtcViewHolder extends RecyclerView.ViewHolder {
            private ConstraintLayout mConstraintLayout;
            private ImageView mIvScene, mIvPlay, mIvLecturer, mIvPronunUk, mIvPronunUs;
            private TextView mTvSubEng, mTvSubKor, mTvTitle, mTvTitleSub, mTvContent, mTvWord;
            private View mSeparator;

            public EtcViewHolder(View itemView) {
                super(itemView);

                mConstraintLayout = (ConstraintLayout) itemView;
                mIvScene = itemView.findViewById(R.id.iv_sentences_detail_scene_item);
                mIvPlay = itemView.findViewById(R.id.iv_sentences_detail_scene_item_play);
                mTvSubEng = itemView.findViewById(R.id.tv_sentences_detail_eng);
                mTvSubKor = itemView.findViewById(R.id.tv_sentences_detail_kor);
                mIvLecturer = itemView.findViewById(R.id.sentences_detail_item_lecturer);
                mTvTitle = itemView.findViewById(R.id.tv_sentences_detail_item_title);
                mTvTitleSub = itemView.findViewById(R.id.tv_sentences_detail_item_sub_title);
                mTvWord = itemView.findViewById(R.id.tv_sentences_detail_item_word);
                mIvPronunUk = itemView.findViewById(R.id.iv_sentences_detail_item_uk);
                mIvPronunUs = itemView.findViewById(R.id.iv_sentences_detail_item_us);
                mTvContent = itemView.findViewById(R.id.tv_sentences_detail_item_content);
                mSeparator = itemView.findViewById(R.id.sentences_detail_item_separator);
            }
        }
    }

    /**
     * Gives every item the same top gap from rv_sentences_detail_vertical_gap; it reads resources
     * through the enclosing fragment, so the fragment must be attached when offsets are computed.
     */
    public class RvCommentaryItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = getResources().getDimensionPixelSize(R.dimen.rv_sentences_detail_vertical_gap);
        }
    }


    /**
     * Lombok generates getters, setters, equals, hashCode and toString, plus a constructor that
     * takes every field in declaration order, so reordering the fields changes that constructor's
     * parameter order.
     */
    @Data
    @AllArgsConstructor
    public static class SentenceDetailData {
        private int episodeNumber;
        private String episodeTitle;
        private int clipNumber;
        private int clipsInEpisode;
        private int numCommentary;
        private boolean isAgeLimited;
        private List<ScriptData> scriptDataList;
    }

    /**
     * start and end are boxed Doubles, so they can hold null; Lombok generates the accessors and a
     * constructor that follows the field order.
     */
    @Data
    @AllArgsConstructor
    public static class ScriptData {
        int scriptId;
        Double start;
        Double end;
        String subEng;
        String subKor;
        String selected;
        List<Integer> selectedWordIndices;
        List<ScriptCommentaryData> commentaryList;
    }

    /**
     * Final fields get getters but no setters and are still parameters of the generated
     * constructor. For the boolean isTeacher, Lombok's getter is isTeacher(), the method
     * getItemViewType calls.
     */
    @Data
    @AllArgsConstructor
    public static class ScriptCommentaryData {
        final boolean isTeacher;
        final boolean collectable;
        boolean isCollected;
        String thumbUrl;
        String lecturerUrl;
        String selected;
        String selectedKor;
        List<Integer> selectedWordIndices;
        int lcsId;
        final String description;
        final String commentaryType;
        int scriptId;
        LectureMediaFragment.PronunciationData pronunciationData;
    }

    /**
     * Lombok names the accessors for engVisible and korVisible isEngVisible/setEngVisible and
     * isKorVisible/setKorVisible, which the collected-sentences adapter toggles. The constructor's
     * last two arguments set the initial shown state.
     */
    @Data
    @AllArgsConstructor
    public static class RvCollectedSentencesAdapterData {
        private String subEng;
        private String subKor;
        private boolean isUserCollected;
        private List<Integer> selectedWordIndexList;
        private boolean engVisible;
        private boolean korVisible;
    }


}
