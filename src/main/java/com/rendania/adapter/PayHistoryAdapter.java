/*
 * Backs an ExpandableListView of payment history. Each group is one PayServiceHistory shown as a
 * year header with an expand arrow, and its children are the content entries at the same index in
 * a parallel list. The framework asks for counts, then calls getGroupView and getChildView. These
 * recycle rows through view holders stored in the view tags and read their data back through
 * getGroup and getChild.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.mh.library.bean.PayServiceHistory;

import java.util.ArrayList;
import java.util.List;

public class PayHistoryAdapter extends BaseExpandableListAdapter {

    private ArrayList<PayServiceHistory> groups;
    /**
     * Parallel to groups: entry i holds the children of group i, so both lists must have the same
     * length and order. getChildrenCount fails for a group that has no entry here.
     */
    private ArrayList<List<PayServiceHistory.Content>> childItems;
    private Context context;
    private LayoutInflater inflater;

    public PayHistoryAdapter(Context context,
                             ArrayList<PayServiceHistory> groups,
                             ArrayList<List<PayServiceHistory.Content>> childItems) {
        this.context = context;
        this.groups = groups;
        this.childItems=childItems;
        // The inflater is built once here and reused for every group and child row.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so two different groups can return the same
        // child id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.group, null);

            holder.yearView = (TextView) convertView.findViewById(R.id.tv_group);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The group header text is the year of that history entry.
        holder.yearView.setText(((PayServiceHistory) getGroup(groupPosition)).getYear());

        // The arrow is reset from isExpanded on every bind, so a recycled header does not keep the
        // icon of the group it showed before.
        if (isExpanded){
            holder.arrowView.setImageResource(R.drawable.expanded);
        }
        else{
            holder.arrowView.setImageResource(R.drawable.collapse);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_history, null);

            holder.packageNameView = (TextView) convertView.findViewById(R.id.tv_packageName);
            holder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_totalPrice);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_endtime1);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_endtime2);
            holder.orderCodeView = (TextView) convertView.findViewById(R.id.tv_order_code);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The end time is split on spaces. The part before the first space goes to the first time
        // view and the next part to the second, so "D T" yields "D" and "T". The value needs at
        // least one space, or times[1] is out of range.
        String[] times = ((PayServiceHistory.Content)getChild(groupPosition, childPosition)).getEndTime().split(" ");
        holder.packageNameView.setText(((PayServiceHistory.Content)getChild(groupPosition, childPosition)).getPackageName());
        // The total price is shown with a leading minus sign, so 30 is shown as -30.
        holder.totalPriceView.setText("-"+((PayServiceHistory.Content)getChild(groupPosition, childPosition)).getTotalPrice());
        holder.startTimeView.setText(times[0]);
        holder.endTimeView.setText(times[1]);
        // The order code is shown after a fixed label.
        holder.orderCodeView.setText("订单编号："+((PayServiceHistory.Content)getChild(groupPosition, childPosition)).getOrderCode());

        return convertView;
    }

    class GroupViewHolder {
        TextView yearView;
        ImageView arrowView;
    }

    class ChildViewHolder {
        TextView packageNameView;
        TextView totalPriceView;
        TextView startTimeView;
        TextView endTimeView;
        TextView orderCodeView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row be selected and receive child click events.
        return true;
    }

}
