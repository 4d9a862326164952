package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvator.common.AppUtil;
import com.elvator.common.BaseListItem;
import com.elvator.common.ColorIds;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.common.StringIds;
import com.elvator.common.StyleIds;
import com.elvator.common.TextListItem;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.Util.EffectType;
import com.elvator.device.KeyLongPressHandler;
import com.elvator.device.KeyPressListener;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * control a list of touch buttons; use case: when selecting an item, the item
 * will be highlighted; movement up or down will cause the selection to move
 * respectively;
 */
public class CommonListView extends ListView implements KeyPressListener {
	private final Drawable defaultBackground = new ColorDrawable(getResources().getColor(ColorIds.listBackground));

	/**
	 * the listener that monitors the page scroll
	 */
	ScrollStopListener scrollListener;

	/**
	 * the listener told of each item row the list shows
	 */
	private ItemShowingListener positionListener;

	/**
	 * the listener that is notified when a new item gets selected
	 */
	private ActionCallback selectionListener;

	/**
	 * provides the text announced when the edge of the list is reached
	 */
	private TextProvider titleProvider;

	/**
	 * the currently selected item position
	 */
	int selectedPosition = -1;

	/**
	 * indicates if a key is currently pressed
	 */
	private boolean keyPressed = false;

	/**
	 * the last pressed key time
	 */
	private long lastKeyTime = 0;

	/**
	 * indicates if the list is in scrolling mode
	 */
	boolean scrolling = false;

	/**
	 * the running fling scroll task
	 */
	ScrollTask flingTask;

	/**
	 * the number of times a up or down key is pressed
	 */
	private int pressCount = 0;

	/**
	 * token renewed on every user input
	 */
	Object syncToken;

	/**
	 * guards the renewal of the sync token
	 */
	final Object lock = new byte[0];

	private Drawable savedBackground;

	private Drawable savedItemBackground;

	private Drawable focusedDrawable;

	private Drawable highlightDrawable;

	/**
	 * the external long click listener that is attached
	 */
	AdapterView.OnItemLongClickListener longClickListener;

	/**
	 * indicates if the long click has been handled already
	 */
	boolean longClickHandled = false;

	/**
	 * the general purpose key listener for all list events
	 */
	private KeyEventDispatcher keyHandler = new KeyEventDispatcher();
	
	KeyLongPressListener touchDelegate;
	
	/**
	 * the key long press event monitor
	 */
	private KeyLongPressHandler keyMonitor = new KeyLongPressHandler();

	/**
	 * context that the view belongs to
	 */
	private Context context;
	
	/**
	 * number of items on one page
	 */
	int pageSize = 10;
	
	/**
	 * index of the last page
	 */
	int lastPage = 10;
	
	/**
	 * first position of the last page
	 */
	int lastPageStart = 10;

	/**
	 * indicates if the user input is blocked
	 */
	private boolean inputBlocked = true;

	// the Handler
	private final Handler handler = new Handler();

	/**
	 * indicates if the number key hint may be spoken
	 */
	private boolean serialNumEnabled = true;
	
	/**
	 * flag whether the edge announcement may be spoken
	 */
	boolean speakEnabled = true;
	
	/**
	 * flag whether the speaker is done speaking
	 */
	boolean speechDone = true;
	
	/**
	 * indicates if the number keys open the first ten items
	 */
	private static final boolean numberKeysEnabled = AppUtil.getDeviceInfo().equals("NOAIN_NOAIN X7-C_NOAIN_X7-C")
			|| AppUtil.getDeviceInfo().equals("N11_N11_N11")
			|| AppUtil.getDeviceInfo().equals("alps_HT-F8_HT-F8")
			|| AppUtil.getDeviceInfo().equals("alps_HT-F8_full_nx35asm")
			|| AppUtil.getDeviceInfo().equals("alps_MY-2016_MY-2016")
			|| AppUtil.getDeviceInfo().equals("alps_DM-2016_DM-2016")
			|| AppUtil.getDeviceInfo().equals("SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc")
			|| AppUtil.hasNumberKeys();

