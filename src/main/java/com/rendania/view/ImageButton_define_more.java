/*
 * Icon-above-label layout like ImageButton_define, but with no background set in code, so the
 * background from XML stays on this view.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public  class ImageButton_define_more extends LinearLayout{
	
	private ImageView icon;
	private TextView label;
	
	public ImageButton_define_more(Context context, AttributeSet attrs) {
		super(context, attrs);
			
		// The children also read this view's attrs; the setPadding calls after construction
		// override any padding those attrs gave them.
		icon = new ImageView(context,attrs);
		icon.setPadding(0, 0, 0, 0);
		label = new TextView(context,attrs);		
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setPadding(0, 5, 0, 0);
		
		this.setClickable(true);
		this.setFocusable(true);
		this.setOrientation(VERTICAL);		
		this.addView(icon);
		this.addView(label);
	}

}
