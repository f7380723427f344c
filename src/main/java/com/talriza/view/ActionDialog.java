/*
 * Builds a title-less confirmation dialog from the dialog_action layout, with a message view and
 * yes/no buttons. Each constructor stores its arguments and then calls init, which reads them, so
 * the fields must be set before init runs. The message comes from either a plain string or a
 * string resource id. By default both buttons only dismiss the dialog. The text view and buttons
 * are public, so callers can change them after construction.
 */
package com.talriza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;

public class ActionDialog extends Dialog{

	private String msg;
	private int msgID;
	public TextView text;
	public Button noBtn, yesBtn;
	/**
	 * Chooses the message source for init: true uses msg, false uses the resource id msgID.
	 */
	private boolean isStringMsg;
	private String yesText, noText;
	private boolean cancelable;
	
	/**
	 * The message is a string resource id, which TextView.setText(int) resolves.
	 */
	public ActionDialog(Context context, boolean cancelable, int msgID, String yesText, String noText) {
		super(context);
		this.cancelable = cancelable;
		isStringMsg = false;
		this.msgID = msgID;
		this.yesText = yesText;
		this.noText = noText;
		init();
	}
	
	public ActionDialog(Context context, boolean cancelable, String msg, String yesText, String noText) {
		super(context);
		this.cancelable = cancelable;
		isStringMsg = true;
		this.msg = msg;
		this.yesText = yesText;
		this.noText = noText;
		init();
	}
	
	private void init(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_action);
		// The cancelable flag from the constructor decides whether back or an outside touch can
		// close the dialog.
		setCancelable(cancelable);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.1f;
		

		text = (TextView) findViewById(R.id.dialog_text);
		noBtn = (Button) findViewById(R.id.dialog_no);
		yesBtn = (Button) findViewById(R.id.dialog_yes);
		
		if(isStringMsg){
			text.setText(msg);
		}else{
			text.setText(msgID);
		}
		
		yesBtn.setText(yesText);
		
		// Without a "no" label the dialog shows only the "yes" button
		if(noText==null){
			noBtn.setVisibility(View.GONE);
		}else{
			noBtn.setText(noText);
		}
		
		// setOnClickListener replaces any earlier listener, so a caller that sets its own listener
		// on yesBtn or noBtn after construction drops this default dismiss.
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		noBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		WindowManager.LayoutParams params1 = getWindow().getAttributes();
		params1.dimAmount = 0.2f;
	}
}