	/**
	 * Constructor
	 *
	 * @param context The context where this view lives
	 */
	public CommonListView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Constructor
	 *
	 * @param context The context where this view lives
	 * @param attrs   User set attributes for this view
	 */
	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Constructor
	 *
	 * @param context  The context where this view lives
	 * @param attrs    User set attributes for this view
	 * @param defStyle stylish resources to be applied
	 */
	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Returns the first item whose top edge lies inside the list, skipping a first child that is
	 * scrolled partly off the top; gives -1 while nothing is selected.
	 */
	final int getTopVisiblePosition() {
		int result = -1;
		if (selectedPosition != -1) {
			result = getFirstVisiblePosition();
			final View first = getViewAt(result);
			if (first == null || first.getTop() < 0) {
				result++;
			}
		}
		return result;
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		// initialize necessary elements
		this.keyHandler
				.setLongPressCallback(new ListKeyHandler(this));
		this.keyMonitor.setListener(this);
		if (attrs != null) {
			final TypedArray values = context.obtainStyledAttributes(attrs,
					StyleIds.listDrawableAttrs);
			final Resources res = getResources();
			applyTheme();
			Drawable d = values.getDrawable(StyleIds.HIGHLIGHT_INDEX);
			if (d == null) {
				d = new ColorDrawable(res.getColor(ColorIds.itemHighlight));
			}
			this.highlightDrawable = d;
			values.recycle();
		} else {
			// Made in code: the theme's focus colour and the default highlight, as with no attribute set.
			applyTheme();
			this.highlightDrawable = new ColorDrawable(getResources().getColor(ColorIds.itemHighlight));
		}
		this.setSelector(new ColorDrawable(getResources().getColor(
				ColorIds.listBackground)));
	}

