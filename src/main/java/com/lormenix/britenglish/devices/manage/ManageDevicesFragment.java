/*
 * Lists the user's registered devices and lets each row be renamed or deleted. onCreateView asks
 * the presenter for the devices, and the presenter supplies rows through setRvManageDevices. Row
 * buttons go through RvManageDevicesAdapterListener to presenter calls, and the presenter drives
 * the result dialogs and local list changes through the View methods. Only one row at a time is in
 * edit mode, tracked by the adapter's selected index. The current device, matched by the
 * presenter's udid, has a grey delete button and its delete click is ignored.
 */
package com.lormenix.britenglish.devices.manage;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ManageDeviceDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;

import java.util.List;

public class ManageDevicesFragment extends BaseFragment implements ManageDevicesContract.View {

    /**
     * Must be set before onCreateView, which calls getDevices on it, and is unsubscribed in
     * onDestroy.
     */
    private ManageDevicesContract.Presenter mPresenter;

    private ImageView mIvToolbarBack;

    private TextView mTvNotice;

    private RecyclerView mRvDevices;

    /**
     * Stays null until setRvManageDevices runs, and each call replaces it.
     */
    private RvManageDevicesAdapter mRvManageDevicesAdapter;

    public static ManageDevicesFragment newInstance(){
        return new ManageDevicesFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.devices_manage_frag, container, false);

        initView(view);
        setOnClickListeners();
        // Called last so the list and notice views exist when the presenter answers.
        mPresenter.getDevices();

