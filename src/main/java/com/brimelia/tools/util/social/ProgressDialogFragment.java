/*
 * Builds a non-cancelable, indeterminate progress dialog whose message is kept in the fragment's
 * arguments, so it is still there when the fragment is recreated.
 */
package com.brimelia.tools.util.social;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinner with a message, shown while a share is under way.
 */
public class ProgressDialogFragment extends DialogFragment {
	private static final String ARG_MESSAGE = "message";

	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString(ARG_MESSAGE));
		dialog.setIndeterminate(true);
		// Cancelability is set on the fragment, not the dialog, so back presses cannot dismiss it
		// and the owner must dismiss the fragment.
		setCancelable(false);
		return dialog;
	}
}
