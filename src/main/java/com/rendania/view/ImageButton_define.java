/*
 * Clickable, focusable vertical layout with an icon above a label, both built from this view's own
 * XML attributes, over a fixed background drawable that replaces any background set in XML.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.jvdian.R;

public  class ImageButton_define extends LinearLayout{
	
	private ImageView icon;
	private TextView label;
	
	public ImageButton_define(Context context, AttributeSet attrs) {
		super(context, attrs);
			
		// Passing attrs to both children applies this view's XML attributes to the icon and the
		// label as well.
		icon = new ImageView(context,attrs);
		icon.setPadding(0, 0, 0, 0);
		label = new TextView(context,attrs);		
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		// Sets a 5px gap above the label text.
		label.setPadding(0, 5, 0, 0);
		
		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.pop_bottom_white_bg);
		this.setOrientation(VERTICAL);
		this.addView(icon);
		this.addView(label);
	}

}
