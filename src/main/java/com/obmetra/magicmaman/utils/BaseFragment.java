package com.obmetra.magicmaman.utils;

import android.app.Activity;
import android.app.Fragment;

/**
 * Fragment whose host activity implements Callbacks; the host is taken in onAttach.
 */
public class BaseFragment extends Fragment
{
	public interface Callbacks
	{
		/** Shows the screen that App.m_fragToLoad now names. */
		void addToReplace();

		/** 0 moves the host pager one page back, 1 one page forward. */
		void swipePager(int direction);

		/** 0 stops the slideshow, 1 starts it. */
		void stateDiapo(int msg);
	}

	public Callbacks mCallbacks;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}
}
