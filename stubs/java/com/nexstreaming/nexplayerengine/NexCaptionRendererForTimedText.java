/*
 * Stand-in for the NexPlayer SDK's timed-text caption view: draws nothing (the stand-in engine
 * sends no captions).
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class NexCaptionRendererForTimedText extends View {

	public NexCaptionRendererForTimedText(Context context) {
		super(context);
	}

	public void setScaleRatio(float ratio) {
	}

	public void setTextBoxOnLayout(Rect box) {
	}

	public void setData(NexClosedCaption caption) {
	}

	public void clear() {
	}
}
