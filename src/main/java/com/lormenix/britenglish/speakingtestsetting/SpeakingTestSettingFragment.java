/*
 * Shows two single-choice lists, accent (British, American) and voice gender (male, female), each
 * backed by an RvTestSettingAdapter that marks one row with a check. onCreateView reads the
 * current choices from the presenter and maps them to row indexes, so setPresenter must already
 * have been called by then. When the user picks a different row, the adapter calls its listener,
 * which turns the index back into a boolean update on the presenter. The toolbar back button
 * finishes the hosting activity.
 */
package com.lormenix.britenglish.speakingtestsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;

import java.util.ArrayList;
import java.util.List;

public class SpeakingTestSettingFragment extends BaseFragment implements SpeakingTestSettingContract.View {
    private ImageView mIvToolbarBack;

    private TextView mTvAccent;
    private TextView mTvGender;
    private RecyclerView mRvAccent;
    private RecyclerView mRvGender;

    private SpeakingTestSettingContract.Presenter mPresenter;

    private RvTestSettingAdapter mRvAccentAdapter;
    private RvTestSettingAdapter mRvGenderAdapter;

    public static SpeakingTestSettingFragment newInstance() {
        return new SpeakingTestSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speaking_test_setting_frag, container, false);

        initView(view);
        // Both setup calls query mPresenter, so they rely on setPresenter having run before the
        // view is created.
        setAccentUi();
        setGenderUi();
        setOnClickListener();

        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes pending voice-setting requests before the fragment is destroyed.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(SpeakingTestSettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initView(View view) {
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvAccent = view.findViewById(R.id.tv_speaking_test_setting_accent);
        mTvGender = view.findViewById(R.id.tv_speaking_test_setting_gender);
        mRvAccent = view.findViewById(R.id.rv_speaking_test_setting_accent);
        mRvGender = view.findViewById(R.id.rv_speaking_test_setting_gender);
    }

    private void setOnClickListener() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void startRegisterRequestActivity() {
        // Opens the registration request screen and finishes the current activity, so pressing
        // back does not return to the settings.
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void setAccentUi() {
        List<String> dataList = new ArrayList<>();
        dataList.add(getString(R.string.speaking_test_setting_british));
        dataList.add(getString(R.string.speaking_test_setting_american));

        // Row order fixes the mapping: index 0 is British and 1 is American, so a stored American
        // setting selects row 1.
        int selectedIndex = mPresenter.isAmericanAccent() ? 1 : 0;

        RvTestSettingAdapterListener listener = new RvTestSettingAdapterListener() {
            @Override
            public void onSelectedItemChanged(int selectedIndex) {
                // Only indexes 0 and 1 are mapped, matching the two rows; the adapter reports only
                // in-range positions.
                if (selectedIndex == 0) {
                    mPresenter.updateIsAmerican(false);
                } else if (1 == selectedIndex) {
                    mPresenter.updateIsAmerican(true);
                }
            }
        };

        mRvAccentAdapter = new RvTestSettingAdapter(getContext(), dataList, selectedIndex, listener);

        mRvAccent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvAccent.setAdapter(mRvAccentAdapter);
    }

    private void setGenderUi() {
        List<String> dataList = new ArrayList<>();
        dataList.add(getString(R.string.speaking_test_setting_male));
        dataList.add(getString(R.string.speaking_test_setting_female));

        // Here the mapping is reversed compared with accent: male is row 0, so isMaleAccent true
        // gives index 0 and false gives 1.
        int selectedIndex = mPresenter.isMaleAccent() ? 0 : 1;

        RvTestSettingAdapterListener listener = new RvTestSettingAdapterListener() {
            @Override
            public void onSelectedItemChanged(int selectedIndex) {
                // Index 0 maps to male (true) and 1 to female (false), the inverse of the
                // selectedIndex mapping above.
                if (selectedIndex == 0) {
                    mPresenter.updateIsMale(true);
                } else if (1 == selectedIndex) {
                    mPresenter.updateIsMale(false);
                }
            }
        };

        mRvGenderAdapter = new RvTestSettingAdapter(getContext(), dataList, selectedIndex, listener);

        mRvGender.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvGender.setAdapter(mRvGenderAdapter);
    }

    public void onReturnedFromSwap() {
    }

    public interface RvTestSettingAdapterListener {
        void onSelectedItemChanged(int selectedIndex);
    }

    /**
     * Lists string labels with one selected row; the selection lives only in mSelectedIndex, and
     * each bind derives the check mark from it.
     */
    private class RvTestSettingAdapter extends RecyclerView.Adapter<RvTestSettingAdapter.ViewHolder> {
        private Context mContext;
        private List<String> mDataList;
        private int mSelectedIndex;
        private RvTestSettingAdapterListener mListener;

        // Provide a suitable constructor (depends on the kind of dataset)
        public RvTestSettingAdapter(Context context, List<String> dataList, int selectedIndex, RvTestSettingAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mSelectedIndex = selectedIndex;
            mListener = listener;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.speaking_test_setting_item, parent, false);
            ViewHolder holder = new ViewHolder(view);

            // The listener is attached once per holder and reads the position at click time,
            // because a recycled holder may later show a different row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while the list is changing;
                    // the range check in setSelectedIndexChanged ignores it.
                    int position = holder.getAdapterPosition();
                    setSelectedIndexChanged(position);
                }
            });

            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Change bottom border
            if (position == getItemCount() - 1) {
                // With two items, position 1 hides its divider and position 0 shows it. Both
                // branches set visibility because recycled holders keep their previous state.
                holder.mBottomBorder.setVisibility(View.INVISIBLE);
            } else {
                holder.mBottomBorder.setVisibility(View.VISIBLE);
            }

            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            String data = mDataList.get(position);
            holder.mTvItem.setText(data);

            // Each bind sets the check explicitly, so a recycled row never keeps an old check.
            if (mSelectedIndex == position) {
                holder.mIvChecked.setVisibility(View.VISIBLE);
            } else {
                holder.mIvChecked.setVisibility(View.INVISIBLE);
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        private void setSelectedIndexChanged(int position) {
            // Out-of-range positions and clicks on the row already selected are ignored. The new
            // index is stored before the listener runs, then every row rebinds so the old check
            // clears and the new one appears.
            if (position >= 0 && position < getItemCount()) {
                if (mSelectedIndex != position) {
                    mSelectedIndex = position;
                    mListener.onSelectedItemChanged(position);
                    notifyDataSetChanged();
                }
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvItem;
            ImageView mIvChecked;
            View mBottomBorder;

            public ViewHolder(View view) {
                super(view);
                mTvItem = view.findViewById(R.id.tv_speaking_test_setting_item);
                mIvChecked = view.findViewById(R.id.iv_speaking_test_setting_item);
                mBottomBorder = view.findViewById(R.id.bottom_border);
            }
        }
    }
}
