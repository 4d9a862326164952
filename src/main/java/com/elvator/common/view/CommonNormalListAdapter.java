/*
 * Base adapter for CommonNormalListView. getView rejects any other parent with
 * IllegalArgumentException and otherwise hands the row to the subclass's createView. getItem
 * returns getItemData, which yields null unless a subclass overrides it.
 */
package com.elvator.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CommonNormalListAdapter extends BaseAdapter {
   public abstract View createView(int position, View convertView, ViewGroup parent);

   public ListItem getItemData(int position) {
      return null;
   }

   @Override
   public Object getItem(int position) {
      return this.getItemData(position);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      if(!(parent instanceof CommonNormalListView)) {
         throw new IllegalArgumentException("CommonNormalListAdapter can only used by CommonNormalListView!");
      } else {
         return this.createView(position, convertView, parent);
      }
   }
}
