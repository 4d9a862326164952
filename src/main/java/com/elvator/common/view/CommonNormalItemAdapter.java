/*
 * Binds a list of CommonListItem objects to rows built from five layouts. getItemViewType packs
 * the row shape into a number: it adds 1 for an icon and 2 for a description, and 4 takes
 * precedence for items that have a second description. That number indexes viewTypeLayouts.
 * createView reuses convertView only when its holder has the same type and otherwise inflates a
 * new row. It then fills the title, descriptions and icon, using CommonListItem defaults whenever
 * the item returns null for a background, font or icon size.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.DrawableIds;
import com.elvator.common.LayoutIds;

import java.util.List;

public final class CommonNormalItemAdapter extends CommonNormalListAdapter {
   /**
    * Indexed by view type 0 to 4, which is why getViewTypeCount returns 5.
    */
   protected static final int[] viewTypeLayouts;
   protected List<? extends CommonListItem> items = null;
   protected LayoutInflater inflater = null;
   private Context context = null;

   static {
      viewTypeLayouts = new int[]{LayoutIds.listItemTitle, LayoutIds.listItemIcon, LayoutIds.listItemDesc, LayoutIds.listItemIconDesc, LayoutIds.listItemIconDesc2};
   }

   public CommonNormalItemAdapter(Context context, List<? extends CommonListItem> items) {
      this.context = context;
      this.items = items;
      this.inflater = LayoutInflater.from(context);
   }

   /**
    * Returns the view's previous size in pixels and its default color. Returns null and changes
    * nothing when either argument is null. The new size is applied in pixels, not scaled units.
    */
   private static TextStyle applyFont(TextView view, TextStyle style) {
      TextStyle previous = null;
      if (view != null && style != null) {
         float oldSize = view.getTextSize();
         int oldColor = view.getTextColors().getDefaultColor();
         previous = new TextStyle(oldSize, oldColor);
         view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.size);
         view.setTextColor(style.color);
      }
      return previous;
   }

   @Override
   public final View createView(int position, View convertView, ViewGroup parent) {
      // A position at or beyond the count returns convertView untouched, which may be null.
      if (this.getCount() > position) {
         ItemViewHolder holder = null;
         CommonListItem item = this.items.get(position);
         int viewType = this.getItemViewType(position);
         boolean needInflate = true;
         if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
            // A holder of a different type has the wrong child views, so a new row is inflated
            // instead of reusing this one.
            if (holder.getViewType() == viewType) {
               needInflate = false;
            }
         }

         if (needInflate) {
            // attachToRoot is false because the ListView attaches the row itself, while the parent
            // still supplies the layout params.
            convertView = this.inflater.inflate(viewTypeLayouts[viewType], parent, false);
            holder = new ItemViewHolder(convertView);
            holder.setViewType(viewType);
            convertView.setTag(holder);
         }

         Drawable background = item.getBackground(this.context);
         convertView.setBackgroundDrawable(background == null ? CommonListItem.getDefBackground(this.context) : background);
         Object title = item.getTransFormedCommonTitle();
         holder.getTitleView().setText(title.toString());
         TextStyle titleFont = item.getTitleFont(this.context);
         TextStyle font = titleFont == null ? CommonListItem.getDefTitleFont(this.context) : titleFont;
         applyFont(holder.getTitleView(), font);

         // The view type counts down: 4 adds a second description, 2 and above a description, 1 and above an icon
         if (viewType == 4) {
            // Only type 4 gets this custom height, and types 0 to 3 keep the layout's height. Rows
            // are reused only by matching type, so this height stays on type 4 rows.
            convertView.getLayoutParams().height = item.getItemHeight2(this.context);
            // Setting the type to 3 makes the two checks below also fill the description and the
            // icon. Trace: 4 becomes 3, the description step makes it 1, and the decrement leaves
            // 0, so the icon is set. For type 2 the decrement gives -1 and no icon is set; for
            // type 1 it gives 0 and the icon is set.
            viewType = 3;
            holder.getDesc2View().setText(item.getCommonDescription2().toString());
            TextStyle desFont = item.getDesFont(this.context);
            TextStyle desStyle = desFont == null ? CommonListItem.getDefDesFont(this.context) : desFont;
            applyFont(holder.getDesc2View(), desStyle);
         }

         if (viewType - 2 >= 0) {
            viewType -= 2;
            holder.getDescView().setText(item.getCommonDescription().toString());
            TextStyle desFont = item.getDesFont(this.context);
            TextStyle desStyle = desFont == null ? CommonListItem.getDefDesFont(this.context) : desFont;
            applyFont(holder.getDescView(), desStyle);
         }

         if (--viewType >= 0) {
            ImageView iconView = holder.getIconView();
            Drawable icon;
            // The multi-select icon replaces the item's own icon.
            if (item.isMultiSelected()) {
               icon = this.context.getResources().getDrawable(DrawableIds.multiSelectedIcon);
            } else {
               icon = item.getCommonIcon(this.context);
            }

            // With no drawable, the resource id is tried instead. A missing id, such as -1 for a
            // type 4 row without an icon, throws NotFoundException, which is caught here.
            if (icon == null) {
               try {
                  icon = this.context.getResources().getDrawable(item.getCommonIconId());
               } catch (Resources.NotFoundException e) {
                  // leave the icon unset
               }
            }

            if (icon != null) {
               iconView.setImageDrawable(icon);
            }

            Rect iconSize = item.getIconSize(this.context);
            if (iconSize == null) {
               iconSize = CommonListItem.getDefIconSize(this.context);
            }

            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // Only the width and height of the Rect are used; its position is ignored.
            layoutParams.width = iconSize.width();
            layoutParams.height = iconSize.height();
         }
      }

      return convertView;
   }

   @Override
   public final ListItem getItemData(int position) {
      return this.items.get(position);
   }

   @Override
   public final int getCount() {
      // A null list counts as empty.
      return this.items != null?this.items.size():0;
   }

   @Override
   public final Object getItem(int position) {
      return this.getItemData(position);
   }

   @Override
   public final long getItemId(int position) {
      // Returns -1 for an out-of-range position or a null item.
      return this.getCount() > position && this.items.get(position) != null?this.items.get(position).itemId:-1L;
   }

   @Override
   public final int getItemViewType(int position) {
      CommonListItem item = this.items.get(position);
      int viewType;
      // Example: an item with no second description, the description "Call", icon id 5 and no
      // drawable gives 1 + 2 = 3, which is index 3 of viewTypeLayouts. The icon flag is 0 only
      // when the drawable is null and the id is -1.
      if(item.getCommonDescription2() != null && item.getCommonDescription2().toString().length() != 0) {
         viewType = 4;
      } else {
         int iconFlag = item.getCommonIcon(this.context) == null && item.getCommonIconId() == -1 ? 0 : 1;
         int descriptionFlag = item.getCommonDescription() != null && item.getCommonDescription().toString().length() != 0 ? 2 : 0;
         viewType = iconFlag + descriptionFlag;
      }

      return viewType;
   }

   @Override
   public final int getViewTypeCount() {
      return 5;
   }
}
