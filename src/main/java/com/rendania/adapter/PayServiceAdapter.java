/*
 * Lists paid service packages with name and price and marks at most one as chosen. A Boolean list
 * that runs in step with the packages records the mark for each row. toggleSelection moves that
 * mark and refreshes the list, and bindView reads it when drawing each row.
 */
package com.rendania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.mh.library.bean.PayServiceBean;

import java.util.List;
import java.util.Vector;

public class PayServiceAdapter extends ViewHolderAdapter {
    /**
     * Index of the marked row, or -1 while nothing has been chosen.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    /**
     * One entry per package, filled with false in the constructor; packages added to the list
     * later have no entry, and binding them would fail.
     */
    private Vector<Boolean> checkedStates;
    private List<PayServiceBean> payServices;
    private Activity activity;

    public PayServiceAdapter(Activity activity, List<PayServiceBean> payServices) {
        super(activity);
        this.activity = activity;
        this.payServices = payServices;
        this.inflater = LayoutInflater.from(activity);
        this.checkedStates = new Vector();

        for (int i = 0; i < payServices.size(); ++i) {
            this.checkedStates.add(Boolean.valueOf(false));
        }

    }

    /**
     * Counts payServices, not the parent's items, which this class never sets.
     */
    public int getCount() {
        return this.payServices.size();
    }

    protected ViewHolderAdapter.HolderBase createHolder(View v) {
        PayServiceAdapter.PayServiceHolder holder = new PayServiceAdapter.PayServiceHolder();
        holder.modelName = (TextView) v.findViewById(R.id.tv_demodel);
        holder.markView = (TextView) v.findViewById(R.id.tv_pay_mark);
        holder.priceView = (TextView) v.findViewById(R.id.tv_demodel_money);
        return holder;
    }

    protected void bindView(View convertView, Object model, ViewHolderAdapter.HolderBase viewHolder, int position) {
        PayServiceAdapter.PayServiceHolder holder = (PayServiceAdapter.PayServiceHolder) viewHolder;
        // When the pack name is the empty string, the name and price views are left as they are.
        if (!"".equals(this.payServices.get(position).getPackName())) {
            holder.modelName.setText(this.payServices.get(position).getPackName());
            holder.priceView.setText(this.payServices.get(position).getPrice() + "");
        }
        if (this.checkedStates.elementAt(position).booleanValue()) {
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.markView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the old mark, then flips the new row. With row 2 marked, toggling 3 clears 2 and sets
     * 3; toggling 2 again clears it, then flips it back to true, so a row cannot be unmarked this
     * way.
     */
    public void toggleSelection(int position) {
        if (this.selectedPosition != -1) {
            this.checkedStates.setElementAt(Boolean.valueOf(false), this.selectedPosition);
        }

        this.checkedStates.setElementAt(Boolean.valueOf(!this.checkedStates.elementAt(position).booleanValue()), position);
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    protected int getLayoutId() {
        return R.layout.item;
    }

    private class PayServiceHolder extends ViewHolderAdapter.HolderBase {
        private TextView modelName;
        private TextView markView;
        private TextView priceView;

        private PayServiceHolder() {
        }
    }
}
