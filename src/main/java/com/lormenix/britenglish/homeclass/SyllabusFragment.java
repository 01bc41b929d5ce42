/*
 * Shows a vertical list of syllabus entries, each with a title, top description, thumbnail and an
 * embedded WebView video player driven by VideoUtils. The entries come as a Parcelable list under
 * SYLLABUS_INFO_LIST in the fragment arguments. Each time a row is bound, the adapter creates a
 * new VideoUtils for it and stores it in a list indexed by position. Tapping that row's thumbnail
 * or play icon loads its media. Binding also replaces a screen-bright wake lock kept in the
 * fragment: onResume reacquires it, and onPause and onDestroy release it.
 */
package com.lormenix.britenglish.homeclass;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class SyllabusFragment extends BaseFragment {

    /**
     * Starts as an empty list, but becomes null if the arguments exist without the
     * SYLLABUS_INFO_LIST key.
     */
    private List<SyllabusInfo> mSyllabusInfoList;
    private FragmentActivity mActivity;
    private RecyclerView mRvSyllabus;
    private RvSyllabusAdapter mRvSyllabusAdapter;
    private Application mApplication;
    /**
     * Only one lock is kept for the whole list: the lock created by the most recent bind.
     */
    private PowerManager.WakeLock mWakeLock;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;

    /**
     * The host must put an ArrayList of SyllabusInfo under this key in the arguments before the
     * fragment is created.
     */
    public static final String SYLLABUS_INFO_LIST_KEY = "SYLLABUS_INFO_LIST";

    public static SyllabusFragment newInstance() {
        return new SyllabusFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSyllabusInfoList = new ArrayList<>();
        if (getArguments() != null) {
            // getParcelableArrayList returns null for a missing key; setRvSyllabus then returns
            // early and the RecyclerView gets no adapter.
            mSyllabusInfoList = getArguments().getParcelableArrayList(SYLLABUS_INFO_LIST_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.syllabus_frag, container, false);

        initView(root);
        setRvSyllabus(mSyllabusInfoList);
        return root;
    }

    private void initView(View view) {
        mRvSyllabus = view.findViewById(R.id.rv_syllabus);
    }

    private void setRvSyllabus(List<SyllabusInfo> syllabusInfoList) {
        // A null list leaves the list without an adapter, so pausePlayers does nothing.
        if (syllabusInfoList == null) return;
        mRvSyllabus.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds the rv_syllabus_vertical_gap bottom offset below every row.
        mRvSyllabus.addItemDecoration(new RvSyllabusItemDecorator());
        mRvSyllabusAdapter = new RvSyllabusAdapter(getContext(), syllabusInfoList);
        mRvSyllabus.setAdapter(mRvSyllabusAdapter);
    }

    /**
     * Stops any fling in progress, for example before the host switches pages.
     */
    public void flushRvScrolling() {
        if (mRvSyllabus != null) mRvSyllabus.stopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No lock exists until at least one row has been bound; after that, this reacquires the
        // lock that onPause released.
        if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        // Releases the lock before leaving the screen so the screen may turn off while the
        // fragment is in the background.
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        super.onDestroy();
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void pausePlayers() {
        if (mRvSyllabusAdapter != null) mRvSyllabusAdapter.pausePlayer();
    }

    /**
     * Keeps mVideoUtilsList parallel to mDataList: same size, and each slot is null until its row
     * is first bound.
     */
    private class RvSyllabusAdapter extends RecyclerView.Adapter<RvSyllabusAdapter.ViewHolder> {

        private Context mContext;
        private List<SyllabusInfo> mDataList;
        private List<VideoUtils> mVideoUtilsList;

        public RvSyllabusAdapter(Context context, List<SyllabusInfo> syllabusInfoList) {
            mContext = context;
            mDataList = syllabusInfoList;
            mVideoUtilsList = new ArrayList<>();
            // Fills the list with nulls so that set(position, ...) is valid for any position;
            // ArrayList.set throws for an index at or beyond the size.
            for (int i = 0; i < mDataList.size(); i++) {
                mVideoUtilsList.add(null);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.syllabus_item, parent, false);
            final ViewHolder holder = new ViewHolder(root);

            holder.mIvThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder is unbound or
                    // an update is pending, so clicks at that moment are dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) return;
                    if (mVideoUtilsList.get(pos) == null) return;

                    int mediaId = mDataList.get(pos).getMediaId();

                    // Loads the row's media by id and agency. Hiding the thumbnail and play icon
                    // lasts until the holder is bound again.
                    mVideoUtilsList.get(pos).loadWebViewHtml(mediaId, false, mDataList.get(pos).agency);
                    holder.mIvThumb.setVisibility(View.GONE);
                    holder.mIvPlay.setVisibility(View.GONE);
                }
            });
            holder.mIvPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same handling as the thumbnail, so tapping either view starts the player.
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) return;
                    if (mVideoUtilsList.get(pos) == null) return;

                    int mediaId = mDataList.get(pos).getMediaId();

                    mVideoUtilsList.get(pos).loadWebViewHtml(mediaId, false, mDataList.get(pos).agency);
                    holder.mIvThumb.setVisibility(View.GONE);
                    holder.mIvPlay.setVisibility(View.GONE);
                }
            });
            return  holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int pos = position;

            // Runs before the text is set. Every bind makes a new VideoUtils for this position and
            // replaces whatever object was stored at that index.
            configurePlayer(holder, pos);

            String title = mDataList.get(pos).getTitle();
            String subTitleTop = mDataList.get(pos).getDescriptionTop();
            String subTitleBottom = mDataList.get(pos).getDescriptionBottom();
            String thumbUrl = mDataList.get(pos).getThumbUrl();

            // A null or empty title hides the title view; for example, a title of "" gives GONE.
            if (title == null || title.isEmpty() == true) {
                holder.mTvTitle.setVisibility(View.GONE);
            } else {
                holder.mTvTitle.setText(title);
                holder.mTvTitle.setVisibility(View.VISIBLE);
            }

            // Only the top description is shown; descriptionBottom is read but not displayed.
            holder.mTvSubTitle.setText(subTitleTop);
            // A recycled holder may still have these hidden from an earlier tap, so they are made
            // visible again on each bind.
            holder.mIvThumb.setVisibility(View.VISIBLE);
            holder.mIvPlay.setVisibility(View.VISIBLE);
            UiUtils.setGlideImage(mContext, thumbUrl, holder.mIvThumb);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Caches the row's views; mWebView and mPortraitContainer are handed to VideoUtils on each
         * bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvTitle;
            private TextView mTvSubTitle;
            private ImageView mIvThumb;
            private ImageView mIvPlay;
            private WebView mWebView;
            private ViewGroup mPortraitContainer;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvTitle = itemView.findViewById(R.id.tv_syllabus_title);
                mTvSubTitle = itemView.findViewById(R.id.tv_syllabus_sub_title);
                mIvThumb = itemView.findViewById(R.id.iv_syllabus_thumb);
                mIvPlay = itemView.findViewById(R.id.iv_syllabus_play);
                mWebView = itemView.findViewById(R.id.webview);
                mPortraitContainer = itemView.findViewById(R.id.player_portrait);
            }
        }


        private void configurePlayer(final ViewHolder holder, final int position) {
            // getActivity() must be non-null here, which holds while the fragment is attached and
            // rows are being bound.
            PowerManager powerManager =(PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
            // Release the previously acquired lock so that only one stays held
            if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. It is acquired
            // without a timeout, so it is held until the next bind, a pause, or onDestroy.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
            mWakeLock.acquire();
            // These system handles are fetched again on every bind and kept in fragment fields
            // shared by all rows.
            mApplication =  getActivity().getApplication();
            mActivity =  getActivity();
            // Makes the hardware volume keys control the music stream while this activity is in
            // front.
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mAudioManager =  (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mContentResolver =  mActivity.getContentResolver();

            // The final constructor argument is passed as null.
            mVideoUtilsList.set(position, new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver, holder.mWebView, holder.mPortraitContainer, null));

            mVideoUtilsList.get(position).setDefaultListeners();

            // The listener captures the position at bind time, so the seek buttons act on whatever
            // VideoUtils is stored at that index when they are clicked.
            VideoUtils.PlayerListener listener = new VideoUtils.PlayerListener() {
                @Override
                public void onPlayButtonClick() {
                    // Hides the overlay play icon once the player's own play button is used.
                    holder.mIvPlay.setVisibility(View.GONE);
                }

                @Override
                public void onLeftButtonClick() {
                    mVideoUtilsList.get(position).defaultOnScreen10sBackwardClickFunction();
                }

                @Override
                public void onRightButtonClick() {
                    mVideoUtilsList.get(position).defaultOnScreen10sForwardClickFunction();
                }

                // The remaining callbacks do nothing.
                @Override
                public void onDisplayClick() {

                }

                @Override
                public void onIvCenterClick() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFirstFrame() {

                }

                @Override
                public void onTime(long progress, long duration) {

                }
            };

            mVideoUtilsList.get(position).setPlayerListener(listener);
        }

        /**
         * Skips slots that were never bound and pauses every other stored player, including
         * players whose rows have scrolled off screen.
         */
        public void pausePlayer() {
            if (mVideoUtilsList == null) return;
            for (int i = 0; i < mVideoUtilsList.size(); i++) {
                if (mVideoUtilsList.get(i) == null) continue;
                mVideoUtilsList.get(i).pauseVideo(false);
            }
        }
    }

    /**
     * Immutable value object in practice: a Parcelable carrier for one syllabus row, so the list
     * can travel in fragment arguments.
     */
    public static class SyllabusInfo implements Parcelable {
        String title;
        String descriptionTop;
        String descriptionBottom;
        String thumbUrl;
        int mediaId;
        String agency;

        public SyllabusInfo(String title, String descriptionTop, String descriptionBottom, String thumbUrl, int mediaId, String agency) {
            this.title = title;
            this.descriptionTop = descriptionTop;
            this.descriptionBottom = descriptionBottom;
            this.thumbUrl = thumbUrl;
            this.mediaId = mediaId;
            this.agency = agency;
        }

        public String getTitle() {
            return title;
        }

        public String getDescriptionTop() {
            return descriptionTop;
        }

        public String getDescriptionBottom() {
            return descriptionBottom;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public int getMediaId() {
            return mediaId;
        }

        public String getAgency() {
            return agency;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor exactly;
            // changing either side breaks unparceling.
            dest.writeString(this.title);
            dest.writeString(this.descriptionTop);
            dest.writeString(this.descriptionBottom);
            dest.writeString(this.thumbUrl);
            dest.writeInt(this.mediaId);
            dest.writeString(this.agency);
        }

        protected SyllabusInfo(Parcel in) {
            this.title = in.readString();
            this.descriptionTop = in.readString();
            this.descriptionBottom = in.readString();
            this.thumbUrl = in.readString();
            this.mediaId = in.readInt();
            this.agency = in.readString();
        }

        /**
         * getParcelableArrayList uses this creator to rebuild each entry from the arguments
         * Parcel.
         */
        public static final Creator<SyllabusInfo> CREATOR = new Creator<SyllabusInfo>() {
            @Override
            public SyllabusInfo createFromParcel(Parcel source) {
                return new SyllabusInfo(source);
            }

            @Override
            public SyllabusInfo[] newArray(int size) {
                return new SyllabusInfo[size];
            }
        };

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescriptionTop(String descriptionTop) {
            this.descriptionTop = descriptionTop;
        }

        public void setDescriptionBottom(String descriptionBottom) {
            this.descriptionBottom = descriptionBottom;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public void setAgency(String agency) {
            this.agency = agency;
        }

        @Override
        public String toString() {
            // mediaId is an int but prints correctly through %s because it is boxed.
            return String.format("SyllabusFragment.SyllabusInfo(title=%s, descriptionTop=%s, descriptionBottom=%s, thumbUrl=%s, mediaId=%s, agency=%s)",
                    getTitle(), getDescriptionTop(), getDescriptionBottom(), getThumbUrl(), getMediaId(), getAgency());
        }

        @Override
        public boolean equals(Object o) {
            // Compares all six fields, with null-safe string checks.
            if (o == this) return true;
            if (!(o instanceof SyllabusFragment.SyllabusInfo)) return false;
            final SyllabusFragment.SyllabusInfo other = (SyllabusFragment.SyllabusInfo) o;
            // canEqual lets a subclass refuse equality with the base class, which keeps equals
            // symmetric.
            if (!other.canEqual( (Object) this)) return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals( other$title)) return false;
            final Object this$descriptionTop = this.getDescriptionTop();
            final Object other$descriptionTop = other.getDescriptionTop();
            if (this$descriptionTop == null ? other$descriptionTop != null : !this$descriptionTop.equals( other$descriptionTop)) return false;
            final Object this$descriptionBottom = this.getDescriptionBottom();
            final Object other$descriptionBottom = other.getDescriptionBottom();
            if (this$descriptionBottom == null ? other$descriptionBottom != null : !this$descriptionBottom.equals( other$descriptionBottom)) return false;
            final Object this$thumbUrl = this.getThumbUrl();
            final Object other$thumbUrl = other.getThumbUrl();
            if (this$thumbUrl == null ? other$thumbUrl != null : !this$thumbUrl.equals( other$thumbUrl)) return false;
            if (this.getMediaId() != other.getMediaId()) return false;
            final Object this$agency = this.getAgency();
            final Object other$agency = other.getAgency();
            if (this$agency == null ? other$agency != null : !this$agency.equals( other$agency)) return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof SyllabusFragment.SyllabusInfo;
        }

        @Override
        public int hashCode() {
            // Folds each field into a running result: multiply by 59, then add the field's hash,
            // or 43 for null. For example, a null title gives 1*59+43 = 102 after the first step.
            // Int overflow wraps silently, and equal objects always get equal hashes.
            final int PRIME = 59;
            int result = 1;
            final Object $title = this.getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            final Object $descriptionTop = this.getDescriptionTop();
            result = result * PRIME + ($descriptionTop == null ? 43 : $descriptionTop.hashCode());
            final Object $descriptionBottom = this.getDescriptionBottom();
            result = result * PRIME + ($descriptionBottom == null ? 43 : $descriptionBottom.hashCode());
            final Object $thumbUrl = this.getThumbUrl();
            result = result * PRIME + ($thumbUrl == null ? 43 : $thumbUrl.hashCode());
            result = result * PRIME + this.getMediaId();
            final Object $agency = this.getAgency();
            result = result * PRIME + ($agency == null ? 43 : $agency.hashCode());
            return result;
        }
    }

    /**
     * Gives every row a bottom gap, including the last row.
     */
    public class RvSyllabusItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The dimension is read from resources on every call, which needs the fragment to be
            // attached.
            int bottom = getResources().getDimensionPixelSize(R.dimen.rv_syllabus_vertical_gap);

            outRect.bottom = bottom;
        }
    }
}
