/*
 * Renders the profile editor and forwards user actions to the presenter. Every nickname edit goes
 * to checkNickname, and a tapped thumbnail opens the gallery; the picked image is compressed and
 * uploaded. The toolbar right text triggers saving only while it is enabled. The presenter drives
 * the view back through the state setters, toolbar enabling, thumbnail updates and dialogs.
 * setPresenter must run before onCreateView, which reads the stored nickname and thumbnail from
 * the presenter, and guest users are sent straight to the register request screen.
 */
package com.lormenix.britenglish.editprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ChangePhoneDialogFragment;
import com.lormenix.britenglish.dialog.EditProfileDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.util.EditTextUtils;
import com.lormenix.britenglish.util.UiUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class EditProfileFragment extends BaseFragment implements EditProfileContract.View {

    /**
     * Compressed copy of the last picked image, which is the file handed to the presenter for
     * upload.
     */
    private File mPhoto;

    private ImageView mIvToolbarBack;
    private TextView mTvToolbarRight;

    private ImageView mIvThumb;
    private ImageView mIvCamera;

    private ViewGroup mViewGroupNickname;
    private TextView mTvNicknameLabel;
    private AppCompatEditText mEtNickname;
    private TextView mTvNicknameMessage;

    /**
     * Mirrors the last enabled or disabled call, so a tap on the toolbar right text can be ignored
     * while saving is not allowed.
     */
    private boolean mToolbarRightActivated;

    private EditProfileContract.Presenter mPresenter;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar right text starts inactive until the presenter enables it.
        mToolbarRightActivated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.edit_profile_frag, container, false);
        initView(layout);

        EditTextUtils.setNicknameLayout(getContext(), mViewGroupNickname);

        setOnClickListeners();
        EasyImage.configuration(getActivity())
                .setImagesFolderName("User");
        // The watcher is attached before the nickname is filled in, so the setText below already
        // runs checkNickname. With the stored nickname it matches the current one, which gives a
        // valid state and a disabled toolbar because nothing has changed yet.
        setEditTextListener();

        mEtNickname.setText(mPresenter.getNickname());
        updateUserThumb(mPresenter.getThumbUrl());

        if (mPresenter.isGuestUser()) {
            // Finishes the host activity, but the inflated layout is still returned to the
            // framework.
            startRegisterRequestActivity();
        }

        return layout;
    }

    /**
     * put the layouts appropriate to the each ui component
     * @param layout the whole layout that this fragment uses
     */
    private void initView(View layout) {

        mIvToolbarBack = layout.findViewById(R.id.iv_toolbar_back);
        mTvToolbarRight = layout.findViewById(R.id.tv_toolbar_right);

        mIvThumb = layout.findViewById(R.id.iv_edit_profile_thumb);
        mIvCamera = layout.findViewById(R.id.iv_edit_profile_camera);

        mViewGroupNickname = layout.findViewById(R.id.edit_profile_nickname);
        mTvNicknameLabel = mViewGroupNickname.findViewById(R.id.tv_edit_text_label);
        mEtNickname = mViewGroupNickname.findViewById(R.id.et_edit_text);
        mTvNicknameMessage = mViewGroupNickname.findViewById(R.id.tv_edit_text_message);
    }

    /**
     * presenter of this EditProfileActivity
     */
    @Override
    public void setPresenter(EditProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * set listeners that handle button click
     */
    private void setOnClickListeners() {
        /**
         * finish edit profile activity
         */
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 is echoed back to the callbacks in onActivityResult.
                EasyImage.openGallery(EditProfileFragment.this, 0);
            }
        });

        /**
         * handle toolbar right text click event
         */
        mTvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter enables this only when the nickname is valid and either the
                // nickname or the thumbnail differs from the stored values.
                if (!mToolbarRightActivated)
                    return;

                // The presenter calls changeInfo when info changed, and otherwise finishes the
                // activity.
                mPresenter.onBackPressed();
            }
        });
    }

    /**
     * set listener that handle nickname edittext component
     */
    private void setEditTextListener() {
        mEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes a spaces-only entry count as empty, which gives the empty state.
                // For example, "ab " is checked as "ab". The presenter remembers the latest
                // requested value and ignores existence responses for older ones, so fast typing
                // is handled.
                String nickname = mEtNickname.getText().toString().trim();
                mPresenter.checkNickname(nickname);
            }
        });
    }

    /**
     * Returning true stops the activity's default back handling. The screen closes without
     * submitting changes.
     */
    public boolean onBackPressed() {
        finishActivity();
        return true;
    }

    public void onReturnedFromSwap() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        EasyImage.clearConfiguration(getActivity());
        // Clears pending presenter requests so their callbacks do not reach this fragment after it
        // is destroyed.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Decodes the result of the gallery request started by the thumbnail click and routes it
        // to the callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imageFile);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // remove the taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    // A cancelled camera capture can leave a file behind, so it is deleted.
                    // Gallery cancellations have nothing to remove.
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void onPhotosReturned(File f) {
        try {
            // If compression throws IOException nothing is uploaded, and the thumbnail and change
            // flag stay as they were. On upload success the presenter updates the thumbnail and
            // re-evaluates the toolbar.
            mPhoto = new Compressor(getContext()).compressToFile(f);
            mPresenter.uploadThumbnail(mPhoto);
        } catch (IOException e) {

        }
    }

    /**
     * set the nickname edittext state to empty state
     */
    @Override
    public void setNicknameEmptyState() {
        EditTextUtils.setEditTextEmpty(getContext(), mEtNickname);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvNicknameLabel);
        mTvNicknameMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * set the nickname's edittext state to valid state
     */
    @Override
    public void setNicknameValidState() {
        EditTextUtils.setEditTextValid(getContext(), mEtNickname);
        EditTextUtils.setTextHeaderValid(getContext(), mTvNicknameLabel);
        mTvNicknameMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * set the nickname's edittext state to invalid state
     */
    @Override
    public void setNicknameInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtNickname);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvNicknameLabel);
        mTvNicknameMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setToolbarRightEnabled() {
        Context c = getContext();
        // There is no context once the fragment is detached, for example when a response arrives
        // after leaving. In that case the flag and style stay unchanged.
        if (c == null)
            return;

        if (mTvToolbarRight != null) {
            // The flag is set together with the style, so the click guard matches what the user
            // sees.
            mToolbarRightActivated = true;
            mTvToolbarRight.setTextAppearance(c, R.style.TvToolbarRightActivated);
        }
    }

    @Override
    public void setToolbarRightDisabled() {
        Context c = getContext();
        if (c == null)
            return;

        if (mTvToolbarRight != null) {
            mToolbarRightActivated = false;
            mTvToolbarRight.setTextAppearance(c, R.style.TvToolbarRightDisabled);
        }

    }

    @Override
    public void updateUserThumb(String url) {
        // A null or empty url falls back to the default profile drawable; any other url is loaded
        // with Glide as a circle crop.
        if (url == null || url.isEmpty())
            mIvThumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.img_profile_df_setting));
        else
            UiUtils.setGlideCircleCropImage(getContext(), url, mIvThumb);
    }

    @Override
    public void showEditProfileSuccessDialog() {
        DialogFragment editProfileSuccessDialog = new EditProfileDialogFragment();
        Bundle args = new Bundle();
        // The dialog receives its title through the "TITLE" argument key.
        args.putString("TITLE", getString(R.string.edit_profile_success));
        editProfileSuccessDialog.setArguments(args);
        editProfileSuccessDialog.show(getFragmentManager(), "edit profile");
    }

    @Override
    public void showEditProfileFailedDialog(String errorMsg) {
        // The failure path reuses ChangePhoneDialogFragment with the same "TITLE" key.
        DialogFragment editProfileFailedDialog = new ChangePhoneDialogFragment();
        Bundle args = new Bundle();
        // An empty or null server message falls back to the generic failure text.
        String title = (errorMsg == null || errorMsg.isEmpty()) ? getString(R.string.edit_profile_failed) : errorMsg;
        args.putString("TITLE", title);
        editProfileFailedDialog.setArguments(args);
        editProfileFailedDialog.show(getFragmentManager(), "edit profile");
    }

    @Override
    public void finishActivity() {
        Activity a = getActivity();
        // The activity is null when the fragment is detached, so the call is skipped.
        if (a == null)
            return;

        a.finish();
    }

    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        // The host is finished so that only the register request screen remains.
        getActivity().finish();
    }
}
