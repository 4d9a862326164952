/*
 * Provides an abstract list screen that keeps a stack of list levels and shows each level's items
 * in one of two views, chosen by GestureSettings.isEnabled(): a plain CommonNormalListView, or a
 * CommonGestureListView with spoken prompts, key handling and sound effects. Entering a level
 * pushes a ListConfig onto mLevelList and increments mCurrentLevel. Going back pops one or more
 * levels, runs that level's callback and rebuilds mItemList through setData, which also rebinds
 * the adapter and click listener. The active config is always read at index mCurrentLevel - 1. On
 * resume the entry prompt is spoken and the list theme is reapplied, and subclasses fill
 * placeholder items marked isDummy through updateItems when those items are shown or when
 * scrolling stops.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.CommonListItem;
import com.elvator.common.view.CommonNormalListView;
import com.elvator.common.view.ItemShowingListener;
import com.elvator.common.view.ScrollStopListener;
import com.elvator.common.view.CommonNormalItemAdapter;
import com.elvator.market.R;
import com.elvator.push.PushTask;

import java.util.ArrayList;
import java.util.List;

@TargetApi(15)
public abstract class ListTouchFormActivity extends TouchFormActivity{
	public CommonGestureListView mListView;
	public CommonNormalListView mNormalListView;
	public BaseAdapter mListAdapter;
	/**
	 * Items of the level on screen; setData refills it only when ids are non-null, and the
	 * placeholder listeners index into it by position.
	 */
	public List<BaseListItem> mItemList = new ArrayList<BaseListItem>();
	public ProgressListener gestureListener = null;
	protected String mPrefixStr = null;
	protected String mSuffixStr = null;
	/**
	 * When false, onResume skips the entry prompt but still reapplies the theme.
	 */
	public boolean ifPlayEnterStringOnResume = true;
	
	public static final String PREKEY_LIST_THEME = "ListTouchFormSet";
	public static int LISTTOUCHFORMTHEME_1 = 1;
	public static int LISTTOUCHFORMTHEME_2 = 2;
	
	/**
	 * Shared by all instances; notifyThemeChange overwrites it with the value from getListTheme.
	 */
	public static int LISTTOUCHFORMTHEME = LISTTOUCHFORMTHEME_1;
	
	/**
	 * Reads the theme from the row count that update returns at the get_list_theme URI. If the
	 * call throws, or returns 0 or less, the system setting under PREKEY_LIST_THEME is used
	 * instead, defaulting to LISTTOUCHFORMTHEME_1. For example, a provider returning 2 selects
	 * theme 2 without reading settings.
	 */
	public static int getListTheme(Context context){
		ContentResolver cr = context.getContentResolver();
		int theme = 0;
		try {
			theme = cr.update(Uri.parse("content://com.elvator.phoneapp/get_list_theme"), new ContentValues(), "1=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (theme <= 0) {
			theme = Settings.System.getInt(cr, PREKEY_LIST_THEME, LISTTOUCHFORMTHEME_1); 
		}
		
		return theme;
	}
	
	@Override
	protected String getContextHelpString() {
		// With gestures on, no help text is given at all.
		if(GestureSettings.isEnabled()){
			return "";
		}
		//先看当前层级是否定义了帮助信息，如果没有，再看第一层是否定义了
		if (mCurrentLevel > 0) {
			// The size check keeps the index inside mLevelList; at level 2, index 1 is tried
			// first, then index 0.
			if(mLevelList.size() > mCurrentLevel-1){
				ListConfig listConfig = mLevelList.get(mCurrentLevel-1);
				if (listConfig.subtitle != null) {
					return listConfig.subtitle;
				}
			}
			if(mLevelList.size() > 0){
				ListConfig listConfig = mLevelList.get(0);
				if (listConfig.subtitle != null) {
					return listConfig.subtitle;
				}
			}
		}
		
		// Used at level 0, or when no level has a subtitle.
		return mContextHelpString != null ? mContextHelpString : "此界面尚未提供帮助信息";
	}
	
	public AdapterView.OnItemClickListener getCurrentLevelListener() {
		// Requires mCurrentLevel to be at least 1.
		return mLevelList.get(mCurrentLevel - 1).itemClickListener;
	}
	
	//播报前缀、列表总项数和后缀
	public void listReportTemplate(int first, int visibleCount, int totalItemCount, String prefix, String suffix) {
		// first, visibleCount and totalItemCount are not used; the count comes from mItemList, so
		// prefix P, suffix S and 5 items give "P,共5S".
		SpeakManager.getInstance().speakNow(this, prefix + ",共" + mItemList.size() + suffix);
	}
	
	public void notifyBackToPreviousLevel(ListTouchFormActivity ltfInstance) {
		notifyBackToPreviousLevel(ltfInstance, 1);
	}

	// 可以一次返回多级
public void notifyBackToPreviousLevel(ListTouchFormActivity ltfInstance, int nPopLevel) {
		if(GestureSettings.isEnabled()){
			// At least one level must remain: with mCurrentLevel 3, nPopLevel 2 leaves level 1,
			// while nPopLevel 3 returns without any change.
			if(mCurrentLevel < 1 + nPopLevel) return;
			for (int i = 0; i < nPopLevel; ++i) {
				mCurrentLevel--;
				// Removing at the decremented counter drops the top config each time, keeping the
				// list size equal to the level count.
				mLevelList.remove(mCurrentLevel);
			}
			ListConfig listConfig = mLevelList.get(mCurrentLevel - 1);
			if (listConfig.secondaryCallback != null)
				listConfig.secondaryCallback.doSomethingWithItemList();
			if (listConfig.ids != null) {
				ltfInstance.setData(ltfInstance.mContext, listConfig.ids, listConfig.values, listConfig.itemClickListener);
			} else {
				ltfInstance.setData(ltfInstance.mContext, null, null, listConfig.itemClickListener);
			}
		} else {
			if(mCurrentLevel < 1 + nPopLevel) return;
			// Unlike the gesture-on branch, this one also plays a sound, restores the saved
			// position and speaks a prompt.
			SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL);
			for (int i = 0; i < nPopLevel; ++i) {
				mCurrentLevel--;
				mLevelList.remove(mCurrentLevel);
			}
			ListConfig listConfig = mLevelList.get(mCurrentLevel - 1);
			if (listConfig.secondaryCallback != null)
				listConfig.secondaryCallback.doSomethingWithItemList();
			if (listConfig.ids != null) {
				ltfInstance.setData(ltfInstance.mContext, listConfig.ids, listConfig.values, listConfig.itemClickListener);
			} else {
				ltfInstance.setData(ltfInstance.mContext, null, null, listConfig.itemClickListener);
			}
			//恢复进入下一层之前保存的选中位置
			if (listConfig.lastIndex >= 0 && listConfig.pendingIndex >= 0) {
				mListView.selectItem(listConfig.lastIndex, false, false);
				mListView.setSelectionFromTop(listConfig.lastIndex, listConfig.pendingIndex);
			}
			if(listConfig.title != null)
				SpeakManager.getInstance().speak(listConfig.title + mListView.getCurrentItemText());
			else {
				// With no title, returning to the root level replays the entry prompt instead.
				if (mCurrentLevel == 1)
					postOnCreate();
			}
		}
	}
	
	public void notifyNewLevelEnter(ListTouchFormActivity ltfInstance, ListConfig lc) {
		notifyNewLevelEnter(ltfInstance, lc, null);
	}
	
	// param 不为空时作为附加数据设置到新层级的每个列表项上
