/*
 * Shows the user's registered devices as a single-choice list and lets the user pick one device to
 * swap out. onCreateView asks the presenter for devices, and the presenter fills the screen
 * through setNotice and setRvDevices. The swap button passes the selected row's udid and OS type
 * back to the presenter. The inner adapter owns the selection index, which starts at the first
 * row, and the button does nothing until the adapter exists. After a successful swap, the type
 * given to newInstance decides whether the app restarts into the main screen with the sign-in
 * dialog.
 */
package com.lormenix.britenglish.devices.swap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.dialog.SwapDeviceDialogFragment;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;

import java.util.List;

/**
 * 기기변경 화면
 */

public class SwapDevicesFragment extends BaseFragment implements SwapDevicesContract.View {

    private ImageView mIvToolbarBack ;
    private TextView mTvNotice;
    private RecyclerView mRvDevices;
    private Button mBtnSwap;

    /**
     * Stays null until setRvDevices runs, so the swap button ignores clicks made before the list
     * arrives.
     */
    private RvSwapDevicesAdapter mRvSwapDevicesAdapter;

    /**
     * Must be set through setPresenter before onCreateView, which calls getDevices on it right
     * away.
     */
    private SwapDevicesContract.Presenter mPresenter;

    /**
     * This is static, so it is shared by every instance and holds the type from the latest
     * newInstance call. The type is also kept in the fragment arguments, which are read when the
     * success dialog is dismissed.
     */
    private static int currentType = 0;
    /**
     * 기기 변경 화면은 여러 상황에서 호출되기 때문에, 기기 변경이 이루어진 후 type에 따라 실행될 로직이 있음
     */
    public static SwapDevicesFragment newInstance(int type ) {
        currentType = type;
        SwapDevicesFragment fragment = new SwapDevicesFragment();
        Bundle args = new Bundle();
        // The key must stay "TYPE" to match the getInt call in the success dialog listener.
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.devices_swap_frag, container, false );
        initView(v);
        setOnClickListeners();

        // The load starts each time the view is created, so a recreated view fetches the list
        // again.
        mPresenter.getDevices();

