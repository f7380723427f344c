/*
 * A tab header made of an icon and a label inflated from R.layout.tab. setViewStyle swaps the icon
 * and colours the label white for the default tab and gray otherwise.
 */
package com.talriza.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;

public class TabView extends LinearLayout {

	private Context context;
	private String text;
	private int rsc;
	private TextView name;
	private ImageView icon;
	
	public TabView(Context context, String text, int rsc) {
		super(context);
		this.context = context;
		this.text = text;
		this.rsc = rsc;
		
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		View view = inflater.inflate(R.layout.tab, this);
		
		icon = (ImageView) view.findViewById(R.id.tab_icon);
		icon.setImageResource(rsc);

		boolean isMobile = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("is_mobile", false);

		name = (TextView) view.findViewById(R.id.tab_text);
		// setTextSize(float) takes sp units, so labels are 13 sp on phones and 16 sp on tablets,
		// as set by the "is_mobile" preference.
		name.setTextSize(isMobile?13:16);
		name.setText(text);
	}
	
	public void setViewStyle(boolean isDefault, int rsc) {
		icon.setImageResource(rsc);
		name.setTextColor(isDefault ? Color.WHITE : Color.GRAY);
	}
}
