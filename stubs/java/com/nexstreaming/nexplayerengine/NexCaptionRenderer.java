/*
 * Stand-in for the NexPlayer SDK's CEA-608 caption view: draws nothing (the stand-in engine sends
 * no captions).
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.view.View;

public class NexCaptionRenderer extends View {

	public NexCaptionRenderer(Context context, int width, int height) {
		super(context);
	}

	public void setRenderArea(int left, int top, int width, int height) {
	}

	public void SetData(NexClosedCaption caption) {
	}
}
