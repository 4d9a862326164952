/*
 * Turns recognized gestures into actions on one CommonListView. createGestureMap pairs each
 * gesture code with a handler. Taps, presses and line-switch touches select the row under the
 * finger, and a repeated touch on the selected row highlights or speaks it. Drags and flings
 * scroll, and a long press schedules a long click. The handlers share three fields: lastTouchTime
 * lets presses and drags suppress a following tap, lastClickTime limits how often highlighting
 * runs, and switchReady decides whether a touch on the selected row is announced. shouldIntercept
 * handles back and cursor gestures directly through GestureSettings and reports whether it
 * consumed them.
 */
package com.elvator.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.AppUtil;
import com.elvator.common.GestureSettings;
import com.elvator.common.SpeakManager;
import com.elvator.common.Util;
import com.elvator.common.gesture.GestureInfo;
import com.elvator.common.gesture.GestureListener;

public final class CommonListGestureDefiner extends SparseGestureMap
{
  /**
   * Never null once constructed, so every handler reads it without a check.
   */
  CommonListView listView;
  /**
   * Time of the last highlight started by a tap or double tap. Starting at 0 means the first
   * highlight always passes the 1000 ms check.
   */
  long lastClickTime = 0;
  /**
   * Set by ShowPressGesture and DragScrollGesture. TapGesture compares against it to drop any tap
   * that comes within 300 ms.
   */
  long lastTouchTime = 0;
  
  public CommonListGestureDefiner(CommonListView listView)
  {
    if (listView == null)
    {
      throw new IllegalArgumentException(
          "A CommonListView is needed for CommonListGestureDefiner " +
          "constructors.");
    }
    
    this.listView = listView;
  }

  @Override
  protected final SparseArray<GestureListener> createGestureMap()
  {
    // A new map is built on each call. Every handler is an inner instance, so all of them act on
    // this object's listView and fields.
    SparseArray<GestureListener> map = 
      new SparseArray<GestureListener>();
    
    map.put(20, new TapGesture());
    map.put(21, new DoubleTapGesture());
    map.put(22, new ShowPressGesture());
    map.put(23, new LongPressGesture());
    map.put(24, new HoverEndGesture());
    
    map.put(25, 
        new LineSwitchGesture());
    map.put(26, new DragScrollGesture());
    map.put(-11, new FlingUpGesture());
    map.put(-10, new FlingDownGesture());
    map.put(27, new ResetSwitchGesture());
    
    return map;
  }
  
  /**
   * True means the next LineSwitchGesture on the selected row is announced. It is cleared after
   * announcing or whenever a handler moves the selection. It is set again by ResetSwitchGesture,
   * or by a touch inside the list but below every row.
   */
  boolean switchReady = true;
  
  /**
   * Does nothing within 300 ms of the last ShowPressGesture or DragScrollGesture. A touch on the selected
   * row re-highlights it at most once per second; a touch elsewhere moves the selection to the row
   * under it.
   */
  private final class TapGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      // Math.abs keeps the check working even if the clock steps backwards.
      if (Math.abs(System.currentTimeMillis() - lastTouchTime) < 300)
      {
        return;
      }
      
      // Raw Y is in screen coordinates, which matches the getLocationOnScreen values it is
      // compared with below.
      float y = e.getRawY();
      
      boolean findChild = false;
      
      View child = listView.getSelectedView();
      if (child != null)
      {
        int[] topLeft = new int[2];
        child.getLocationOnScreen(topLeft);
        // Both edges count as inside, so a touch exactly on the border of the selected row still
        // highlights it.
        if (y >= topLeft[1] && y <= topLeft[1] + child.getHeight())
        {
          findChild = true;
        }
      }
      
