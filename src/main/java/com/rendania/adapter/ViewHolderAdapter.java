/*
 * Generic BaseAdapter that reuses row views through a holder kept in the view tag. Subclasses give
 * the layout id, build the holder once per inflated view, and fill it in bindView for each row. A
 * Handler redraws the list on message 2 and sends every other message to onMessage.
 */
package com.rendania.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected List<String> labels;
    protected boolean notifyEnabled = true;
    protected Handler handler;

    public ViewHolderAdapter(Context context) {
        this.labels = new ArrayList(0);
        // The no-arg Handler binds to the Looper of the thread that builds the adapter, so
        // messages are handled on that thread.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // what == 2 redraws the list; any other what goes to onMessage.
                if (msg.what == 2) {
                    ViewHolderAdapter.this.notifyDataSetChanged();
                } else {
                    ViewHolderAdapter.this.onMessage(msg);
                }

            }
        };
        this.context = context;
    }

    protected abstract void bindView(View view, T item, ViewHolderAdapter<T>.HolderBase holder, int position);

    protected abstract ViewHolderAdapter<T>.HolderBase createHolder(View view);

    protected abstract int getLayoutId();

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns null for a null list or any index outside 0 to getCount()-1, so bindView may receive
     * a null item.
     */
    public T getItemAt(int position) {
        if (this.items == null) {
            return null;
        } else if (position > -1 && position < this.getCount()) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    public Object getItem(int position) {
        if (this.items == null) {
            return null;
        } else if (position > -1 && position < this.getCount()) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        T bean = this.getItemAt(position);
        ViewHolderAdapter.HolderBase holder = null;
        // A view with no tag is treated like a missing one: a fresh row is inflated and given a
        // new holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolderAdapter.HolderBase) convertView.getTag();
        } else {
            convertView = View.inflate(this.context, this.getLayoutId(), null);
            holder = this.createHolder(convertView);
            convertView.setTag(holder);
        }

        this.bindView(convertView, bean, holder, position);
        return convertView;
    }

    /**
     * No-op hook; subclasses override it to handle their own handler messages.
     */
    protected void onMessage(Message msg) {
    }

    protected class HolderBase {
        protected HolderBase() {
        }
    }
}
