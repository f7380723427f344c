/*
 * Builds an empty LinearLayout row; the constructor passes only the context to the superclass.
 */
package com.talriza.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.talriza.bean.Program;

public class ProgramListHolder extends LinearLayout {

	public ProgramListHolder(Context context, Program program) {
		super(context);
	}

}
