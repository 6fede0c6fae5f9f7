/*
 * Shows a full-screen, untitled white dialog where the user writes a message to post with a link,
 * a title and the posting account's picture and name, all read from the fragment arguments.
 * onCreateDialog builds the window and stores the arguments and the button padding, which
 * onCreateView then reads while filling the inflated layout. Every change to the message goes
 * through checkText, which counts the characters left under LIMIT_CHARS and sets mPostEnabled. The
 * post button passes the text to the DismissListener and dismisses only while mPostEnabled holds;
 * cancelling passes null instead.
 */
package com.brimelia.tools.util.social;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimelia.tools.util.R;
import com.brimelia.tools.util.UITools;
import com.brimelia.tools.util.image.LoaderView;

public class DialogFacebook extends DialogFragment {
	public static final String LOG_TAG = DialogFacebook.class.getSimpleName();
	/**
	 * Maximum message length; checkText compares the raw character count against it, so a
	 * 421-character message leaves -1 and blocks posting.
	 */
	public static final int LIMIT_CHARS = 420;
	private TextView mCharsView;
	private EditText mCommentView;
	private Bundle mContent;
	private Button mPostButton;
	/**
	 * Set by every checkText call; the post click reads this flag rather than measuring the text
	 * again.
	 */
	private boolean mPostEnabled = true;
	private DismissListener mDismissListener = null;
	private int mButtonPadding;
	
	/**
	 * set the listener to notify when the dialog is dismissed
	 * @param listener : the listener
	 */
	public void setOnDimissListener(DismissListener listener){
		mDismissListener = listener;
 	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(mDismissListener != null){
			// Null marks a cancel, while the post path passes the typed text, possibly empty, so a
			// listener can tell the two apart.
			mDismissListener.onDismiss(null);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout root = new RelativeLayout(getActivity());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(params);
		
		Dialog dialogBox = new Dialog(getActivity());
		dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogBox.setContentView(root);
		 
		dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
		dialogBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	       
	    // Kept because onCreateView reads the title, url and provider fields from this bundle, and
	    // mContent is assigned nowhere else.
	    mContent = getArguments();
	    mButtonPadding = UITools.getPixelDensity(getActivity(), 10);
		return dialogBox;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.facebook, container);
		
		/**
		 *  The social provider title
		 */
		TextView titleView = (TextView) rootView.findViewById(R.id.facebook_social_title);
		titleView.setText(mContent.getString("bundle_title"));
		
		/**
		 *  The message to post
		 */
		mCommentView = (EditText) rootView.findViewById(R.id.facebook_message);
		// The watcher calls checkText, which uses mPostButton and mCharsView; no text is set here
		// before those two are looked up further down.
		mCommentView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkText(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mPostButton = (Button) rootView.findViewById(R.id.facebook_post);
		mPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPostEnabled){
					if(mDismissListener != null){
						mDismissListener.onDismiss(mCommentView.getText().toString() );
					}
					// DialogFragment.dismiss does not route through onCancel, so the listener gets
					// only the call with the text.
					dismiss();
				}else{
					Toast.makeText(getActivity(), R.string.toast_facebook_too_many_characters,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/**
		 *  The url to post
		 */
		TextView linkView = (TextView) rootView.findViewById(R.id.facebook_link);
		linkView.setText(mContent.getString("bundle_url"));
		
		/**
		 * Facebook remaining chars
		 */
		mCharsView = (TextView) rootView.findViewById(R.id.facebook_chars);

		/**
		 *  The user that post 
		 */
		LoaderView pictureView = (LoaderView) rootView.findViewById(R.id.facebook_user_picture);
		TextView userNameView = (TextView) rootView.findViewById(R.id.facebook_user_name);
		TextView socialNameView = (TextView) rootView.findViewById(R.id.facebook_social_name);
		pictureView.setImage(mContent.getString("bundle_provider_image"));
		userNameView.setText(mContent.getString("bundle_provider_name"));
		socialNameView.setText("Facebook");
		// Runs the check once for the text the field starts with, so the counter and button look
		// are right before any typing; an empty field shows 420.
		checkText(mCommentView.getText());
		
		return rootView;
	}

	/**
	 * compute the number of characters remaining after post
	 * @param s : original string
	 */
	private void checkText(CharSequence s){
		int remainingChars = LIMIT_CHARS - s.length();
		// Zero remaining is still allowed; only a negative count disables posting.
		mPostEnabled = (remainingChars < 0) ? false : true;
		mPostButton.setBackgroundResource(mPostEnabled ? R.drawable.post_button_ok : R.drawable.post_button_nok);
		// Changing the background drawable can replace the button's padding, so the padding
		// computed in onCreateDialog is applied again each time.
		mPostButton.setPadding(mButtonPadding, mButtonPadding, mButtonPadding, mButtonPadding);
		mCharsView.setTextColor(mPostEnabled ? Color.BLACK : Color.RED);
		mCharsView.setText(Integer.toString(remainingChars));
	}
	
	/**
	 * Interface for dimiss dialog notification
	 */
	public interface DismissListener {
	    void onDismiss(String message);
	}
}
