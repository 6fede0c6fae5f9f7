/*
 * A list adapter that mixes item kinds. Each ItemViewType registers itself with the adapter when
 * it is constructed. Every entry in the list pairs an object with the type that renders it and
 * receives its click, long-click and selection events. The visible list is mItems. Once filter or
 * filterAsync has run, mOriginalItems holds the full list and mItems holds only the entries whose
 * type's activated filters accept them. After that, adds, inserts and removes update both lists,
 * under the lock on mItems that the background filter also holds.
 */
package com.brimelia.tools.util.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class CustomAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public final static String LOG_TAG = CustomAdapter.class.getSimpleName();

	/**
	 * Pairs one stored object with its type and forwards rendering and event dispatch to that
	 * type.
	 */
	private static final class Item<T> {
		T mObject;
		ItemViewType<T> mType;
		
		public Item(T object, ItemViewType<T> type) {
			mObject = object;
			mType = type;
		}
		
		View getView(View convertView, ViewGroup parent) {
			return mType.getView(mObject, convertView, parent);
		}
		
		View getDropDownView(View convertView, ViewGroup parent) {
			return mType.getDropDownView(mObject, convertView, parent);
		}
		
		/**
		 * An item is kept only when every activated filter of its type accepts its object.
		 * Deactivated filters are skipped, so a type with no active filters keeps all of its
		 * items.
		 */
		boolean isAvailable() {
			for (int i = 0, filterCount = mType.mFilters.size(); i < filterCount; i++) {
				ItemFilter<T> filter = mType.mFilters.get(i);
				if (filter.isActivated() && !filter.isItemAvailable(mObject)) {
					return false;
				}
			}
			return true;
		}
		
		void fireClick(AdapterView<?> adapterView, View view) {
			mType.fireClick(adapterView, view, mObject);
		}
		
		boolean fireLongClick(AdapterView<?> adapterView, View view) {
			return mType.fireLongClick(adapterView, view, mObject);
		}
		
		void fireSelected(AdapterView<?> adapterView, View view) {
			mType.fireSelected(adapterView, view, mObject);
		}
	}

	/**
	 * Walks the adapter's shared item list and skips entries of other types, so the indices it
	 * returns are positions in the whole list, not among this type's items. mCursor is where the
	 * next search starts. mLastRet is the position last returned, or -1 before any move or after
	 * remove.
	 */
	private static class ItemIterator<T> implements ListIterator<T> {

		int mCursor;
		int mLastRet = -1;
		ItemViewType<T> mType;
		
		List<Item<?>> mItems;
		
		@SuppressWarnings("unchecked")
		ItemIterator(CustomAdapter adapter, ItemViewType<T> type, int start) {
			mItems = adapter.mItems;
			mCursor = start;
			mType = type;
		}

		@Override
		public int nextIndex() {
			// Scans forward from the cursor to the first entry of this type and returns the list
			// size when none remains. For example, with types A,B,A and the cursor at 1, an
			// iterator of A gets 2.
			int next = mCursor;
			while (next < mItems.size() && mItems.get(next).mType != mType) {
				++next;
			}
			return next;
		}

		@Override
		public int previousIndex() {
			// Scans backward from just before the cursor and yields -1 when no earlier entry of
			// this type exists.
			int previous = mCursor;  
			while (--previous >= 0 && mItems.get(previous).mType != mType) {}
			return previous;
		}

		@Override
		public boolean hasNext() {
			return nextIndex() < mItems.size();
		}

		@Override
		public boolean hasPrevious() {
			return previousIndex() >= 0;
		}

		@Override
		public T next() {
            int next = nextIndex();  
            if (next >= mItems.size()) {  
                throw new NoSuchElementException();  
            }
            // The cursor moves past the returned entry, so the next forward scan begins after it.
            mCursor = next + 1;
            mLastRet = next;  
            return currentItem().mObject;  
		}

		@Override
		public T previous() {
            int previous = previousIndex();  
            if (previous < 0) {  
                throw new NoSuchElementException();
            }
            // Unlike next(), the cursor lands on the returned entry, so a following next() returns
            // that same entry again.
            mCursor = previous;
            mLastRet = previous;  
            return currentItem().mObject;
		}

		@Override
		public void set(T object) {
			if (mLastRet < 0 || mLastRet >= mItems.size()) {
				throw new IllegalStateException();
			}
			
			currentItem().mObject = object;
		}

		@Override
		public void add(T object) {
			if (mLastRet < 0 || mLastRet >= mItems.size()) {
				throw new IllegalStateException();
			}
			// The new item takes the last returned position, which pushes that entry one place
			// later.
			mItems.add(mLastRet, new Item<T>(object, mType));
			// The returned item and the cursor shift with it, so next() does not return it again.
			mLastRet++;
			mCursor++;
		}

		@Override
		public void remove() {
			if (mLastRet < 0 || mLastRet >= mItems.size()) {
				throw new IllegalStateException();
			}
			mItems.remove(mLastRet);
			// The cursor steps back onto the removed slot, so the next item is not skipped.
			mCursor = mLastRet;
			mLastRet = -1;
		}
		
		/**
		 * Only meaningful after next() or previous() has set mLastRet to a valid position.
		 */
		Item<T> currentItem() {
			@SuppressWarnings("unchecked")
			Item<T> item = (Item<T>) mItems.get(mLastRet);
			return item;
		}
	}

	/**
	 * A filter starts deactivated, so adding it to a type changes nothing until activate() is
	 * called and the list is filtered again.
	 */
	public abstract static class ItemFilter<T> {
		
		private boolean mActivated = false;
		
		public boolean isActivated() {
			return mActivated;
		}
		
		public void activate() {
			mActivated = true;
		}

		public void deactivate() {
			mActivated = false;
		}

		public abstract boolean isItemAvailable(T item);
	}

	/**
	 * Constructing a type registers it with the adapter. Its index, its position in the adapter's
	 * type list, serves as the Android view type, so no two types of one adapter share a view
	 * type.
	 */
	public abstract static class ItemViewType<T> implements Iterable<T> {
		
		private List<ItemFilter<T>> mFilters;
		private CustomAdapter mAdapter;
		private boolean mEnabled;
		private int mIndex;
		
		private OnCustomItemClickListener<T> mOnClickListener;
		private OnCustomItemLongClickListener<T> mOnLongClickListener;
		private OnCustomItemSelectedListener<T> mOnSelectedListener;
		
		public ItemViewType(CustomAdapter adapter, boolean enabled) {
			mAdapter = adapter;
			mEnabled = enabled;
			mFilters = new ArrayList<ItemFilter<T>>();
			// The size read before adding becomes this type's index: the first type gets 0, the
			// second gets 1.
			mIndex = mAdapter.mTypes.size();
			mAdapter.mTypes.add(this);
		}

		public boolean isEnabled() {
			return mEnabled;
		}
		
		public CustomAdapter getAdapter() {
			return mAdapter;
		}
		
		public Context getContext() {
			return mAdapter.getContext(); 
		}
		
		public LayoutInflater getLayoutInflater() {
			return mAdapter.getLayoutInflater();
		}
		
		/**
		 * A filter equal to one already present is refused, and false is returned with the list
		 * unchanged.
		 */
		public boolean addFilter(ItemFilter<T> filter) {
			if (mFilters.contains(filter)) {
				return false;
			}
			mFilters.add(filter);
			return true;
		}
		
		public boolean removeFilter(ItemFilter<T> filter) {
			return mFilters.remove(filter);
		}
		
		public void clearFilters() {
			mFilters.clear();
		}
		
		public void add() {
			mAdapter.add(this, null);
		}
		
		public void add(T object) {
			mAdapter.add(this, object);
		}
		
		public void addAll(Iterable<T> objects) {
			mAdapter.addAll(this, objects);
		}
		
		public void addAll(@SuppressWarnings("unchecked") T ... objects) {
			mAdapter.addAll(this, objects);
		}
		
		public void insert() {
			mAdapter.insert(this, null);
		}
				
		public void insert(T object) {
			mAdapter.insert(this, object);
		}
				
		public void clear() {
			mAdapter.clear(this);
		}

		public void clearOthers() {
			mAdapter.clearAllBut(this);
		}

		public List<T> getItems() {
			return mAdapter.getItems(this);
		}

		public void filter() {
			mAdapter.filter(this);
		}
		
		public void filterAsync() {
			mAdapter.filterAsync(this);
		}

		public void setOnClickListener(OnCustomItemClickListener<T> l) {
			mOnClickListener = l;
		}
		
		public void setOnLongClickListener(OnCustomItemLongClickListener<T> l) {
			mOnLongClickListener = l;
		}
		
		public void setOnSelectedListener(OnCustomItemSelectedListener<T> l) {
			mOnSelectedListener = l;
		}

		/**
		 * These iterators return only this type's items, but their indices and the start position
		 * refer to the whole adapter list.
		 */
		public ListIterator<T> iterator() {
			return new ItemIterator<T>(mAdapter, this, 0);
		}

		public ListIterator<T> iterator(int position) {
			return new ItemIterator<T>(mAdapter, this, position);
		}

		public ListIterator<T> iterator(T item) {
			return new ItemIterator<T>(mAdapter, this, mAdapter.indexOf(item));
		}
		
		public abstract View getView(T object, View convertView, ViewGroup parent);

		/**
		 * Defaults to the normal view, so a type overrides this only when its dropdown row should
		 * look different.
		 */
		public View getDropDownView(T object, View convertView, ViewGroup parent) {
			return getView(object, convertView, parent);
		}

		protected void fireClick(AdapterView<?> adapterView, View view, T object) {
			if (mOnClickListener != null) {
				mOnClickListener.onCustomItemClick(adapterView, view, object, this);
			}
		}
		
		protected boolean fireLongClick(AdapterView<?> adapterView, View view, T object) {
			// Without a listener the long click is reported as not consumed.
			return mOnLongClickListener != null ? mOnLongClickListener.onCustomItemLongClick(adapterView, view, object, this) : false;
		}
		
		protected void fireSelected(AdapterView<?> adapterView, View view, T object) {
			if (mOnSelectedListener != null) {
				mOnSelectedListener.onCustomItemSelected(adapterView, view, object, this);
			}
		}
		
		protected void fireNothingSelected(AdapterView<?> adapterView) {
			if (mOnSelectedListener != null) {
				mOnSelectedListener.onNothingSelected(adapterView);
			}
		}
	}
	
	public interface OnCustomItemClickListener<T> {
		public void onCustomItemClick(AdapterView<?> adapterView, View view, T object, ItemViewType<T> type);
	}

	public interface OnCustomItemLongClickListener<T> {
		public boolean onCustomItemLongClick(AdapterView<?> adapterView, View view, T object, ItemViewType<T> type);
	}

	public interface OnCustomItemSelectedListener<T> {
		public void onCustomItemSelected(AdapterView<?> adapterView, View view, T object, ItemViewType<T> type);
		public void onNothingSelected(AdapterView<?> adapterView);
	}

	/**
	 * Runs the same filtering as filter(type) off the UI thread while holding the lock on mItems,
	 * into a new list. The visible list takes it, and the notification is sent, on the UI thread
	 * in onPostExecute, unless items were added or removed meanwhile: the filter then runs again.
	 */
	private final class FilterTask extends AsyncTask<ItemViewType<?>, Void, List<Item<?>>> {
		
		private ItemViewType<?>[] mParams;
		private List<Item<?>> mFilteredFrom;
		
		@Override
		protected void onPreExecute() {
			// The first filter run snapshots the current visible list as the full list, and later
			// runs reuse that snapshot.
			if (mOriginalItems == null) {
				mOriginalItems = new ArrayList<Item<?>>(mItems);
			}
		}

		@Override
		protected List<Item<?>> doInBackground(ItemViewType<?> ... params) {
            synchronized (mItems) {
    			mParams = params;
    			// Keeps a copy of the source list so that onPostExecute can tell whether items
    			// were added or removed while this ran.
    			mFilteredFrom = new ArrayList<Item<?>>(mOriginalItems);
    			List<Item<?>> items = new ArrayList<Item<?>>();
    			
    			ItemViewType<?> type = null;
    			if (params.length > 0) {
    				type = params[0];
    			}
    			
    			for (Item<?> item : mOriginalItems) {
    				// With no type, every item is tested. Otherwise only the given type's items
    				// are tested and all others pass through.
    				if (type == null || item.mType == type) {
    					if (item.isAvailable()) {
    						items.add(item);
    					}
    				} else {
    					items.add(item);
    				}
    			}
    			
    			return items;
            }
		}
		
		@Override
		protected void onPostExecute(List<Item<?>> items) {
			if (!mFilteredFrom.equals(mOriginalItems)) {
				// Reuses the same parameters, so the rerun filters the same type as this task.
				new FilterTask().execute(mParams);
				return;
			}
			mItems.clear();
			mItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	private LayoutInflater mLayoutInflater;
	private List<ItemViewType<?>> mTypes;
	private List<Item<?>> mItems;
	/**
	 * Null until the first filter run. Afterwards it is the full unfiltered list, while mItems
	 * holds what is shown.
	 */
	private List<Item<?>> mOriginalItems;
	/**
	 * When false, the mutators skip notifyDataSetChanged and the caller has to notify.
	 */
	private boolean mNotifyOnChange = true;

	public CustomAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mTypes = new ArrayList<ItemViewType<?>>();
		mItems = new ArrayList<Item<?>>();
	}
	
	public Context getContext() {
		return mLayoutInflater.getContext();
	}
	
	public LayoutInflater getLayoutInflater() {
		return mLayoutInflater;
	}

	public Iterable<ItemViewType<?>> getTypes() {
		return mTypes;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}
	
	public <T> void add(ItemViewType<T> type) {
		add(type, null);
	}

	/**
	 * Before any filtering the item is simply appended. After filtering has begun, it is appended
	 * to the full list and shown only if its type's activated filters accept it.
	 */
	public <T> void add(ItemViewType<T> type, T object) {
		assert type != null;
		Item<T> item = new Item<T>(object, type);
		if (mOriginalItems != null) {
            synchronized (mItems) {
				mOriginalItems.add(item);
				if (item.mType == type) {
					if (item.isAvailable()) {
						mItems.add(item);
					}
				} else {
					mItems.add(item);
				}
            }
		} else {
			mItems.add(item);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}
	
	public <T> void addAll(ItemViewType<T> type, Iterable<T> objects) {
		// Notification is switched off during the loop so a batch triggers a single
		// notifyDataSetChanged, and the caller's setting is restored afterwards.
		boolean tempNotifyOnChange = mNotifyOnChange;
		mNotifyOnChange = false;
		for (T object : objects) {
			add(type, object);
		}
		mNotifyOnChange = tempNotifyOnChange;
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}
	
	public <T> void addAll(ItemViewType<T> type, T ... objects) {
		boolean tempNotifyOnChange = mNotifyOnChange;
		mNotifyOnChange = false;
		for (T object : objects) {
			add(type, object);
		}
		mNotifyOnChange = tempNotifyOnChange;
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Each section item is followed by its rows. For example, sections X with rows a,b and Y with
	 * row c give X,a,b,Y,c.
	 */
	public <S, R> void addAll(ItemViewType<S> sectionType, ItemViewType<R> rowType, SectionTable<S, R> sections) {
		for (S section : sections.getSectionItems()) {
			add(sectionType, section);
			addAll(rowType, sections.getRowsFromSection(section));
		}
	}
	
	public <T> void insert(ItemViewType<T> type) {
		insert(type, null);
	}

	/**
	 * Works like add, but puts the item first in both lists.
	 */
	public <T> void insert(ItemViewType<T> type, T object) {
		assert type != null;
		Item<T> item = new Item<T>(object, type);
		if (mOriginalItems != null) {
            synchronized (mItems) {
				mOriginalItems.add(0, item);
				if (item.mType == type) {
					if (item.isAvailable()) {
						mItems.add(0, item);
					}
				} else {
					mItems.add(0, item);
				}
            }
		} else {
			mItems.add(0, item);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes by visible position, takes the same item out of the full list as well, and returns
	 * its object.
	 */
	public Object remove(int location) {
		Item<?> item = mItems.get(location);
		if (item != null) {
			mItems.remove(item);
			if (mOriginalItems != null) {
	            synchronized (mItems) {
					mOriginalItems.remove(item);
	            }
			}
			
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
			
			return item.mObject;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public boolean remove(Object object) {
		int index = indexOf(object);
		if (index > -1) {
			Item<?> item = mItems.remove(index);
			if (mOriginalItems != null) {
	            synchronized (mItems) {
					mOriginalItems.remove(item);
	            }
			}
			
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
			
			return true;
		}
		
		return false;
	}
	
	public void clear() {
		if (mOriginalItems != null) {
            synchronized (mItems) {
                mOriginalItems.clear();
            }
		}
		mItems.clear();
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps only entries of the given type in both lists, in their order. A null type clears
	 * everything.
	 */
	public void clearAllBut(ItemViewType<?> type) {
		if (type == null) {
			clear();
		} else {
			if (mOriginalItems != null) {
	            synchronized (mItems) {
					List<Item<?>> newOrinalItems = new ArrayList<Item<?>>(mOriginalItems.size());
					for (Item<?> item : mOriginalItems) {
						if (item.mType == type) {
							newOrinalItems.add(item);
						}
					}
	
					mOriginalItems.clear();
					mOriginalItems = newOrinalItems;
	            }
			}
			
			List<Item<?>> newItems = new ArrayList<Item<?>>(mItems.size());
			for (Item<?> item : mItems) {
				if (item.mType == type) {
					newItems.add(item);
				}
			}
			
			mItems.clear();
			mItems = newItems;

			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Drops entries of the given type from both lists and keeps the rest in order. A null type
	 * clears everything.
	 */
	public void clear(ItemViewType<?> type) {
		if (type == null) {
			clear();
		} else {
			if (mOriginalItems != null) {
	            synchronized (mItems) {
					List<Item<?>> newOrinalItems = new ArrayList<Item<?>>(mOriginalItems.size());
					for (Item<?> item : mOriginalItems) {
						if (item.mType != type) {
							newOrinalItems.add(item);
						}
					}
	
					mOriginalItems.clear();
					mOriginalItems = newOrinalItems;
	            }
			}
			
			List<Item<?>> newItems = new ArrayList<Item<?>>(mItems.size());
			for (Item<?> item : mItems) {
				if (item.mType != type) {
					newItems.add(item);
				}
			}
			
			mItems.clear();
			mItems = newItems;

			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public int indexOf(Object object) {
		int location = -1;
		Item<?> item;
		Object data;
		for (int i = 0; i < mItems.size(); i++) {
			item = mItems.get(i);
			if ((data = item.mObject) == null && object == null || data != null && data.equals(object)) {
				location = i;
				break;
			}
		}
		return location;
	}
	
	public boolean contains(Object object) {
		return indexOf(object) > -1;
	}

	public List<Object> getItems() {
		List<Object> res = new ArrayList<Object>();
		for (Item<?> item : mItems) {
			res.add(item.mObject);
		}
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> getItems(ItemViewType<T> type) {
		List<T> res = new ArrayList<T>();
		for (Item<?> item : mItems) {
			if (item.mType == type) {
				res.add((T) item.mObject);
			}
		}
		return res;
	}
	
	public ItemViewType<?> getType(int position) {
		return mItems.get(position).mType;
	}
	
	public void filter() {
		filter(null);
	}
	
	/**
	 * Rebuilds the visible list from the full list. Only the given type's items are tested, so
	 * filter(B) shows every A item again, even those an active A filter rejects.
	 */
	public void filter(ItemViewType<?> type) {
		if (mOriginalItems == null) {
			mOriginalItems = new ArrayList<Item<?>>(mItems);
		}
		mItems.clear();
		for (Item<?> item : mOriginalItems) {
			if (type == null || item.mType == type) {
				if (item.isAvailable()) {
					mItems.add(item);
				}
			} else {
				mItems.add(item);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The visible list changes only later, when the task's onPostExecute runs on the UI thread.
	 */
	public void filterAsync() {
		new FilterTask().execute();
	}
	
	public void filterAsync(ItemViewType<?> type) {
		new FilterTask().execute(type);
	}
	
	@Override
	public final boolean areAllItemsEnabled() {
		for (ItemViewType<?> type : mTypes) {
			if (!type.mEnabled) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return mItems.get(position).mType.mEnabled;
	}

	@Override
	public final int getCount() {
		return mItems.size();
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return mItems.get(position).getDropDownView(convertView, parent);
	}

	@Override
	public final Object getItem(int position) {
		return mItems.get(position).mObject;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return mItems.get(position).mType.mIndex;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return mItems.get(position).getView(convertView, parent);
	}

	@Override
	public final int getViewTypeCount() {
		return mTypes.size();
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Item<?> item = mItems.get(position);
		item.fireClick(adapterView, view);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		Item<?> item = mItems.get(position);
		return item.fireLongClick(adapterView, view);
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		Item<?> item = mItems.get(position);
		item.fireSelected(adapterView, view);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
		for (ItemViewType<?> type : mTypes) {
			type.fireNothingSelected(adapterView);
		}
	}
}
