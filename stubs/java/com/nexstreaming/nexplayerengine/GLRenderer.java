/*
 * Stand-in for the NexPlayer SDK's OpenGL renderer view: draws nothing. It reports its size to its
 * listener as the GL surface size, and a render request consumes the re-init and clear flags.
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.view.View;

public class GLRenderer extends View {

	public interface IListener {
		void onGLChangeSurfaceSize(int width, int height);
	}

	public boolean mReInitRenderer;
	public boolean mClearScreen;
	private final IListener mListener;

	public GLRenderer(Context context, NexPlayer player, IListener listener, int colorDepth) {
		super(context);
		mListener = listener;
	}

	public void requestRender() {
		mReInitRenderer = false;
		mClearScreen = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mListener.onGLChangeSurfaceSize(w, h);
	}
}