        return view;
    }

    private void initView(View view){
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvNotice = view.findViewById(R.id.tv_devices_notice);
        mRvDevices = view.findViewById(R.id.rv_devices);
    }

    public void setPresenter(ManageDevicesContract.Presenter presenter){
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the fragment is torn down, so presenter work stops before
        // super.onDestroy.
        mPresenter.unsubscribe();

        hideKeyboard();

        super.onDestroy();
    }

    private void setOnClickListeners(){
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * The adapter compares this udid with each row's udid to grey out and block deleting the
     * current device.
     */
    private String getUdid(){
        return mPresenter.getUdid();
    }

    private void hideKeyboard(){

        // Returns early when there is no activity, no focused view or no window token, since
        // hiding the keyboard needs the focused window's token.
        if(getActivity() == null || getActivity().getCurrentFocus() == null || getActivity().getCurrentFocus().getWindowToken() == null){
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(imm == null){
            return;
        }

        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Package-private so the adapter's manage button can open the keyboard on that row's edit
     * field.
     */
    void showKeyboard(EditText editText){

        // EditText에 포커스를 준 뒤 키보드가 올라오게 한다.

        if(getActivity() == null){
            return;
        }
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up even though the field got focus from code rather than
        // a tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void setNotice(int deviceNum){
        // For deviceNum 3, num is "3" plus the counter suffix, giving a length of 2. The spans
        // below cover indexes 0 to 2, so only the count and its suffix are bold and underlined.
        String num = String.valueOf(deviceNum) + "대";
        String notice = num + "의 기기가 등록되어 있습니다.";

        SpannableString spannableString = new SpannableString(notice);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, num.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, num.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mTvNotice.setText(spannableString);

    }

    @Override
    public void setRvManageDevices(List<RvManageDeviceAdapterData> adapterDataList){

        // Forwards row actions to the presenter, so the adapter never talks to the presenter
        // directly.
        RvManageDevicesAdapterListener listener = new RvManageDevicesAdapterListener() {
            @Override
            public void onDeleteClicked(String udid, String osType) {
                mPresenter.deleteDevice(udid, osType);
            }

            @Override
            public void onSaveClicked(String udid, String osType, String deviceName) {
                mPresenter.changeDeviceName(udid, osType, deviceName);
            }
        };

        mRvDevices.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        mRvManageDevicesAdapter = new RvManageDevicesAdapter(getContext(), adapterDataList, listener);

        mRvDevices.setAdapter(mRvManageDevicesAdapter);
    }

    @Override
    public void deleteSelectedDevice(){
        // Removes the row at the adapter's selected index, and does nothing when no row is
        // selected.
        mRvManageDevicesAdapter.deleteSelectedIndex();
    }

    @Override
    public void showDeleteSuccessDialog(){
        DialogFragment deleteDialog = new ManageDeviceDialogFragment();
        Bundle fragmentArgs = new Bundle();

        // The dialog gets its text through its arguments under the key "TITLE"; both delete
        // dialogs share the tag "delete device".
        fragmentArgs.putString("TITLE", getString(R.string.delete_device_success));

        deleteDialog.setArguments(fragmentArgs);
        deleteDialog.show(getFragmentManager(), "delete device");
    }

    @Override
    public void showDeleteFailedDialog(String message){
        DialogFragment deleteDialog = new ManageDeviceDialogFragment();
        Bundle fragmentArgs = new Bundle();

        // A null or empty server message falls back to the default failure string.
        String title = message == null || message.isEmpty() ? getString(R.string.delete_device_failed) : message;
        fragmentArgs.putString("TITLE", title);

        deleteDialog.setArguments(fragmentArgs);
        deleteDialog.show(getFragmentManager(), "delete device");
    }

    @Override
    public void showChangeSuccessDialog(){
        DialogFragment changeDialog = new ManageDeviceDialogFragment();
        Bundle fragmentArgs = new Bundle();

        fragmentArgs.putString("TITLE", getString(R.string.change_device_name_success));

        changeDialog.setArguments(fragmentArgs);
        changeDialog.show(getFragmentManager(), "change device name");
    }

    @Override
    public void showChangeFailedDialog(String message){
        DialogFragment changeDialog = new ManageDeviceDialogFragment();
        Bundle fragmentArgs = new Bundle();

        // Same fallback as the delete failure: a null or empty message uses the default
        // rename-failure string.
        String title = message == null || message.isEmpty() ? getString(R.string.change_device_name_failed) : message;
        fragmentArgs.putString("TITLE", title);

        changeDialog.setArguments(fragmentArgs);
        changeDialog.show(getFragmentManager(), "change device name");
    }

    private void finishActivity(){
        Activity activity = getActivity();
        if(activity == null)
            return;

        activity.finish();
    }

    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        // Finishes the host activity after the new screen starts, so back does not return to this
        // screen.
        getActivity().finish();
    }

    /**
     * Binds device rows and keeps edit mode on at most one row at a time. Positions are checked
     * before the data list is read.
     */
    private class RvManageDevicesAdapter extends RecyclerView.Adapter<RvManageDevicesAdapter.ViewHolder>{

        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView mTvDate;

            private TextView mTvDeviceName;

            private TextView mTvDeviceType;

            private Button mBtnManage;

            private Group mGroupManage;

            private View mBox;

            private AppCompatEditText mEtDevice;

            private Button mBtnSave;

            private Button mBtnDelete;

            private Group mGroupEdit;

            /**
             * Each row holds two view groups: mGroupManage with the manage button and mGroupEdit
             * with the name field, save and delete. onBindViewHolder shows exactly one of them.
             */
            public ViewHolder(final View view){
                super(view);

                mTvDate = view.findViewById(R.id.tv_devices_item_date);
                mTvDeviceName = view.findViewById(R.id.tv_devices_item_device_name);
                mTvDeviceType = view.findViewById(R.id.tv_devices_item_device_type);
                mBtnManage = view.findViewById(R.id.btn_devices_manage_item_manage);
                mGroupManage = view.findViewById(R.id.group_devices_manage);
                mBox = view.findViewById(R.id.devices_manage_item_box);
                mEtDevice = view.findViewById(R.id.et_devices_manage_item);
                mBtnSave = view.findViewById(R.id.btn_devices_manage_item_save);
                mBtnDelete = view.findViewById(R.id.btn_devices_manage_item_delete);
                mGroupEdit = view.findViewById(R.id.group_devices_edit);

            }

        }

        Context mContext;

        private List<RvManageDeviceAdapterData> mDataList;

        private RvManageDevicesAdapterListener mListener;

        /**
         * RecyclerView.NO_POSITION (-1) means no row is in edit mode, and it is also the starting
         * value.
         */
        private int mSelectedIndex;

        public RvManageDevicesAdapter(Context context, List<RvManageDeviceAdapterData> list, RvManageDevicesAdapterListener listener){
            super();
            mContext = context;
            mDataList = list;
            mListener = listener;
            mSelectedIndex = RecyclerView.NO_POSITION;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view;

            view = LayoutInflater.from(mContext).inflate(R.layout.devices_manage_item, parent, false);

            final ViewHolder holder = new ViewHolder(view);

            holder.mBtnManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns NO_POSITION while a layout update is pending, and
                    // the range check also covers a position past the list end.
                    int pos = holder.getAdapterPosition();

                    // pos == -1일 경우 : NO_POSITION
                    if(pos < 0 || pos >= getItemCount()){
                        return;
                    }

                    // 키보드 올라오게 하기
                    showKeyboard(holder.mEtDevice);
                    // setSelectedIndex rebinds every row, so any row that was in edit mode returns
                    // to manage mode.
                    setSelectedIndex(pos);
                }
            });

            holder.mBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = holder.getAdapterPosition();

                    if(pos == RecyclerView.NO_POSITION)
                        return;

                    // The name is trimmed, so "  Tab  " is saved as "Tab".
                    String deviceName = holder.mEtDevice.getText().toString().trim();
                    String udid = mDataList.get(pos).getUdid();
                    String osType = mDataList.get(pos).getOsType();

                    // The local row takes the new name and leaves edit mode before the presenter
                    // is asked to save, whatever the later result is.
                    updateSelectedDevice(deviceName);

                    mListener.onSaveClicked(udid, osType, deviceName);
                }
            });

            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    int pos = holder.getAdapterPosition();

                    if(pos == RecyclerView.NO_POSITION)
                        return;

                    String udid = mDataList.get(pos).getUdid();
                    String osType = mDataList.get(pos).getOsType();

                    // The current device's delete click is ignored, which matches the grey delete
                    // button drawn in onBindViewHolder.
                    if(!udid.equals(getUdid()))
                        mListener.onDeleteClicked(udid, osType);
                }
            });

            return holder;
        }

        public void onBindViewHolder(ViewHolder holder, int position){

            RvManageDeviceAdapterData data = mDataList.get(position);
            String date, deviceName, deviceType, udid;
            date = data.getRegisteredDate();
            deviceName = data.getDeviceName();
            deviceType = data.getOsType();
            udid = data.getUdid();

            // A null name shows as empty text. setSelection puts the cursor after the last
            // character, so editing starts at the end of the name.
            if(deviceName != null){

                holder.mEtDevice.setText(deviceName);
                holder.mEtDevice.setSelection(deviceName.length());

                holder.mTvDeviceName.setText(deviceName);
            }
            else{
                holder.mEtDevice.setText("");
                holder.mTvDeviceName.setText("");
            }

            holder.mTvDate.setText(date);
            // The OS type is shown in brackets, so "Android" becomes "(Android)".
            holder.mTvDeviceType.setText(String.format("(%s)", deviceType));

            // 처음에는 관리하기 버튼이 보이고, 관리하기를 눌렀을 때 recyclerview의 index를 저장함.
            if(mSelectedIndex == position){
                holder.mGroupEdit.setVisibility(View.VISIBLE);
                holder.mGroupManage.setVisibility(View.GONE);
            }
            else{
                holder.mGroupEdit.setVisibility(View.GONE);
                holder.mGroupManage.setVisibility(View.VISIBLE);
            }

            // 현재 기기는 삭제할 수 없으므로 삭제 버튼을 회색으로 표시함.
            if(getUdid().equals(udid)){
                holder.mBtnDelete.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_devices_grey));
            }
            else{
                holder.mBtnDelete.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_devices_black));
            }
        }

        public int getItemCount(){
            return mDataList.size();
        }

        private void setSelectedIndex(int index){
            mSelectedIndex = index;
            // Rebinds all rows, because both the old and the new selected rows must switch groups.
            notifyDataSetChanged();
        }

        /**
         * Removes the selected row, refreshes the notice with the new count and clears the
         * selection. For example, removing one of 3 devices changes the notice count to 2.
         */
        public void deleteSelectedIndex(){
            if(mSelectedIndex < 0 || mSelectedIndex >= getItemCount())
                return;

            mDataList.remove(mSelectedIndex);
            setNotice(mDataList.size());
            setSelectedIndex(RecyclerView.NO_POSITION);
        }

        /**
         * Changes only the selected row; a missing selection or null name leaves everything as it
         * was. On success it closes edit mode and hides the keyboard.
         */
        public void updateSelectedDevice(String deviceName){
            if(mSelectedIndex < 0 || mSelectedIndex >= getItemCount())
                return;

            if(deviceName == null)
                return;

            mDataList.get(mSelectedIndex).setDeviceName(deviceName);

            setSelectedIndex(RecyclerView.NO_POSITION);

            hideKeyboard();
        }

        /**
         * Returns NO_POSITION when no row is being edited.
         */
        public int getSelectedIndex(){
            return mSelectedIndex;
        }
    }

    /**
     * Passes the row's udid and OS type, which together identify the device for the presenter
     * call.
     */
    public interface RvManageDevicesAdapterListener{
        void onDeleteClicked(String udid, String osType);
        void onSaveClicked(String udid, String osType, String deviceName);
    }

    /**
     * One device row. The fields can be changed, and deviceName is overwritten locally after a
     * rename so the row shows the new name.
     */
    public static class RvManageDeviceAdapterData{

        private String registeredDate;
        private String deviceName;
        private String udid;
        private String osType;

        public RvManageDeviceAdapterData(String registeredDate, String deviceName, String udid, String osType){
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



}
