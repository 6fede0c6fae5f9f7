/*
 * Shows the same full-screen message dialog as DialogFacebook for a Twitter post, but the message
 * starts as the title from the fragment arguments and its length limit depends on whether a url is
 * supplied. onCreateDialog builds the window, stores the arguments and padding, and picks mLimit;
 * onCreateView then fills the layout and wires the text watcher and post button, both of which
 * rely on checkText. Posting hands the edited text to the shared DialogFacebook.DismissListener
 * and dismisses the dialog; cancelling hands it null.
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
import android.util.Log;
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

public class DialogTwitter extends DialogFragment {
	public static final String LOG_TAG = DialogTwitter.class.getSimpleName();
	public static final int LIMIT_CHARS = 140;
	/**
	 * Limit used when a url is attached: 140 - 21 = 119 characters remain for the message.
	 */
	public static final int LIMIT_CHARS_WITH_LINK = 140-21;

	private TextView mCharsView;
	private EditText mCommentView;
	private Bundle mContent;
	private Button mPostButton;
	private boolean mPostEnabled = true;
	/**
	 * Chosen once in onCreateDialog from the url argument, then read by every checkText call.
	 */
	private int mLimit = LIMIT_CHARS_WITH_LINK;
	private DialogFacebook.DismissListener mDismissListener = null;
	private int mButtonPadding;
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(mDismissListener != null){
			// Null signals a cancel, distinct from the text passed when posting.
			mDismissListener.onDismiss(null);
		}
	}
	
	/**
	 * set the listener for dismiss dialog notification
	 * @param listener : the listener
	 */
	public void setOnDimissListener(DialogFacebook.DismissListener listener){
		mDismissListener = listener;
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
	       
	    mContent = getArguments();
	    mButtonPadding = UITools.getPixelDensity(getActivity(), 10);
	    // A missing or empty url keeps the full 140; any non-empty url lowers it to 119, so a
	    // 120-character message then shows -1 and cannot be posted.
	    if(mContent.getString("bundle_url") == null || mContent.getString("bundle_url").length() == 0){
	    	mLimit = LIMIT_CHARS;
	    }else{
	    	mLimit = LIMIT_CHARS_WITH_LINK;
	    }
		
		return dialogBox;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.twitter, container);
		Log.i(LOG_TAG, "DialogTwitter onCreate");
		
		mCommentView = (EditText) rootView.findViewById(R.id.twitter_message);
		// The text is set before the watcher is attached, so this does not call checkText while
		// mPostButton and mCharsView are still null.
		mCommentView.setText(mContent.getString("bundle_title"));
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
		
		mPostButton = (Button) rootView.findViewById(R.id.twitter_post);
		mPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPostEnabled){
					if(mDismissListener != null){
						// Sends the message as the user left it, which may differ from the
						// prefilled title.
						mDismissListener.onDismiss(mCommentView.getText().toString());
					}
					dismiss();
				}else{
					Toast.makeText(getActivity(), R.string.toast_twitter_too_many_characters,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/**
		 *  The url to post
		 */
		TextView linkView = (TextView) rootView.findViewById(R.id.twitter_link);
		linkView.setText(mContent.getString("bundle_url"));
		
		/**
		 * Twitter remaining chars
		 */
		mCharsView = (TextView) rootView.findViewById(R.id.twitter_chars);
		
		/**
		 *  The user that post 
		 */
		LoaderView pictureView = (LoaderView) rootView.findViewById(R.id.twitter_user_picture);
		TextView userNameView = (TextView) rootView.findViewById(R.id.twitter_user_name);
		TextView socialNameView = (TextView) rootView.findViewById(R.id.twitter_social_name);
		pictureView.setImage(mContent.getString("bundle_provider_image"));
		userNameView.setText(mContent.getString("bundle_provider_name"));
		socialNameView.setText("Twitter");
		// Checks the prefilled title here because the watcher was attached after it was set; a
		// 30-character title with a url shows 89.
		checkText(mCommentView.getText());
		
		return rootView;
	}

	/**
	 * compute the number of characters remaining after post
	 * @param s : original string
	 */
	private void checkText(CharSequence s){
		// Measures against mLimit instead of a constant, so the same text can be accepted without
		// a url and refused with one.
		int remainingChars =  mLimit - s.length();
		// As in DialogFacebook, zero remaining still allows posting; only a negative count blocks
		// it and turns the counter red.
		mPostEnabled = (remainingChars < 0) ? false : true;
		mPostButton.setBackgroundResource(mPostEnabled ? R.drawable.post_button_ok : R.drawable.post_button_nok);
		// Reapplied after the background change, which can reset the button's padding.
		mPostButton.setPadding(mButtonPadding, mButtonPadding, mButtonPadding, mButtonPadding);
		mCharsView.setTextColor(mPostEnabled ? Color.BLACK : Color.RED);
		mCharsView.setText(Integer.toString(remainingChars));
	}
}