public void notifyNewLevelEnter(ListTouchFormActivity ltfInstance, ListConfig lc, Tagged param) {
		// Pushes lc as the new top level, runs primaryCallback before building the items, then
		// fills the list from lc.
		if(GestureSettings.isEnabled()){
			mCurrentLevel++;
			mLevelList.add(lc);
			if (lc.primaryCallback != null)
				lc.primaryCallback.doSomethingWithItemList();
			if (lc.ids != null) {
				ltfInstance.setData(ltfInstance.mContext, lc.ids, lc.values, lc.itemClickListener, param);
			} else {
				ltfInstance.setData(ltfInstance.mContext, null, null, lc.itemClickListener, param);
			}
		} else {
			//记住当前层级的选中位置，以便返回时恢复
			if (mCurrentLevel > 0) {
				ListConfig savedLc = mLevelList.get(mCurrentLevel - 1);
				savedLc.lastIndex = mListView.getSelectedPosition();
				View selectedItem = mListView.getSelectedItemView();
				if (selectedItem != null)
					savedLc.pendingIndex = selectedItem.getTop();
			}
			
			// The push happens after saving, so savedLc is the level being left.
			mCurrentLevel++;
			mLevelList.add(lc);
			
			if (lc.primaryCallback != null)
				lc.primaryCallback.doSomethingWithItemList();
			if (lc.ids != null) {
				ltfInstance.setData(ltfInstance.mContext, lc.ids, lc.values, lc.itemClickListener, param);
			} else {
				ltfInstance.setData(ltfInstance.mContext, null, null, lc.itemClickListener, param);
			}
			//第一层的提示由onResume中的postOnCreate负责
			if (mCurrentLevel != 1 && lc.title != null) {
				// The same sound as going back is played here.
				SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL);
				SpeakManager.getInstance().speak(lc.title);
			}
		}
	}
	
	public void notifyThemeChange(){
		
		// Only the gesture view is themed; with gestures on, this does nothing.
		if (!GestureSettings.isEnabled()) {
			LISTTOUCHFORMTHEME = getListTheme(this);
			mCurrentListTouchFormTheme = LISTTOUCHFORMTHEME;
			
			// A theme value other than 1 or 2 leaves the background and divider as they were, but
			// item backgrounds are still reset and the list is still refreshed.
			if (this.mCurrentListTouchFormTheme == LISTTOUCHFORMTHEME_1) {
				mListView.setBackgroundResource(ColorIds.theme1_background);
				mListView.setDivider(this.getResources().getDrawable(ColorIds.theme1_divider));
				mListView.setDividerHeight(1);
			} else if (this.mCurrentListTouchFormTheme == LISTTOUCHFORMTHEME_2){
				mListView.setBackgroundResource(ColorIds.theme2_background);
				mListView.setDivider(this.getResources().getDrawable(ColorIds.theme2_divider));
				mListView.setDividerHeight(1);
			}
			
			CommonListItem.resetDefBackground();
			mListView.applyTheme();
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The gesture-off layout is mListLayout, so subclasses must call setmListLayout before
		// super.onCreate.
		if (GestureSettings.isEnabled()) {
			setContentView(LayoutIds.normal_list);
		} else {
			setContentView(mListLayout);
		}
		
		//重置当前列表主题
		mCurrentListTouchFormTheme = LISTTOUCHFORMTHEME_1;
		//允许窗口超出屏幕边界布局
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The level counter starts at 0 here; mLevelList itself is not cleared.
		mCurrentLevel = 0;
		mEnterStrList.clear();
		mContextHelpStrList.clear();
		if (GestureSettings.isEnabled()) {
			mNormalListView = (CommonNormalListView)findViewById(R.id.listView1);
			// 淡入淡出长度设置0，代表没有淡入淡出效果
			mNormalListView.setFadingEdgeLength(0);
			// 垂直方向开启淡入淡出
			mNormalListView.setVerticalFadingEdgeEnabled(true);
			PushTask.start(this);
		} else {
			mListView = (CommonGestureListView)findViewById(R.id.listView1);
			// 淡入淡出长度设置0，代表没有淡入淡出效果
			mListView.setFadingEdgeLength(0);
			// 垂直方向开启淡入淡出
			mListView.setVerticalFadingEdgeEnabled(true);
			// Lets placeholders in the visible range be filled once a fling ends.
			mListView.setScrollListener(onListFlingStopedListener);
			PushTask.start(this);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				this.mListView.setOnHoverListener(new View.OnHoverListener() {
					@Override
					public boolean onHover(View v, MotionEvent event) {
						boolean retVal = true;
						// 仅在触摸浏览开启时，把悬停事件转换后作为触摸事件分发
						if (SpeakManager.getInstance().isTouchExplorationEnabled()) {
							MotionEvent mouseEvent = TouchEventConverter.convertToMouse(event);
							// The converted event goes through the activity's own touch dispatch
							// and is recycled once handled.
							retVal = dispatchTouchEvent(mouseEvent);
							mouseEvent.recycle();
						}
						// With touch exploration off, the hover is reported as consumed without
						// being dispatched.
						return retVal;
					}
				});
			}
		}
	}
		
	/**
	 * Attached to the gesture list in setData; it fills one placeholder row as it appears, but
	 * only when the list is not scrolling, which leaves rows passed during a scroll to
	 * onScrollStopped.
	 */
	ItemShowingListener onItemShowingListener = new ItemShowingListener () {

		@Override
		public void onItemShowing(int position, boolean scrolling) {
			// When an item shown while not scrolling is a placeholder, it is filled in through
			// updateItems.
			if (!scrolling && mItemList.get(position).isDummy) {
				ListTouchFormActivity.this.updateItems(position, position + 1);
			}
		}
	};
	
	/**
	 * Receives a half-open range [first, last); the base does nothing, so placeholders stay
	 * unfilled unless a subclass overrides this.
	 */
	protected void updateItems(int first, int last) {
		//子类按需重写，用于填充占位项
	}

	ScrollStopListener onListFlingStopedListener = new ScrollStopListener() {

		@Override
		public void onScrollStopped(int first, int last) {
			// The range is inclusive and out-of-range positions are skipped. For first 3 and last
			// 6 with placeholders at 4 and 6, updateItems runs for (4,5) and (6,7), followed by
			// one adapter refresh.
			boolean hasUpdate = false;
			for (int i = first; i <= last; i++) {
				if (i >= 0 && i < mItemList.size() && mItemList.get(i).isDummy) {
					hasUpdate = true;
					updateItems(i, i + 1);
				}
			}
			if (hasUpdate) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if(ifPlayEnterStringOnResume)
			postOnCreate();
		// The theme is reapplied on every resume, after the prompt.
		notifyThemeChange();
	}
	
	protected void postOnCreate() {
		// The counts are not used by promptAtSituation, so zeros are passed.
		promptAtSituation(0, 0, 0);
	}
	
	protected void promptAtSituation(int totalItemCount, int itemPerPage, int page) {
		if(GestureSettings.isEnabled()){
			return;
		}

		boolean titleSpoken = false;
		//当前层级有标题时播报标题，否则播报进入提示
		if(mLevelList.size() > 0){
			ListConfig config = mLevelList.get(mCurrentLevel-1);
			if(config.title != null && config.title.length() > 0){
				String str = mListView.getCurrentItemText();
				SpeakManager.getInstance().speakNow(this, config.title+str);
				titleSpoken = true;
			}
		}
		if((titleSpoken == false) && (mEnterString != null && mEnterString.length() > 0)){
			SpeakManager.getInstance().speakNow(this, mEnterString+","+mListView.getCurrentItemText());
		}
	}
	
	protected void setData(Context context, int[] ids,
			AdapterView.OnItemClickListener listener) {
		setData(context, ids, null, listener);
	}
	
	protected void setData(Context context, int[] ids, int[] values,
			AdapterView.OnItemClickListener listener) {
		setData(context, ids, values, listener, null);
	}

	protected void setData(Context context, int[] ids, int[] values,
			AdapterView.OnItemClickListener listener, Tagged param) {
		// Null ids leaves mItemList as it is and only rebinds the view, so items prepared by a
		// level callback are kept.
		if (ids != null) {
			mItemList.clear();
			if(values != null){
				for (int i = 0; i < ids.length; ++i) {
					if (param == null) {
						// values may be shorter than ids: 3 ids and 2 values give two items with
						// values and one title-only item; values beyond ids.length are ignored.
						if (i < values.length) {
							mItemList.add(new TextListItem(ids[i], context.getString(ids[i]), context.getString(values[i])));
						} else {
							mItemList.add(new TextListItem(ids[i], context.getString(ids[i])));
						}
					}else {
						TextListItem item = null;
						if (i < values.length) {
							item = new TextListItem(ids[i], context.getString(ids[i]), context.getString(values[i]));
						} else {
							item = new TextListItem(ids[i], context.getString(ids[i]));
						}
						// The same param object becomes the extra of every item in the level.
						item.extra = param;
						mItemList.add(item);
					}
				}
			}else{
				if (param == null) {
					for (int i = 0; i < ids.length; ++i) {
						mItemList.add(new TextListItem(ids[i], context.getString(ids[i])));
					}
				}else {
					for (int i = 0; i < ids.length; ++i) {
						TextListItem item = null;
						item = new TextListItem(ids[i], context.getString(ids[i]));
						item.extra = param;
						mItemList.add(item);
					}
				}
			}
		}
		
		if (GestureSettings.isEnabled()) {
			// Normal mode builds a new adapter on each call, while the gesture view takes the list
			// through setItems; in both cases mListAdapter is read back from the view, so later
			// refreshes reach the adapter that is current.
			mNormalListView.setAdapter(new CommonNormalItemAdapter(mNormalListView.getContext(), mItemList));
			mListAdapter = (BaseAdapter)mNormalListView.getAdapter();
			mNormalListView.setOnItemClickListener(listener);
		} else {
			mListView.setItems(mItemList);
			mListView.setPositionListener(onItemShowingListener);
			mListAdapter = (BaseAdapter)mListView.getAdapter();
			mListView.setOnItemClickListener(listener);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!GestureSettings.isEnabled()){
			// The gesture view sees the key first; the key still goes to the superclass, whose
			// result is returned.
			mListView.handleKey(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(!GestureSettings.isEnabled()){
			mListView.handleKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Full-screen flags are applied each time the window gains focus in gesture-off mode.
		if(!GestureSettings.isEnabled() && hasFocus){
			//全屏显示
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			//取消强制非全屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
	/**
	 * Takes effect only if called before onCreate runs setContentView.
	 */
	protected final void setmListLayout(int mListLayout) {
		this.mListLayout = mListLayout;
	}

	private int mListLayout = LayoutIds.gesture_list;
	private int mCurrentListTouchFormTheme = LISTTOUCHFORMTHEME_1;
	
	/**
	 * Number of levels pushed; it stays 0 until the first notifyNewLevelEnter.
	 */
	public int mCurrentLevel = 0;
	protected ArrayList<String> mEnterStrList = new ArrayList<String>();
	protected ArrayList<String> mContextHelpStrList = new ArrayList<String>();
	public ArrayList<ListConfig> mLevelList = new ArrayList<ListConfig>();
}