        return v;
    }

    private void initView(View v ){
        mIvToolbarBack = v.findViewById(R.id.iv_toolbar_back);
        mTvNotice = v.findViewById(R.id.tv_devices_notice);
        mRvDevices = v.findViewById(R.id.rv_devices);
        mBtnSwap = v.findViewById(R.id.btn_devices_swap);
    }

    @Override
    public void setPresenter(SwapDevicesContract.Presenter presenter) {
        mPresenter = presenter ;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Disposes pending presenter requests so that their callbacks do not reach a destroyed
        // fragment.
        mPresenter.unsubscribe();
        super.onDestroy();
    }


    private void setOnClickListeners(){
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mBtnSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mRvSwapDevicesAdapter == null )
                    return;
                // With an empty list the adapter getters return empty strings, and those are sent
                // as they are.
                mPresenter.swapUserDevice(mRvSwapDevicesAdapter.getSelectedUdid(), mRvSwapDevicesAdapter.getSelectedOsType());
            }
        });
    }

    @Override
    public void setNotice(int totalNumber) {
        // The formatted notice must contain the count followed by the same suffix used below;
        // otherwise indexOf gives -1 and setSpan rejects the range. For example, totalNumber 3
        // looks for "3대" and styles those two characters from their first occurrence.
        String notice = this.getString( R.string.registered_device_limit_notice, totalNumber);
        String totalNumberString = String.format("%d대", totalNumber );

        SpannableString sp = new SpannableString(notice);
        sp.setSpan( new StyleSpan(Typeface.BOLD), notice.indexOf(totalNumberString), notice.indexOf(totalNumberString) + totalNumberString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        sp.setSpan( new UnderlineSpan(), notice.indexOf(totalNumberString), notice.indexOf(totalNumberString) + totalNumberString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        mTvNotice.setText(sp);
    }

    @Override
    public void setRvDevices(List<RvSwapDeviceAdapterData> devices) {
        // Each call builds a new layout manager and adapter, so any earlier selection resets to
        // the first row.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvDevices.setLayoutManager(llm);

        mRvSwapDevicesAdapter = new RvSwapDevicesAdapter(getContext(), devices);
        mRvDevices.setAdapter(mRvSwapDevicesAdapter);
    }

    private void finishActivity(){
        Activity activity = getActivity();
        if( activity == null )
            return;
        activity.finish();
    }

    @Override
    public void startRegisterRequestActivity() {
        Intent intent = new Intent( getContext(),RegisterRequestActivity.class);
        startActivity(intent);

        // Finishing the host activity removes this screen from the back stack once registration is
        // shown.
        getActivity().finish();
    }

    @Override
    public void showSwapDeviceSuccessDialog() {
        SwapDeviceDialogFragment successDialog = new SwapDeviceDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE",getString(R.string.swap_device_success));

        successDialog.setArguments(bundle);
        successDialog.setListener(()->{
            Bundle args = getArguments();
            // Prefers the type stored in the arguments and uses the static currentType only when
            // the arguments or the key are missing.
            int type = args != null ? args.getInt("TYPE", currentType) : currentType;
            // Only the login type navigates; for any other type, dismissing the dialog leaves the
            // user on this screen.
            if( type == DevicesActivity.SWAP_FRAGMENT_LOGIN_TYPE ) {
                if( getActivity() == null )
                    return;

                Intent intent = new Intent(getContext(), MainActivity.class);
                // Starts main in a fresh task and clears the old one, so Back cannot return to the
                // swap flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(MainActivity.DIALOG_TYPE_KEY, MainActivity.SIGN_IN_DIALOG);
                startActivity(intent);
                getActivity().finish();
            }
        });
        successDialog.show(getFragmentManager(), "swap device");
    }

    @Override
    public void showSwapDeviceFailedDialog( String message ) {
        DialogFragment failedDialog = new SwapDeviceDialogFragment();

        Bundle bundle = new Bundle();
        // A null or empty server message falls back to the generic failure text.
        String failedMessage = ( message == null || message.isEmpty() ) ? getString(R.string.swap_device_failed) : message;

        bundle.putString("TITLE", failedMessage );
        failedDialog.setArguments(bundle);

        failedDialog.show(getFragmentManager(), "swap device");
    }

    /**
     * Plain row model copied from the presenter's data: one instance per listed device.
     */
    public static class RvSwapDeviceAdapterData{
        private String registeredDate;
        private String deviceName;
        private String udid;
        private String osType;

        public RvSwapDeviceAdapterData(String registeredDate, String deviceName, String udid, String osType) {
            this.registeredDate = registeredDate;
            this.deviceName = deviceName;
            this.udid = udid;
            this.osType = osType;
        }

        public String getRegisteredDate() {
            return registeredDate;
        }

        public void setRegisteredDate(String registeredDate) {
            this.registeredDate = registeredDate;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }
    }

    private class RvSwapDevicesAdapter extends RecyclerView.Adapter<RvSwapDevicesAdapter.ViewHolder> {
        Context mContext ;
        private List<RvSwapDeviceAdapterData> mDataList;
        /**
         * Index of the checked row; it starts at 0, so the first device is preselected and a click
         * on the button without touching the list swaps that one.
         */
        private int mSelectedIndex ;

        public RvSwapDevicesAdapter(Context context, List<RvSwapDeviceAdapterData> dataList ){
            mContext = context;
            mDataList = dataList;
            mSelectedIndex = 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.devices_swap_item, parent, false );
            ViewHolder holder = new ViewHolder(v);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 (NO_POSITION) while the row is being laid out or
                    // removed, and setSelectedIndex ignores that value.
                    int clickedIndex = holder.getAdapterPosition();
                    setSelectedIndex(clickedIndex);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RvSwapDeviceAdapterData data = mDataList.get(position);

            String date = data.getRegisteredDate();
            String deviceName = data.getDeviceName();
            String osType = data.getOsType();

            // Both states are set explicitly because recycled holders may still carry the previous
            // row's check.
            if( mSelectedIndex == position ) holder.mRbtn.setChecked(true );
            else holder.mRbtn.setChecked(false);

            holder.mTvDate.setText(date);
            holder.mTvDeviceName.setText(deviceName);
            // The OS type is shown in parentheses, so a type X is displayed as "(X)".
            holder.mTvDeviceType.setText(String.format( "(%s)", osType));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private AppCompatRadioButton mRbtn;
            private TextView mTvDate;
            private TextView mTvDeviceName;
            private TextView mTvDeviceType;

            public ViewHolder(View view ){
                super(view);
                mRbtn = view.findViewById(R.id.rbtn_devices_item);
                mTvDate = view.findViewById(R.id.tv_devices_item_date);
                mTvDeviceName = view.findViewById(R.id.tv_devices_item_device_name);
                mTvDeviceType = view.findViewById(R.id.tv_devices_item_device_type);
            }
        }

        private void setSelectedIndex(int index ){
            if( index == -1 )
                return;

            if( index == mSelectedIndex ) return;

            mSelectedIndex = index;

            // Rebinding every row clears the old radio check and sets the new one, keeping exactly
            // one row checked.
            notifyDataSetChanged();
        }

        public int getSelectedIndex(){
            return mSelectedIndex;
        }

        public String getSelectedUdid(){
            // Guards against an empty list, where index 0 is out of range; in that case an empty
            // string is returned instead of throwing.
            if( mSelectedIndex < 0 || mSelectedIndex >= getItemCount() )
                return  "";

            return mDataList.get(mSelectedIndex).getUdid();
        }

        public String getSelectedOsType(){
            if( mSelectedIndex < 0 || mSelectedIndex >= getItemCount() )
                return  "";

            return mDataList.get(mSelectedIndex).getOsType();
        }
    }
}
