/*
 * Shows a title-less popup with two choices. "Later" records a deferral flag in shared
 * preferences, while "Begin" opens the first Jinni fragment; either choice then closes the popup.
 * Back cancels it, but touching outside does not.
 */
package com.talriza.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.fragment.Frag_Jinni1;
import com.talriza.fragment.iFragment;

/**
 * Prompt offering to start the Jinni flow now or later. The context must be a TalriZa activity
 * for the begin button to work.
 */
public class JinniPopup extends Dialog {
	
	public JinniPopup(final Context context) {
		super(context);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.popup_jinni);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		
		Button later = (Button) findViewById(R.id.popup_jinni_btn_later);
		Button begin = (Button) findViewById(R.id.popup_jinni_btn_begin);
		
		later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit() writes the flag synchronously, so it is stored before the popup closes.
				SharedPreferences pref = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("jinni_later", true);
				editor.commit();
				JinniPopup.this.dismiss();
			}
		});
		
		begin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fragment is tagged with its class's simple name before the activity shows
				// it; the popup closes afterwards.
				iFragment fragment = new Frag_Jinni1();
				fragment.setiTag(Frag_Jinni1.class.getSimpleName());
				((TalriZa) context).show(fragment);
				JinniPopup.this.dismiss();
			}
		});
	}
}
