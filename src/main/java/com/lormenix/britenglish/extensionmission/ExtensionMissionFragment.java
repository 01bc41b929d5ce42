/*
 * Builds the extension mission screen, which holds two alternative layouts inside one inflated
 * root. onCreateView finds the views of both layouts, wires the back arrow and shows the valid
 * layout. Showing a layout hides the other one and sets up that layout's horizontal lists:
 * adapters with fixed texts and counts, plus left-gap item decorations. It also sets an underlined
 * notification that opens ExtensionDetailActivity. The presenter is set by the hosting activity
 * and used only in onDestroy.
 */
package com.lormenix.britenglish.extensionmission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.extensiondetail.ExtensionDetailActivity;

/*
* 기간 연장 미션 화면에는 2가지 상태가 있습니다.
*1. 기간을 연장할 수 있는 상태 / Layout Valid
*2. 아직 기간을 연장할 수 없는 상태 / Layout Invalid
* */
public class ExtensionMissionFragment extends BaseFragment implements ExtensionMissionContract.View {

    private ExtensionMissionContract.Presenter mPresenter;
    private ImageView mIvToolbarBack;

    /**
     * Both containers sit in the same root. setValidLayout or setInvalidLayout makes exactly one
     * of them visible.
     */
    private ViewGroup mLayoutValid, mLayoutInvalid;
    private RecyclerView mRvMissionDaysValid, mRvRemainingDaysValid, mRvRemainingDaysInvalid;
    private TextView mTvNotificationValid, mTvNotificationInvalid;
    private RvMissionDaysAdapter mRvMissionDaysAdapter;
    private RvRemainingDaysAdapter mRvRemainingDaysAdapter;
    private RvRemainingDaysInvalidAdapter mRvRemainingDaysInvalidAdapter;

    public static ExtensionMissionFragment newInstance() {
        return new ExtensionMissionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.extension_mission_frag, container, false);

        // The order matters: initView fills every field that setOnClickListeners and
        // setValidLayout then use.
        initView(root);
        setOnClickListeners();
        setValidLayout();

