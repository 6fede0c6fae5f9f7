// Stand-in for the support-v13 FragmentStatePagerAdapter (android.support.v13.app), whose
// artifact no registry serves: a PagerAdapter whose pages are framework android.app.Fragments,
// created through getItem, added to the pager's container and removed again when the pager
// drops them. Saved page state is not kept: saveState returns null.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentTransaction mCurTransaction;
	private Fragment mCurrentPrimaryItem;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position < mFragments.size() && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		Fragment fragment = getItem(position);
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		mFragments.set(position, fragment);
		if (!fragment.isAdded()) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
			transaction().add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (position < mFragments.size() && mFragments.get(position) == fragment) {
			mFragments.set(position, null);
		}
		if (fragment == mCurrentPrimaryItem) {
			mCurrentPrimaryItem = null;
		}
		transaction().remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			FragmentTransaction transaction = mCurTransaction;
			mCurTransaction = null;
			transaction.commitNowAllowingStateLoss();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * The bundle is ignored here, whereas the support library refills its fragments and their
	 * saved states from it.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private FragmentTransaction transaction() {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		return mCurTransaction;
	}
}
