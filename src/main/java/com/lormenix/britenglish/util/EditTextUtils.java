/*
 * Sets up shared text-input layouts for email, password, password confirmation, nickname, phone
 * number and phone code, and tints inputs and headers to show validation state. Each layout setter
 * finds the label, edit text and message children by the same three ids inside the given layout
 * and fills them from string resources. The password icon variants also wire a show/hide toggle
 * found by a fourth id, and the paired setter links two such layouts so their toggles flip
 * together. The tint and header helpers apply blue, red or grey11 and return early on a null
 * context or view.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lormenix.britenglish.R;

public class EditTextUtils {
    
    public static void setEmailLayout(final Context context, final ViewGroup layout) {
        // Returns without changes on a null context or layout. The found children are used
        // directly, so the layout must contain views with all three ids.
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        // Selects the email-address variation of text input, so the keyboard and field behave as
        // for an address.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);

        // Set Layout with Feature
        label.setText(context.getString(R.string.email));
        editText.setHint(context.getString(R.string.email_hint));
        message.setText(context.getString(R.string.email_invalid));
    }

    /**
     * Fills only the label, hint and message. The field's input type stays as the layout defines
     * it.
     */
    public static void setPasswordLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);

        // Set Layout with Feature
        label.setText(context.getString(R.string.password));
        editText.setHint(context.getString(R.string.password_hint));
        message.setText(context.getString(R.string.more_than_six_words));
    }

    /**
     * Same steps as setPasswordLayout, with the confirmation label and hint and the mismatch text
     * as the message.
     */
    public static void setPasswordCheckLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);

        // Set Layout with Feature
        label.setText(context.getString(R.string.password_check));
        editText.setHint(context.getString(R.string.password_check_hint));
        message.setText(context.getString(R.string.password_check_mismatch));
    }

    /**
     * The message view is given the nickname-occupied text up front, just as the other setters
     * preset their error text.
     */
    public static void setNicknameLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);

        // Set Layout with Feature
        label.setText(context.getString(R.string.nickname));
        editText.setHint(context.getString(R.string.nickname_hint));
        message.setText(context.getString(R.string.nickname_occupied));
    }

    /**
     * Like setPasswordLayout, plus a listener on the tbtn_edit_text_show toggle. The listener
     * switches the field between plain text and the password variation.
     */
    public static void setPasswordWithIconLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);
        final ToggleButton tbtnPasswordVisibility = layout.findViewById(R.id.tbtn_edit_text_show);

        // Set Layout with Feature
        label.setText(context.getString(R.string.password));
        editText.setHint(context.getString(R.string.password_hint));
        message.setText(context.getString(R.string.more_than_six_words));
        tbtnPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means visible: plain TYPE_CLASS_TEXT. Unchecked restores the password
                // variation. This method never sets the starting type, so the toggle's initial
                // state must match the field's initial input type for the two to agree before the
                // first change.
                if (isChecked) {
                    // Show password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // Hide password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After every update, we have to revert the cursor back to the last index.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Uses the current-password hint string as both the label and the hint text. Unlike the other
     * icon setters, it tolerates a layout with no message view.
     */
    public static void setCurrentPasswordWithIconLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);
        final ToggleButton tbtnPasswordVisibility = layout.findViewById(R.id.tbtn_edit_text_show);

        // Set Layout with Feature
        label.setText(context.getString(R.string.change_password_curr_password_hint));
        editText.setHint(context.getString(R.string.change_password_curr_password_hint));
        // With this check the setter also works on a layout that lacks tv_edit_text_message.
        if(message != null) {
            message.setText(context.getString(R.string.more_than_six_words));
        }
        tbtnPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Show password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // Hide password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After every update, we have to revert the cursor back to the last index.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Same toggle wiring as setPasswordWithIconLayout, with the new-password string as label and
     * hint.
     */
    public static void setNewPasswordWithIconLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);
        final ToggleButton tbtnPasswordVisibility = layout.findViewById(R.id.tbtn_edit_text_show);

        // Set Layout with Feature
        label.setText(context.getString(R.string.change_password_new_password_hint));
        editText.setHint(context.getString(R.string.change_password_new_password_hint));
        message.setText(context.getString(R.string.more_than_six_words));
        tbtnPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Show password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // Hide password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After every update, we have to revert the cursor back to the last index.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Confirmation version of the icon layout, using the mismatch message. This is the second half
     * of setPasswordPasswordCheckWithIconLayout.
     */
    public static void setPasswordCheckWithIconLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);
        final ToggleButton tbtnPasswordVisibility = layout.findViewById(R.id.tbtn_edit_text_show);

        // Set Layout with Feature
        label.setText(context.getString(R.string.password_check));
        editText.setHint(context.getString(R.string.password_check_hint));
        message.setText(context.getString(R.string.password_check_mismatch));
        tbtnPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Show password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // Hide password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After every update, we have to revert the cursor back to the last index.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Sets up both layouts, then links their toggles. The click listeners added here are separate
     * from the checked-change listeners the two setters attach, so both stay in effect. Unlike the
     * single setters, the toggles are looked up without a null check, so both layouts must be
     * non-null.
     */
    public static void setPasswordPasswordCheckWithIconLayout(final Context context, final ViewGroup layoutPassword, final ViewGroup layoutPasswordCheck) {
        // Set Password Layout with Feature
        setPasswordWithIconLayout(context, layoutPassword);
        // Add Password Check Layout with Feature
        setPasswordCheckWithIconLayout(context, layoutPasswordCheck);
        // Union Features of Password and Password Check Layout
        final ToggleButton tbtnPassword = layoutPassword.findViewById(R.id.tbtn_edit_text_show);
        final ToggleButton tbtnPasswordCheck = layoutPasswordCheck.findViewById(R.id.tbtn_edit_text_show);
        // CompoundButton flips its own state in performClick before calling onClick. By the time
        // this runs, the clicked toggle has already changed, and toggle() flips its partner to
        // match. Each flip fires that toggle's checked-change listener and updates its field.
        // toggle() does not call onClick, so the two listeners never loop. The toggles stay in
        // step only if they start in the same state.
        tbtnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbtnPasswordCheck.toggle();
            }
        });
        tbtnPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbtnPassword.toggle();
            }
        });
    }

    public static void setPhoneNumberLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);

        // Set Layout with Feature
        label.setText(context.getString(R.string.phone_number_numeric_only));
        editText.setHint(context.getString(R.string.phone_number_hint));
        message.setText(context.getString(R.string.phone_number_notification));
        // Recolored blue, the same color setTextHeaderValid uses. The other setters leave the
        // message color as the layout sets it.
        message.setTextColor(ContextCompat.getColor(context, R.color.blue));
        // A numeric keyboard is set for the digits-only field.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public static void setPhoneAuthLayout(final Context context, final ViewGroup layout) {
        if (context == null || layout == null) {
            return;
        }

        final TextView label = layout.findViewById(R.id.tv_edit_text_label);
        final AppCompatEditText editText = layout.findViewById(R.id.et_edit_text);
        final TextView message = layout.findViewById(R.id.tv_edit_text_message);

        // Set Layout with Feature
        label.setText(context.getString(R.string.phone_auth_4digits));
        editText.setHint(context.getString(R.string.phone_auth_hint));
        message.setText(context.getString(R.string.phone_auth_mismatch));
        // Numeric keyboard for the code. The message keeps the layout's own color.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public static void setEditTextValid(final Context context, final AppCompatEditText editText) {
        if (context == null || editText == null) {
            return;
        }

        // SRC_ATOP draws the color only over the background's visible pixels, so the drawable
        // keeps its shape and takes the tint.
        editText.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_ATOP);
    }

    public static void setEditTextInvalid(final Context context, final AppCompatEditText editText) {
        if (context == null || editText == null) {
            return;
        }

        // Red for invalid and grey11 for empty. All three tints set a color filter on the same
        // background, so each call replaces the previous tint.
        editText.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_ATOP);
    }

    public static void setEditTextEmpty(final Context context, final AppCompatEditText editText) {
        if (context == null || editText == null) {
            return;
        }

        editText.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.grey11), PorterDuff.Mode.SRC_ATOP);
    }

    public static void setTextHeaderValid(final Context context, final TextView textView) {
        if (context == null || textView == null) {
            return;
        }

        // The header helpers recolor text rather than tint a drawable, using the same blue, red
        // and grey11 as the edit-text tints so a field and its header can match.
        textView.setTextColor(ContextCompat.getColor(context, R.color.blue));
    }

    public static void setTextHeaderInvalid(final Context context, final TextView textView) {
        if (context == null || textView == null) {
            return;
        }

        textView.setTextColor(ContextCompat.getColor(context, R.color.red));
    }

    public static void setTextHeaderEmpty(final Context context, final TextView textView) {
        if (context == null || textView == null) {
            return;
        }

        textView.setTextColor(ContextCompat.getColor(context, R.color.grey11));
    }
}