      if (findChild)
      {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 1000)
        {
          lastClickTime = System.currentTimeMillis();
          listView.highlightWithDelay();
        }
      }
      else
      {
        findChild = false;
        
        int[] topLeft = new int[2];
        // The same array is reused for each child's position in the loop below.
        listView.getLocationOnScreen(topLeft);
        
        // Ignore touches outside the list bounds
        if (y < topLeft[1] || y > topLeft[1] + listView.getHeight())
        {
          return;  // Don't do anything with touch outside the view
        }
        else
        {
          // Select the child under the touch point
          for (int i = 0; i < listView.getChildCount(); ++i)
          {
            child = listView.getChildAt(i);
            child.getLocationOnScreen(topLeft);
            
            // Children are laid out top to bottom, so the first child whose bottom edge is at or
            // below the touch is the row under it. Example: with rows 100 px tall starting at
            // screen y 200, a touch at y 350 fails row 0 (bottom 300) and matches row 1 (bottom
            // 400).
            if (topLeft[1] + child.getHeight() >= y)
            {
              findChild = true;
              
              // The child index counts from the first visible row. Adding getFirstVisiblePosition
              // gives the adapter position, so child 1 with first visible 10 is position 11.
              int newSelectedPosition = i + listView.getFirstVisiblePosition();
              if (newSelectedPosition != listView.getSelectedPosition())
              {
                listView.selectPositionIfIdle(newSelectedPosition);
                // Cleared so that a LineSwitchGesture on the row just selected does not announce
                // it until ResetSwitchGesture runs.
                switchReady = false;
              }
              
              break;
            }
          }
          
          // Reached only when the touch is inside the list but below the last child's bottom.
          if (!findChild)
            switchReady = true;
        }
      }
    }
  }
  
  /**
   * Shares lastClickTime with TapGesture, so the two together highlight at most once per
   * second.
   */
  private final class DoubleTapGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      // Unlike TapGesture, this is not blocked by lastTouchTime and needs no position check.
      if (Math.abs(System.currentTimeMillis() - lastClickTime) > 1000)
      {
        lastClickTime = System.currentTimeMillis();
        listView.highlightWithDelay();
      }
    }
  }
  
  private final class ShowPressGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      // Stamped before the bounds check, so even a touch outside the list blocks TapGesture
      // for 300 ms.
      lastTouchTime = System.currentTimeMillis();
      
      float y = e.getRawY();
      boolean findChild = false;
      View child = null;
      
      int[] topLeft = new int[2];
      listView.getLocationOnScreen(topLeft);
      
      // Ignore touches outside the list bounds
      if (y < topLeft[1] || y > topLeft[1] + listView.getHeight())
      {
        return;  // Don't do anything with touch outside the view
      }
      else
      {
        // Select the child under the touch point
        for (int i = 0; i < listView.getChildCount(); ++i)
        {
          child = listView.getChildAt(i);
          child.getLocationOnScreen(topLeft);
          
          if (topLeft[1] + child.getHeight() >= y)
          {
            findChild = true;
            
            int newSelectedPosition = i + listView.getFirstVisiblePosition();
            if (newSelectedPosition != listView.getSelectedPosition())
            {
              listView.selectPositionIfIdle(newSelectedPosition);
              switchReady = false;
            }
            
            break;
          }
        }
        
        if (!findChild)
          switchReady = true;
      }
    }
  }
  
  /**
   * A touch on the selected row while switchReady is true announces that row once and clears the
   * flag. It will not repeat until the flag is set again. Any other touch selects the row under it
   * like ShowPressGesture.
   */
  private final class LineSwitchGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      float y = e.getRawY();
      boolean findChild = false;
      View child = listView.getSelectedView();
      if (child != null)
      {
        int[] topLeft = new int[2];
        child.getLocationOnScreen(topLeft);
        if (y >= topLeft[1] && y <= topLeft[1] + child.getHeight())
        {
          findChild = true;
        }
      }
      
      // When the touch is on the selected row but switchReady is false, control falls to the else
      // branch. Its loop finds that same row and changes nothing.
      if (findChild && switchReady)
      {
        // Haptic feedback and the line-switch effect play before the item is spoken.
        AppUtil.playFeedback(listView.getContext());
        
        SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
        listView.speakCurrentItem();
        // Cleared so that repeating the gesture on the same row speaks it only once.
        switchReady = false;
      }
      else
      {
        findChild = false;
        
        int[] topLeft = new int[2];
        listView.getLocationOnScreen(topLeft);
        
        // Ignore touches outside the list bounds
        if (y < topLeft[1] || y > topLeft[1] + listView.getHeight())
        {
          return;  // Don't do anything with touch outside the view
        }
        else
        {
          // Select the child under the touch point
          for (int i = 0; i < listView.getChildCount(); ++i)
          {
            child = listView.getChildAt(i);
            child.getLocationOnScreen(topLeft);
            
            if (topLeft[1] + child.getHeight() >= y)
            {
              findChild = true;
              
              int newSelectedPosition = i + listView.getFirstVisiblePosition();
              if (newSelectedPosition != listView.getSelectedPosition())
              {
                listView.selectPositionIfIdle(newSelectedPosition);
                switchReady = false;
              }
              
              break;
            }
          }
          
          if (!findChild)
            switchReady = true;
        }
      }
    }
  }
  
  private final class DragScrollGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      // Blocks TapGesture for 300 ms after this scroll.
      lastTouchTime = System.currentTimeMillis();
      
      // The casts truncate toward zero, so a delta of 2.7 scrolls 2 px and a delta of -2.7 scrolls
      // -2 px.
      listView.scrollByDelta(
          (int) gestureInfo.getDeltaX(), (int) gestureInfo.getDeltaY());
    }
  }
  
  private final class LongPressGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      listView.scheduleLongClick();
    }
  }

  private final class HoverEndGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      listView.clearHighlight();
    }
  }

  private final class FlingUpGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      // The signed vertical velocity is passed unchanged, so its sign carries the direction.
      listView.flingScroll(gestureInfo.getVelocityY());
    }
  }
  
  private final class FlingDownGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      listView.flingScroll(gestureInfo.getVelocityY());
    }
  }
  
  private final class ResetSwitchGesture implements GestureListener
  {
    @Override
    public void onGesture(MotionEvent e, GestureInfo gestureInfo)
    {
      // Re-arms the announcement for the selected row.
      switchReady = true;
    }
  }
  
  @Override
  public final boolean shouldIntercept(int gesture)
  {
    // The checks run in order: back, then backward, then forward. A back gesture whose context is
    // not an Activity is not consumed and is not tested as a cursor gesture, because the else-if
    // chain ends there and the method returns false.
    if (GestureSettings.getInstance().isBackGesture(gesture))
    {
      Context context = listView.getContext();
      if (context instanceof Activity)
      {
        ((Activity)context).onBackPressed();
        return true;
      }
    }
    else if (GestureSettings.getInstance().isCursorBackwardGesture(gesture))
    {
      // Once a cursor gesture matches, it is always reported as consumed.
      listView.moveToPrevious();
      return true;
    }
    else if (GestureSettings.getInstance().isCursorForwardGesture(gesture))
    {
      listView.moveToNext();
      return true;
    }
    
    return false;
  }
}