	/**
	 * Plays the up or down chime, then speaks the edge text only when no earlier announcement is
	 * still playing. While scrolling, speech is switched off until finishScrolling turns it back
	 * on, so repeated edge hits stay quiet.
	 */
	private void announceSelection(boolean up) {
		String msg = null;
		if (this.titleProvider != null) {
			getAdapter().getCount();
			msg = this.titleProvider.getText();
		}
		if (up) {
			SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_TB_CHIME_UP);
		} else {
			SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_TB_CHIME_DOWN);
		}
		if (speakEnabled && speechDone) {
			speechDone = false;
			if(msg!=null){
				SpeakManager.getInstance().speakThen(msg, new Runnable() {
					@Override
					public void run() {
						speechDone = true;
					}
				});
			}else{
				speechDone = true;
			}
			if (scrolling) {
				speakEnabled = false;
			}
		}
	}

	/**
	 * The saved background is cleared even when the view is null, so a later highlight always
	 * saves the background fresh. This assumes the adapter is a CommonListAdapter.
	 */
	private void unhighlightView(View v) {
		if (null != v && this.savedItemBackground != null) {
			v.setBackgroundDrawable(this.savedItemBackground);
		}
		this.savedItemBackground = null;
		CommonListAdapter adapter = (CommonListAdapter) getAdapter();
		adapter.onItemReleased(v);
	}

	/**
	 * mark that the user is not in the scrolling mode anymore
	 *
	 * @param enable true to select the first item of the current page
	 */
	void finishScrolling(boolean enable) {
		if (scrolling) {
			scrolling = false;
			speakEnabled = true;
			if (enable) {
				// Integer division gives the page of the selection; with pageSize 10, position
				// 23 moves to page 2, position 20.
				selectPage(selectedPosition / pageSize);
			} else {
				selectItem(selectedPosition, true, true);
			}
			if (this.scrollListener != null) {
				this.scrollListener.onScrollStopped(getFirstVisiblePosition(), getLastVisiblePosition());
			}
		}
		this.pressCount = 0;
	}

	/**
	 * test whether the position passed in is a valid position
	 *
	 * @param position the position to test
	 * @return true if the position is valid
	 */
	final boolean isValidPosition(final int position) {
		final Adapter adapter = getAdapter();
		return (adapter == null && position == -1)
				|| (adapter != null && position >= 0 && position < adapter
				.getCount())
				|| (adapter != null && adapter.getCount() == 0 && position == -1);
	}

	/**
	 * select a list item and scroll it to the visible part of the list
	 *
	 * @param index the list position
	 */
	private void selectAndShow(int index) {
		selectItem(index, true, true);
		ensureVisible(this.selectedPosition);
	}

	private void selectPage(int page) {
		selectItem(page * pageSize, true, true);
		// Puts the first item of the page 3 pixels below the top edge.
		setSelectionFromTop(this.selectedPosition, 3);
	}

	final View getViewAt(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}

	/**
	 * Returns 2 when moving up (delta < 0) at a fully shown bottom, and 1 when moving down at a
	 * fully shown top; the top check runs last and wins if both apply.
	 */
	final int getEdgeStatus(int delta) {
		int result = 0;
		if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
			View lastChild = getChildAt(getChildCount() - 1);
			if (lastChild != null
					&& lastChild.getBottom() <= getHeight()) {
				if (delta < 0) {
					result = 2;
				}
			}
		}
		if (getFirstVisiblePosition() == 0) {
			View first = getChildAt(0);
			if (first != null && first.getTop() >= 0) {
				if (delta > 0) {
					result = 1;
				}
			}
		}
		return result;
	}

	/**
	 * make sure the given position is fully visible
	 *
	 * @param position the position to make full visible
	 */
	final void ensureVisible(final int position) {
		// Posted so that it runs after layout, when the child positions reflect the latest
		// selection.
		handler.post(new Runnable() {
			@Override
			public void run() {
				final int from = getFirstVisiblePosition();
				final int to = getLastVisiblePosition();
				if (isValidPosition(position)
						&& (position <= from || position >= to)) {
					final View child = getViewAt(position);
					final int top = getPaddingTop() + 3;
					final int bottom = getHeight() - 3 - getPaddingBottom();
					if (position < from
							|| (child != null
									&& (child.getTop() < top
											|| child.getHeight() > bottom - getPaddingTop()))) {
						setSelectionFromTop(position,
								top);
					} else if (position > to) {
						setSelectionFromTop(position,
								bottom);
						// The target was off screen, so its child view did not exist yet; a second
						// pass after the jump lines it up exactly.
						ensureVisible(position);
					} else if (child.getBottom() > bottom) {
						setSelectionFromTop(position,
								bottom - child.getHeight());
					}
				}
			}
		});
	}

	/**
	 * leave the fling scrolling mode and select the top visible item
	 */
	final void finishFling() {
		if (scrolling) {
			scrolling = false;
			final int top = getTopVisiblePosition();
			// Clearing the selection first makes selectItem treat the top item as a new selection,
			// so it is highlighted and spoken again.
			if (top == selectedPosition) {
				unhighlightView(getSelectedItemView());
				selectedPosition = -1;
			}
			selectItem(top, true, true);
			if (this.scrollListener != null) {
				this.scrollListener.onScrollStopped(getFirstVisiblePosition(), getLastVisiblePosition());
			}
		}
	}

	/**
	 * An empty list also clears the selection as a side effect.
	 */
	private boolean hasItems() {
		boolean result = true;
		if (getAdapter().getCount() <= 0) {
			selectItem(-1, true, true);
			result = false;
		}
		return result;
	}

	/**
	 * select the next item, wrapping to the first one at the end
	 *
	 * @return true if selected the next item successfully
	 */
	private boolean selectNext() {
		boolean result = true;
		if (hasItems()) {
			final int count = getAdapter().getCount();
			// With 5 items, position 4 wraps to 0, and the chime marks the wrap. Starting from -1,
			// next is 0.
			final int next = (this.selectedPosition + 1) % count;
			if (this.selectedPosition == count - 1) {
				announceSelection(true);
			}
			selectAndShow(next);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * From -1 this goes to 0; from 0 it wraps to the last item.
	 */
	private boolean selectPrevious() {
		boolean result = false;
		if (hasItems()) {
			final int count = getAdapter().getCount();
			int last = 0;
			if (this.selectedPosition > 0) {
				last = this.selectedPosition - 1;
			}
			if (this.selectedPosition == 0) {
				last = count - 1;
			}
			selectAndShow(last);
			result = true;
		}
		return result;
	}

	private void highlightSelected() {
		final View item = getSelectedItemView();
		// Skipped while a saved background exists, so a second call does not save the highlight as
		// the original.
		if (item != null && this.savedBackground == null) {
			this.savedBackground = item.getBackground();
			if (null == this.savedBackground) {
				this.savedBackground = defaultBackground;
			}
			item.setBackgroundDrawable(this.highlightDrawable);
		}
	}

	private void unhighlightSelected() {
		final View item = getSelectedItemView();
		if (item != null && this.savedBackground != null) {
			item.setBackgroundDrawable(this.savedBackground);
		}
		this.savedBackground = null;
	}

	final void clickSelectedItem() {
		if (this.selectedPosition == -1) {
			SpeakManager.getInstance().speak("没有选中项");
		} else {
			SpeakManager.getInstance().playEffect(
					EffectType.EFFECT_TYPE_TB_VIEW_CLICKED);
			final OnItemClickListener listener = getOnItemClickListener();
			if (listener != null) {
				listener.onItemClick(this, getSelectedItemView(),
						this.selectedPosition, getAdapter().getItemId(
								this.selectedPosition));
				ensureVisible(this.selectedPosition);
			}
		}
	}

	/**
	 * The click is posted so that the background restore is applied before the listener runs.
	 */
	final void longClickSelected() {
		this.unhighlightSelected();
		handler.post(new Runnable() {
			public void run() {
				clickSelectedItem();
			}
		});
	}

	/**
	 * test if a key has been pressed within a short period of time
	 */
	private boolean isRecentlyPressed() {
		final long now = System.currentTimeMillis();
		// A key counts as held only for 2000 ms after it went down; abs allows for the clock going
		// backwards.
		return this.keyPressed && Math.abs(now - lastKeyTime) < 2000L;
	}

	private void countPress() {
		if (this.selectedPosition != -1) {
			pressCount++;
			if (!scrolling) {
				// The second press before release starts scrolling mode, which suppresses per-item
				// speech.
				if (isMultiPress()) {
					scrolling = true;
					SpeakManager.getInstance().stopSpeak();
				}
			}
		}
	}

	private boolean isMultiPress() {
		return pressCount > 1;
	}

	/**
	 * A new token on each input lets running tasks that hold an older token see they are stale.
	 */
	final Object renewLock() {
		synchronized (this.lock) {
			syncToken = new byte[0];
			return syncToken;
		}
	}

	final void postSelectionCheck() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final int newPos = getTopVisiblePosition();
				if (newPos != selectedPosition) {
					// The tone gets louder toward the end of the list: position 50 of 100 gives
					// 0.5 + 0.5 = 1.0.
					float vol = (float) selectedPosition
							/ getAdapter().getCount();
					vol = 0.5f + 1.0f * vol;
					SpeakManager.getInstance().playEffectWithVolume(
							EffectType.EFFECT_TYPE_TB_VIEW_SCROLLED_TONE, vol);
					selectItem(newPos, true, false);
				}
			}
		});
	}

	/**
	 * apply the focus drawable that fits the current list theme
	 */
	public final void applyTheme() {
		if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
			this.focusedDrawable = new ColorDrawable(getResources().getColor(
					ColorIds.focusTheme1));
		} else if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
			this.focusedDrawable = new ColorDrawable(getResources().getColor(
					ColorIds.focusTheme2));
		}
	}

	/**
	 * scroll the view with a fling gesture
	 *
	 * @param velocity the velocity of fling
	 */
	public final void flingScroll(final float velocity) {
		if (this.selectedPosition == -1 && getAdapter().getCount() > 0) {
			selectAndShow(0);
		}
		if (!this.isRecentlyPressed()) {
			scrolling = true;
			SpeakManager.getInstance().stopSpeak();
			final float density = getContext().getResources()
					.getDisplayMetrics().density;
			// Converts the velocity from pixels to dp and rounds it half up, for example 3000 at
			// density 2.0 gives 1500.
			final Integer converted = (int) ((int) velocity / density + 0.5f);
			this.flingTask = new ScrollTask(this);
			// From API 14, AsyncTask runs tasks one at a time by default, so a separate executor
			// is passed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				this.flingTask.executeOnExecutor(
						Executors.newCachedThreadPool(), converted);
			} else {
				this.flingTask.execute(converted);
			}
		}
	}

	/**
	 * select an item and play it's content
	 *
	 * @param position the position to select
	 */
	public final void selectPositionIfIdle(final int position) {
		if (!isRecentlyPressed() && !scrolling) {
			selectAndShow(position);
		}
	}

	public final boolean handleKey(final int keyCode, final KeyEvent event) {
		boolean result = false;
		renewLock();
		keyMonitor.handleKeyDown(keyCode, event);
		// Keys consumed by the dispatcher do not count as presses and do not set keyPressed.
		if (keyHandler.handleKeyDown(this, keyCode, event)) {
			result = true;
		} else {
			this.keyPressed = true;
			this.lastKeyTime = System.currentTimeMillis();
			if (keyCode == TouchFormActivity.getUpKeyCodeStatic()) {
				countPress();
				selectPrevious();
				result = true;
			} else if (keyCode == TouchFormActivity.getDownKeyCodeStatic()) {
				countPress();
				selectNext();
				result = true;
			} else if (keyCode == TouchFormActivity.getLeftKeyCodeStatic()) {
				countPress();
				// Left moves back one page. At page 0 it first jumps to position 0, and stays put
				// when it is already there.
				int next = selectedPosition / pageSize - 1;
				if (next < 0) {
					announceSelection(true);
					next = selectedPosition == 0 ? next : 0;
				}
				if (next >= 0) {
					selectPage(next);
				}
				result = true;
			} else if (keyCode == TouchFormActivity.getRightKeyCodeStatic()) {
				countPress();
				int next = selectedPosition / pageSize + 1;
				if (next > lastPage) {
					announceSelection(true);
					// At the last page it jumps to that page's first position (lastPageStart);
					// if already there, next stays beyond lastPage and nothing moves.
					next = selectedPosition == lastPageStart ? next : lastPage;
				}
				if (next <= lastPage) {
					selectPage(next);
				}
				result = true;
			} else if (keyCode == TouchFormActivity.getEnterKeyCodeStatic()
					|| keyCode == TouchFormActivity.getCenterKeyCodeStatic()) {
				if (hasItems()) {
					finishScrolling(false);
					highlightSelected();
				}
				result = true;
			}
		}
		return result;
	}

	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * number keys 1 to 9 and 0 select and open the first ten items
	 */
	@Override
	public final boolean onShortPress(final int keyCode) {
		int selected = -1;
		if (numberKeysEnabled && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Android key codes 7 to 16 are the digits 0 to 9. Digit 1 maps to position 0, and
			// digit 0 to position 9.
			selected = keyCode == KeyEvent.KEYCODE_0 ? 9 : keyCode - KeyEvent.KEYCODE_1;
			selectAndShow(selected);
			// The click happens only if the selection was actually accepted, that is when the
			// position exists.
			if (this.selectedPosition == selected) {
				clickSelectedItem();
			}
		}
		return selected != -1;
	}

	public final boolean handleKeyUp(final int keyCode, final KeyEvent event) {
		boolean result = true;
		renewLock();
		keyMonitor.handleKeyUp(keyCode);
		if (!keyHandler.handleKeyUp(this, keyCode, event)) {
			this.keyPressed = false;
			if (keyCode == TouchFormActivity.getUpKeyCodeStatic()
					|| keyCode == TouchFormActivity.getDownKeyCodeStatic()) {
				finishScrolling(false);
			} else if (keyCode == TouchFormActivity.getLeftKeyCodeStatic()
					|| keyCode == TouchFormActivity.getRightKeyCodeStatic()) {
				finishScrolling(true);
			} else if (keyCode == TouchFormActivity.getEnterKeyCodeStatic()
					|| keyCode == TouchFormActivity.getCenterKeyCodeStatic()) {
				if (this.selectedPosition != -1) {
					// The click on release is skipped when a long click already consumed this
					// press.
					if (!this.longClickHandled) {
						longClickSelected();
					} else {
						unhighlightSelected();
					}
				}
				this.longClickHandled = false;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * When moving down it anchors the first visible item; when moving up it anchors the last, then
	 * shifts that item by delta pixels.
	 */
	protected final void scrollSelection(final int delta) {
		final int first = delta > 0 ? getFirstVisiblePosition()
				: getLastVisiblePosition();
		if (getViewAt(first) != null) {
			setSelectionFromTop(first,
					getViewAt(first).getTop() + delta);
		}
	}

	public final boolean isScrolling() {
		return this.scrolling;
	}

	public final void clearSelection() {
		selectItem(-1, true, true);
	}

	/**
	 * play the item's textual content in speaker.
	 */
	public final void speakCurrentItem() {
		// 查看此对象的特殊播报，如果有此特征，就不需要播报文字信息
		CommonListAdapter adapter = (CommonListAdapter) getAdapter();
		BaseListItem listItem = null;
		if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
			listItem = (BaseListItem) adapter.getItemData(selectedPosition);
		}
		boolean tagFlag = false;
		if (null != listItem && listItem instanceof TextListItem) {
			TextListItem titem = (TextListItem) listItem;
			if (null != titem.extra) {
				// 此时已经打上了标记
				tagFlag = true;
			}
		}
		if (!tagFlag) {
			// 如果没有打上标记，就播报当前信息
			String itemText = getCurrentItemText();
			if (itemText != null) {
				if (SpeakManager.getInstance().queryBoolean("AllowReportOperateTipInfo", true)
						&& this.serialNumEnabled) {
					// The hint names the digit key matching the number-key mapping, with 0 for the
					// tenth item.
					if (numberKeysEnabled && selectedPosition < 10) {
						int num = selectedPosition == 9 ? 0 : selectedPosition + 1;
						SpeakManager.getInstance().speak(
								itemText + "[p2000]按数字" + num + "键打开");
					} else {
						SpeakManager.getInstance().speak(itemText);
					}
				} else {
					SpeakManager.getInstance().speak(itemText);
				}
			}
		}
	}

	/**
	 * retrieve the textual content from the current selected item
	 *
	 * @return the current selected item's text
	 */
	public final String getCurrentItemText() {
		String result = "";
		if (this.selectedPosition != -1) {
			boolean enabled = SpeakManager.getInstance().isSerialNumberPrompt();
			boolean atStart = SpeakManager.getInstance()
					.isSerialNumberPromptAtFirst();
			CommonListAdapter adapter = (CommonListAdapter) getAdapter();
			int count = adapter.getCount();
			ListItem item = adapter.getItemData(this.selectedPosition);
			Resources res = getContext().getResources();
			String numStr = String.format(res.getString(StringIds.positionFormat),
					this.selectedPosition + 1, count);
			numStr = res.getString(StringIds.positionPrefix) + numStr;
			// The item can turn off the position prefix even when the global setting has it on.
			if (item.notToReportSerialNum()) {
				enabled = false;
			}
			result = item.getCommonSpeakString(getContext());
			if (result != null) {
				String gap = res.getString(StringIds.separator);
				if (enabled) {
					if (atStart) {
						result = numStr + gap + result;
					} else {
						// When the position comes last it still gets the separator first.
						result = gap + result + numStr;
					}
				}
			}
		}
		return result;
	}

	public final boolean moveToNext() {
		return isRecentlyPressed() || scrolling ? false : selectNext();
	}

	@Override
	public View getSelectedView() {
		return getViewAt(selectedPosition);
	}

	public final boolean moveToPrevious() {
		return isRecentlyPressed() || scrolling ? false : selectPrevious();
	}

	public final void clearHighlight() {
		if (!isRecentlyPressed() && !scrolling && this.selectedPosition != -1) {
			unhighlightSelected();
		}
	}

	public final void highlightWithDelay() {
		if (!isRecentlyPressed() && !scrolling && hasItems()) {
			highlightSelected();
			handler.postDelayed(new Runnable() {
				public void run() {
					longClickSelected();
				}
			}, 100);
		}
	}

	public final void scheduleLongClick() {
		if (!isRecentlyPressed() && !scrolling && hasItems()) {
			unhighlightSelected();
			handler.post(new Runnable() {
				public void run() {
					if (longClickListener != null) {
						longClickHandled = longClickListener
								.onItemLongClick(CommonListView.this,
										getSelectedItemView(),
										selectedPosition,
										getAdapter().getItemId(selectedPosition));
					}
				}
			});
		}
	}

	public final View getSelectedItemView() {
		return getViewAt(this.selectedPosition);
	}

	/**
	 * allow the given view to process user key input
	 */
	public final void unblockInput() {
		this.inputBlocked = false;
	}

	/**
	 * retrieve the current listener instance that is set for this view
	 *
	 * @return the position listener instance
	 */
	public final ItemShowingListener getPositionListener() {
		return this.positionListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// pageSize is -1 after setAdapter until the first draw with children. It is then set to
		// the number of visible children, and the page limits are derived from it. For example 8
		// children and 30 items give lastPage 3 and lastPageStart 24; 24 items give 2 and 16.
		if (pageSize < 0 && this.getChildCount() > 0) {
			pageSize = this.getChildCount();
			lastPage = (getAdapter().getCount() - 1) / pageSize;
			lastPageStart = lastPage * pageSize;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (!this.inputBlocked) {
			result = handleKey(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (!this.inputBlocked) {
			result = handleKeyUp(keyCode, event);
		} else {
			// On this one device a center key release still gets through while input is blocked.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					&& "SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(AppUtil.getDeviceInfo())) {
				if (context instanceof ListTouchFormActivity) {
					((ListTouchFormActivity) context)
							.onKeyUp(keyCode, event);
				} else {
					result = handleKeyUp(keyCode, event);
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * @param adapter must be a CommonListAdapter or null
	 */
	@Override
	public final void setAdapter(ListAdapter adapter) {
		if (adapter != null && !(adapter instanceof CommonListAdapter)) {
			throw new IllegalArgumentException();
		}
		renewLock();
		super.setAdapter(adapter);
		// A negative value makes onDraw measure the page size again for the new adapter.
		pageSize = -1;
		// Reset before selectItem so that the -1 selection is applied without unhighlighting a
		// stale view.
		selectedPosition = -1;
		if (adapter != null) {
			selectItem(-1, true, true);
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					int count = adapter.getCount();
					// This runs before onDraw has measured the page size, pageSize is still -1
					// and the results come out negative.
					lastPage = count / pageSize;
					lastPageStart = lastPage * pageSize;
					if (count == 0) {
						selectedPosition = -1;
						clearSelection();
					} else if (selectedPosition > --count) {
						selectedPosition = -1;
						selectItem(0, false, false);
					}
				}
			});
		} else {
			selectItem(-1, true, true);
		}
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		keyHandler.setKeyListener(l);
	}

	/**
	 * set the items for the adapter to display by scrolling
	 *
	 * @param items the items to put into the adapter
	 */
	public final void setItems(List<? extends BaseListItem> items) {
		setAdapter(new CommonItemAdapter(getContext(), items));
	}

	/**
	 * set the listener for the positional changes
	 *
	 * @param listener the listener instance
	 */
	public final void setPositionListener(ItemShowingListener listener) {
		this.positionListener = listener;
	}

	/**
	 * set the listener for the scrolling changes
	 *
	 * @param listener the listener instance
	 */
	public final void setScrollListener(ScrollStopListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * set the listener for the item change
	 *
	 * @param listener the listener instance
	 */
	public final void setSelectionListener(ActionCallback listener) {
		this.selectionListener = listener;
	}
	
	/**
	 * Returns true only when the list actually scrolled. At an edge, a drag that is larger than
	 * the velocity announces the edge instead.
	 */
	public final boolean scrollByDelta(final int velocity, final int delta) {
		boolean result = false;
		if (this.selectedPosition == -1 && getAdapter().getCount() > 0) {
			selectAndShow(0);
		}
		if (!isRecentlyPressed() && delta != 0) {
			renewLock();
			final int edgeStatus = getEdgeStatus(delta);
			if (edgeStatus == 0) {
				scrollSelection(delta);
				result = true;
			} else if (Math.abs(delta) > Math.abs(velocity)) {
				final boolean scrollUp = edgeStatus != 2;
				announceSelection(scrollUp);
			}
			postSelectionCheck();
		}
		return result;
	}
	
	/**
	 * set the selected item position
	 * 
	 * @param position
	 *            the order to locate the item content to select
	 * @param speak
	 *            should the caller request for playing the item
	 * @param playSound
	 *            should the caller request for playing the switch sound
	 */
	public final void selectItem(final int position, boolean speak,
			boolean playSound) {
		final int previous = this.selectedPosition;
		final boolean wasScrolling = this.scrolling;
		final ActionCallback listener = this.selectionListener;
		AppUtil.playFeedback(this.context);
		// An invalid position is ignored entirely, with no sound or speech.
		if (isValidPosition(position)) {
			if (previous != position) {
				if (previous != -1) {
					unhighlightView(getSelectedItemView());
				}
				this.selectedPosition = position;
				if (position != -1) {
					View currentSelected = getSelectedItemView();
					// During single-press scrolling, items are passed over without highlighting;
					// multi-press still highlights them.
					if (!wasScrolling || isMultiPress()) {
						highlightView(currentSelected);
					}
					if (listener != null) {
						listener.onAction();
					}
				}
			}
			if (playSound) {
				SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
			// The current scrolling flag is checked, not the earlier snapshot, so speech stays
			// muted for as long as scrolling continues.
			if (speak && !this.scrolling) {
				speakCurrentItem();
			}
		}
	}

	/**
	 * The adapter is told about the focus even when the view is not on screen.
	 */
	final void highlightView(View v) {
		CommonListAdapter adapter = (CommonListAdapter) getAdapter();
		adapter.onItemFocused(getContext(), selectedPosition, v);
		if (null != v) {
			this.savedItemBackground = v.getBackground();
			if (null == this.savedItemBackground) {
				this.savedItemBackground = defaultBackground;
			}
			v.setBackgroundDrawable(this.focusedDrawable);
		}
	}
}
