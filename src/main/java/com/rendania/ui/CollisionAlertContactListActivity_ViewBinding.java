/*
 * Connects CollisionAlertContactListActivity to its layout. The constructor fills the four
 * annotated view fields and attaches listeners to the back text and the add icon; both forward to
 * onViewClicked. The title and icon ids come from the imported library R class, while the list id
 * comes from the app R class. unbind clears the fields and detaches both listeners, and a second
 * call throws.
 */
package com.rendania.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.library.R;

/**
 * Binds the views and click handlers annotated with {@link butterknife.BindView} and {@link butterknife.OnClick}
 * within {@link com.rendania.ui.CollisionAlertContactListActivity}.
 */
public class CollisionAlertContactListActivity_ViewBinding implements Unbinder {
    private CollisionAlertContactListActivity target;
    private View viewTitleBack;
    private View viewTitleRight;

    @UiThread
    public CollisionAlertContactListActivity_ViewBinding(CollisionAlertContactListActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click listener; castView then checks the view
        // type for the field and fails with the quoted text if it does not match.
        view = Utils.findRequiredView(source, R.id.tv_title_back, "field 'tvTitleBack' and method 'onViewClicked'");
        target.tvTitleBack = Utils.castView(view, R.id.tv_title_back, "field 'tvTitleBack'", TextView.class);
        viewTitleBack = view;
        // Debounced, so a fast double tap on back or add reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
        target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        viewTitleRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The list id is qualified with the app R class, unlike the other ids in this constructor.
        target.recyCollisionContact = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.recy_collision_contact, "field 'recyCollisionContact'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CollisionAlertContactListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleBack = null;
        target.tvTitleCenter = null;
        target.ivTitleRight = null;
        target.recyCollisionContact = null;

        // Listeners are detached before the view references are dropped, so these views no longer
        // call into the unbound activity.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
    }
}
