/*
 * Stand-in for the NexPlayer SDK's video renderer view: draws nothing. Bound to a player by init,
 * it takes the video size when that player starts, passes onVideoRenderCreate on to the post
 * listener and tells its own listener (first creation, video size, view size).
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class NexVideoRenderer extends View {

	public interface IListener {
		void onFirstVideoRenderCreate();
		void onVideoSizeChanged();
		void onSizeChanged();
		void onDisplayedRectChanged();
	}

	private IListener mListener;
	private NexPlayer.IVideoRendererListener mPostListener;
	private boolean mCreated;
	private int mVideoWidth;
	private int mVideoHeight;

	public NexVideoRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(IListener listener) {
		mListener = listener;
	}

	public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
		mPostListener = listener;
	}

	public void init(NexPlayer player) {
		player.mRenderer = this;
	}

	void videoCreated(NexPlayer player, int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		mPostListener.onVideoRenderCreate(player, width, height, null);
		if (!mCreated) {
			mCreated = true;
			mListener.onFirstVideoRenderCreate();
		}
		mListener.onVideoSizeChanged();
	}

	public void getVideoSize(Point size) {
		size.set(mVideoWidth, mVideoHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mListener.onSizeChanged();
	}

	// Nothing is drawn, so pixel format, secure surface, output rectangle and clearing change nothing.

	public void setScreenPixelFormat(int format) {
	}

	public void setSurfaceSecure(boolean secure) {
	}

	public void setOutputPos(int left, int top, int width, int height) {
	}

	public void clearCanvas() {
	}
}
