/*
 * Binds a flat list of tree elements to list rows, each showing an indented fold icon and a title.
 * getView reuses rows through a ViewHolder stored in each row's tag. It picks the icon from the
 * element's child and fold flags, and wires the title so a tap sends that element's id and title
 * back to the calling Activity and closes it. The two icon bitmaps are decoded once in the
 * constructor and shared by every row.
 */
package com.welvitor.app.treelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

import java.util.List;

public class LargeFaultTreeViewAdapter extends BaseAdapter {
    Context context;
    List<TreeElement> elements;
    LayoutInflater inflater;
    ViewHolder holder;

    private Bitmap mIconCollapse;
    private Bitmap mIconExpand;

    public LargeFaultTreeViewAdapter(Context context, List<TreeElement> elements) {
        super();
        this.context = context;
        this.elements = elements;
        // Decoding here rather than in getView means scrolling never decodes bitmaps; every row
        // reuses these two instances.
        mIconCollapse =
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.fold_ico_02);
        mIconExpand =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.open_ico_02);
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are cached in a holder set as the tag. A recycled row gets its holder back through
        // getTag.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tree_view_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.tree_view_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tree_view_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indent grows by 25 pixels per level: an element at level 2 gets a left padding of 50,
        // and one at level 0 gets none.
        holder.icon.setPadding(elements.get(position).getLevel() * 25, 0, 0, 0);
        holder.title.setText(elements.get(position).getTitle());
        holder.title.setTextSize(18);


        // A folded parent shows the expand icon and an open parent shows the collapse icon.
        if (elements.get(position).isHasChild()) {
            if (elements.get(position).isFold()) {
                holder.icon.setImageBitmap(mIconExpand);
            } else if (!elements.get(position).isFold()) {
                holder.icon.setImageBitmap(mIconCollapse);
            }
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // Leaves set the icon slot to INVISIBLE rather than GONE, so the slot still takes up
            // space and leaf titles line up with parent titles at the same level.
            holder.icon.setImageBitmap(mIconCollapse);
            holder.icon.setVisibility(View.INVISIBLE);
        }

        // Only a tap on the title, not the whole row, selects the element. The final position
        // captured here is the row's position when it was bound. The id and title are each stored
        // under two key names. The context must be an Activity, because it is cast to one to set
        // the result and finish.
        holder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TreeElement els = elements.get(position);
                if (els != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("RecoverReasonId", els.getId());
                    bundle.putString("RecoverReasonName", els.getTitle());
                    bundle.putString("value", els.getId());
                    bundle.putString("name", els.getTitle());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }

}