        return root;
    }

    private void initView(View v) {
        mIvToolbarBack = v.findViewById(R.id.iv_toolbar_back);
        mLayoutValid = v.findViewById(R.id.extension_mission_valid);
        // Each list is looked up inside its own container, not the root, so every field gets the
        // view from the intended state.
        mRvMissionDaysValid = mLayoutValid.findViewById(R.id.rv_extension_mission_days);
        mRvRemainingDaysValid = mLayoutValid.findViewById(R.id.rv_extension_remaining_days);
        // Both layouts contain a view with this id. Searching inside mLayoutValid guarantees this
        // field gets the valid layout's copy, not whichever one the root finds first.
        mTvNotificationValid = mLayoutValid.findViewById(R.id.tv_extension_mission_notification);

        mLayoutInvalid = v.findViewById(R.id.extension_mission_invalid);
        mRvRemainingDaysInvalid = mLayoutInvalid.findViewById(R.id.rv_extension_mission_invalid);
        // This is the same id as mTvNotificationValid, but the lookup inside mLayoutInvalid picks
        // the invalid layout's copy.
        mTvNotificationInvalid = mLayoutInvalid.findViewById(R.id.tv_extension_mission_notification);
    }

    @Override
    public void onDestroy() {
        // mPresenter must already be set; the hosting activity does this in onCreate right after
        // adding the fragment.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(ExtensionMissionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void onBackPressed() {
        // Finishing the activity closes the whole screen and returns to whatever started it.
        getActivity().finish();
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setValidLayout() {
        // GONE, unlike INVISIBLE, frees the hidden layout's space, so only the shown state takes
        // room.
        mLayoutValid.setVisibility(View.VISIBLE);
        mLayoutInvalid.setVisibility(View.GONE);
        setRvMissionDays();
        setRvRemainingDays();
        // The notification view passed in belongs to the visible layout, so the link appears in
        // the shown state.
        setNotificationText(mTvNotificationValid);
    }

    private void setInvalidLayout() {
        // This mirrors setValidLayout, but it sets up only one list, with its own item spacing.
        mLayoutValid.setVisibility(View.GONE);
        mLayoutInvalid.setVisibility(View.VISIBLE);
        setRvRemainingDaysInvalid();
        setNotificationText(mTvNotificationInvalid);
    }

    private void setNotificationText(TextView v) {
        String notification = getString(R.string.extension_mission_notification);
        SpannableString spannableString = new SpannableString(notification);
        // The underline runs from 0 to the full length. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge unstyled.
        spannableString.setSpan(new UnderlineSpan(), 0, notification.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(spannableString);
        // Setting a new listener replaces any earlier one on the same view, so calling this again
        // does not stack handlers.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExtensionMissionDetailActivity();
            }
        });
    }

    private void setRvMissionDays() {
        // The list is horizontal and not reversed, so position 0 sits at the left and items run
        // rightward.
        mRvMissionDaysValid.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // addItemDecoration appends rather than replaces. Running this setup twice on the same
        // list would add the gap twice, so it should run once per view.
        mRvMissionDaysValid.addItemDecoration(new RvDayItemDecorator());
        // The adapter uses the fragment's current context only to get a LayoutInflater.
        mRvMissionDaysAdapter = new RvMissionDaysAdapter(getContext());
        mRvMissionDaysValid.setAdapter(mRvMissionDaysAdapter);
    }

    private void setRvRemainingDays() {
        mRvRemainingDaysValid.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // This uses the same day spacing as the mission-days list, so both lists in the valid
        // layout line up with equal gaps.
        mRvRemainingDaysValid.addItemDecoration(new RvDayItemDecorator());
        mRvRemainingDaysAdapter = new RvRemainingDaysAdapter(getContext());
        mRvRemainingDaysValid.setAdapter(mRvRemainingDaysAdapter);
    }

    private void setRvRemainingDaysInvalid() {
        mRvRemainingDaysInvalid.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // This decorator reads a different spacing dimension from the valid layout's lists.
        mRvRemainingDaysInvalid.addItemDecoration(new RvRemainingDaysItemDecorator());
        mRvRemainingDaysInvalidAdapter = new RvRemainingDaysInvalidAdapter(getContext());
        mRvRemainingDaysInvalid.setAdapter(mRvRemainingDaysInvalidAdapter);
    }

    private void startExtensionMissionDetailActivity() {
        // The activity serves as the context, so the detail screen opens on top of this one.
        // Finishing it returns here.
        Intent intent = new Intent(getActivity(), ExtensionDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Gives every item except the first a left offset, so gaps fall only between items. With three
     * items, the left offsets are 0, gap, gap.
     */
    public class RvDayItemDecorator extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns -1 for a view that is being removed. That is not 0,
            // so such a view also gets the gap.
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.left = getResources().getDimensionPixelSize(R.dimen.tv_extension_mission_number_horizontal_gap);
        }
    }

    // 기간 연장 미션 중, '남은 날'을 늘어놓을 리사이클러뷰
    private class RvRemainingDaysAdapter extends RecyclerView.Adapter<RvRemainingDaysAdapter.ViewHolder> {

        /**
         * The context is used only to create the LayoutInflater for item views.
         */
        private Context mContext;

        public RvRemainingDaysAdapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false lets the item's layout params resolve against
            // the RecyclerView; the RecyclerView adds the view itself.
            View root = LayoutInflater.from(mContext).inflate(R.layout.extension_mission_remaining_day_item, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Every position gets the same fixed text, whatever its index.
            holder.mTv.setText("2");
        }

        @Override
        public int getItemCount() {
            // The count is fixed at three, so this list shows three items with two gaps between
            // them.
            return 3;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The holder looks up the TextView once, so binding a recycled holder needs no
                // further findViewById.
                mTv = itemView.findViewById(R.id.tv_extension_mission_day);
            }
        }
    }

    // 기간 연장 미션에 대한 일별 달성 현황을 늘어놓을 리사이클러뷰
    private class RvMissionDaysAdapter extends RecyclerView.Adapter<RvMissionDaysAdapter.ViewHolder> {

        private Context mContext;

        public RvMissionDaysAdapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // This inflates a different item layout from the remaining-days list, but it uses the
            // same text id for its day number.
            View root = LayoutInflater.from(mContext).inflate(R.layout.extension_mission_day_item, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // All positions show the same fixed text.
            holder.mTv.setText("1");
        }

        @Override
        public int getItemCount() {
            // The count is fixed, so the valid layout's two lists each show three items.
            return 3;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_extension_mission_day);
            }
        }
    }

    // 아직 기간을 연장할 수 없는 상태에서 '남은 날'을 늘어놓을 리사이클러뷰
    private class RvRemainingDaysInvalidAdapter extends RecyclerView.Adapter<RvRemainingDaysInvalidAdapter.ViewHolder>{

        private Context mContext;

        public RvRemainingDaysInvalidAdapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout is specific to the invalid state, and its text view has its own id,
            // which the holder below looks up.
            View root = LayoutInflater.from(mContext).inflate(R.layout.extension_mission_invalid_item, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each of the four items shows the same fixed text.
            holder.mTv.setText("1");
        }

        @Override
        public int getItemCount() {
            // The count is fixed at four, which gives three gaps under
            // RvRemainingDaysItemDecorator.
            return 4;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // This id differs from the valid-state items, so the holder works only with the
                // invalid item layout.
                mTv = itemView.findViewById(R.id.tv_extension_mission_invalid_item);
            }
        }
    }

    /**
     * Applies the same first-item rule as RvDayItemDecorator: no offset at position 0 and a left
     * gap before every later item. The gap width comes from the invalid-layout dimension.
     */
    private class RvRemainingDaysItemDecorator extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.left = getResources().getDimensionPixelSize(R.dimen.tv_invalid_extension_mission_season_number_horizontal_gap);
        }
    }
}
