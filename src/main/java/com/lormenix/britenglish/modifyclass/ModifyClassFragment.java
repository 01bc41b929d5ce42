/*
 * Shows the user's classes in a reorderable list where each row can be switched on or off, and
 * sends the result when the screen is left. The presenter loads the rows and calls
 * setClassAdapter, which builds RvClassAdapter over that list and attaches an ItemTouchHelper; a
 * long press or a touch on a row's handle starts a drag through onStartDrag. Moves swap entries in
 * the adapter's list and row clicks flip each entry's toShow flag, so the list itself holds the
 * edits. The toolbar back icon and Done both call onBackPressed, which sends id and show-flag maps
 * to the presenter, or finishes at once when there is nothing to send.
 */
package com.lormenix.britenglish.modifyclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.util.SimpleItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ModifyClassFragment extends BaseFragment implements
        ModifyClassContract.View,
        SimpleItemTouchHelper.OnStartDragListener {

    /**
     * Set through setPresenter; it must be present before onCreateView, which requests the class
     * list.
     */
    private ModifyClassContract.Presenter mPresenter;

    private ImageView mIvToolbarBack;

    private TextView mTvToolbarDone;

    private RecyclerView mRvClass;

    //drag listener
    private RvClassAdapter mRvClassAdapter;
    /**
     * Created with the adapter in setClassAdapter; onStartDrag relies on it, and drags can only
     * begin from rows that adapter has created.
     */
    private ItemTouchHelper mItemTouchHelper;

    public static ModifyClassFragment newInstance() {
        return new ModifyClassFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext())
                .inflate(R.layout.modify_class_frag, container, false);
        initView(root);
        // The load starts after initView, so the RecyclerView already exists when the presenter
        // delivers the rows.
        mPresenter.getModifyClass();
        setOnClickListeners();
        return root;
    }

    private void initView(View view) {
        mRvClass = view.findViewById(R.id.rv_modify_class);
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvToolbarDone = view.findViewById(R.id.tv_toolbar_done);
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(ModifyClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Done and back behave the same: both save the order and visibility, if there is any.
        mTvToolbarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void onBackPressed() {
        List<HashMap<String, Object>> orderAndStatusList = getOrderAndStatus();
        // Null means the adapter was never created, as when the list has not loaded yet; then, as
        // with an empty list, nothing is sent and the screen just closes.
        if (orderAndStatusList == null || orderAndStatusList.isEmpty()) {
            finishActivity();
            return;
        }
        // The fragment does not finish here; closing after the order is sent is left to the
        // presenter through the View methods.
        mPresenter.changeTitleOrder(orderAndStatusList);
    }

    private List<HashMap<String, Object>> getOrderAndStatus() {
        if (mRvClassAdapter == null) {
            return null;
        }
        return mRvClassAdapter.getOrderAndStatus();
    }

    @Override
    public void finishActivity() {
        // The result carries no extras; RESULT_OK only signals that editing ended.
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        getActivity().finish();
    }

    @Override
    public void setClassAdapter(List<RvClassAdapterData> dataList) {
        mRvClass.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter keeps this exact list, not a copy, so reordering and toggles change the list
        // passed in.
        mRvClassAdapter = new RvClassAdapter(getContext(), dataList, this);
        mRvClass.setAdapter(mRvClassAdapter);
        SimpleItemTouchHelper.SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelper.SimpleItemTouchHelperCallback(mRvClassAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRvClass);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Adapter that also receives move and dismiss events from the touch helper callback and can
     * report the current order and show flags.
     */
    private class RvClassAdapter extends RecyclerView.Adapter<RvClassAdapter.ViewHolder> implements SimpleItemTouchHelper.ItemTouchHelperAdapter {

        private Context mContext;
        private List<RvClassAdapterData> mDataList;
        private final SimpleItemTouchHelper.OnStartDragListener mDragStartListener;

        public class ViewHolder
                extends RecyclerView.ViewHolder
                implements SimpleItemTouchHelper.ItemTouchHelperViewHolder {
            private ToggleButton mTbtnShow;
            private TextView mTvTitle;
            private TextView mTvPurchased;
            private ImageView mIvMoveHandle;
            private View mMoveHandleTouch;

            public ViewHolder(View itemView) {
                super(itemView);
                mTbtnShow = itemView.findViewById(R.id.tbtn_modify_show_indicator);
                mTvTitle = itemView.findViewById(R.id.tv_modify_title);
                mTvPurchased = itemView.findViewById(R.id.tv_modify_purchased);
                mIvMoveHandle = itemView.findViewById(R.id.iv_modify_move_indicator);
                mMoveHandleTouch = itemView.findViewById(R.id.modify_move_indicator_handle);
            }

            @Override
            public void onItemSelected() {
                // Raises the row while it is dragged; getResources here is the enclosing
                // fragment's.
                itemView.setTranslationZ(
                        getResources().getDimensionPixelSize(R.dimen.modify_class_elevation)
                );
            }

            @Override
            public void onItemClear() {
                itemView.setTranslationZ(0f);
            }
        }

        public RvClassAdapter(Context context, List<RvClassAdapterData> dataList, SimpleItemTouchHelper.OnStartDragListener dragStartListener) {
            mContext = context;
            mDataList = dataList;
            mDragStartListener = dragStartListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modify_class_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(root);
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Starts the drag on long press; returning false does not consume the long
                    // click.
                    mDragStartListener.onStartDrag(viewHolder);
                    return false;
                }
            });
            viewHolder.mMoveHandleTouch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch event on the handle, not only a press, starts a drag right away
                    // with no long press needed; returning false lets the event continue.
                    mDragStartListener.onStartDrag(viewHolder);
                    return false;
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since positions shift as rows move;
                    // NO_POSITION means the row is no longer part of the data.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Toggled by hand and then copied into the data, because the button itself is
                    // not clickable.
                    viewHolder.mTbtnShow.toggle();
                    mDataList.get(position).setToShow(viewHolder.mTbtnShow.isChecked());
                }
            });
            // Keeps the button from changing on its own, so its state changes only together with
            // mDataList through the row click.
            viewHolder.mTbtnShow.setClickable(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final boolean toShow = mDataList.get(position).isToShow();
            final String title = mDataList.get(position).getTitle();
            mDataList.get(position).isPurchased();

            holder.mTvTitle.setText(title);
            holder.mTbtnShow.setChecked(toShow);
            // The purchase label stays hidden for every row.
            holder.mTvPurchased.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }



        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves an item one step at a time so the others shift over. Example: a move from 1 to
            // 3 swaps 1 with 2, then 2 with 3, leaving the moved item at 3 and the old items 2 and
            // 3 at 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the entry from the shared list, so it is left out of getOrderAndStatus.
            mDataList.remove(position);
            notifyItemRemoved(position);
        }

        public List<HashMap<String, Object>> getOrderAndStatus() {
            List<HashMap<String, Object>> result = new ArrayList<>();
            // Builds one map per row in the current display order, from its id and show flag, for
            // changeTitleOrder; an empty list gives an empty result.
            for (int i = 0; i < mDataList.size(); i++) {
                result.add(ClassRepository.changeTitleOrderHashMap(
                        mDataList.get(i).getId(),
                        mDataList.get(i).isToShow()
                ));
            }
            return result;
        }
    }

    /**
     * Row model held by the adapter: row clicks rewrite its toShow flag, and its id and toShow are
     * what getOrderAndStatus sends.
     */
    public static class RvClassAdapterData {
        private boolean toShow;
        private String title;
        private boolean purchased;
        private int id;

        public RvClassAdapterData(boolean toShow, String title, boolean purchased, int id) {
            this.toShow = toShow;
            this.title = title;
            this.purchased = purchased;
            this.id = id;
        }

        public boolean isToShow() {
            return toShow;
        }

        public void setToShow(boolean toShow) {
            this.toShow = toShow;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public void setPurchased(boolean purchased) {
            this.purchased = purchased;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


}
