package com.lormenix.britenglish.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialogs. Each subclass builds its own AlertDialog in onCreateDialog
 * and reads its texts from the arguments bundle.
 */
public class BaseDialogFragment extends DialogFragment {
}
