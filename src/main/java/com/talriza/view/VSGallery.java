/*
 * Shows cover views in a horizontal gallery where the covers overlap, the centred cover is fully
 * opaque and every other cover is half transparent and turned in 3D. The layout asks for each
 * child's transformation on every pass, and that step does the work. It finds whether the child
 * sits at the centre, and if so passes the child's String tag to the main body fragment; otherwise
 * it rotates the child through the shared Camera. Touch handling swallows exceptions from the base
 * gallery, and fling and scroll motion are slowed before the base class uses them.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.fragment.Frag_VSMain;

/**
 * VSGallery shows the covers of the current selected category in horizontal order.
 * The cover at the center is the current selection and is reported to the main VOD fragment.
 * @Package com.talriza.view
 */
public class VSGallery extends Gallery {
	private final String TAG = VSGallery.class.getSimpleName();
	/**
	 * One Camera is shared by all children, so each use sits between save() and restore() to keep
	 * one child's rotation from leaking into the next.
	 */
	private final Camera mCamera = new Camera();
	private Context context;
	
	public VSGallery(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		// Without this flag the gallery never calls getChildStaticTransformation, so no child
		// would be dimmed or rotated.
		setStaticTransformationsEnabled(true);
		
	    SharedPreferences settings = context.getSharedPreferences("ExiteTV", 0);
        boolean isMobile = settings.getBoolean("is_mobile", false);
        float dens = settings.getFloat("screen_density", 1.0f);
        
        // Negative spacing makes neighbouring covers overlap, and the overlap grows with density.
        // For example, at density 2 a phone gets -40 - 40 = -80 px and a tablet gets -30 - 40 =
        // -70 px.
        if (isMobile){
        	setSpacing((int) (-40f - (20f * dens)));
        } else {
        	setSpacing((int) (-30f - (20f * dens)));
        }
        
	}
	
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		// The centre is taken inside the padding. For example, width 800 with 20 px padding on
		// each side gives (800 - 40) / 2 + 20 = 400.
		final int coverFlowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		// A child counts as centred when its midpoint is less than half its own width from the
		// gallery centre. For example, a 200 px child with left 250 has midpoint 350; 350 is 50
		// from 400, and 50 < 100, so it is centred.
		final boolean isCenter = Math.abs(childCenter - coverFlowCenter) < (child.getWidth() / 2);

		t.clear();

		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (isCenter) {
			child.setAlpha(1);
			try {
				// This runs on every transformation pass of the centred child. It does nothing if
				// the context is not a TalriZa, or if the body fragment is missing or not a
				// Frag_VSMain, because those exceptions are caught and ignored.
				Frag_VSMain frag = (Frag_VSMain) ((TalriZa) context).getSupportFragmentManager().findFragmentById(R.id.body_frag);
				frag.updateGallery((String) child.getTag());
			} catch (NullPointerException e) {} catch (ClassCastException e){}
		} else {
			child.setAlpha(0.5f);
			transformImageBitmap(child, t, coverFlowCenter < childCenter);
		}

		// Returning true tells the gallery to apply the matrix set in t.
		return true;
	}
	
	/**
	 * The flag is true when the child's midpoint lies right of the gallery centre, which gives a
	 * -40 degree turn; otherwise the turn is +40. Size comes from the layout params, not the
	 * measured size, so those params must hold real pixel values.
	 */
	private void transformImageBitmap(View child, Transformation t, boolean isLeft) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;

		// Pushing the camera 120 units away along z keeps the turned cover from looming over its
		// neighbours.
		mCamera.translate(0.0f, 0.0f, 120.0f);		
		mCamera.rotateY(isLeft ? -40 : 40);
		mCamera.getMatrix(imageMatrix);
		// Moving the child's centre to the origin before the camera matrix, and moving it back
		// after, makes the turn pivot on the child's centre instead of its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		imageMatrix.postTranslate(imageWidth / 2.0f, imageHeight / 2.0f);
		mCamera.restore();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// The result is ignored and exceptions are dropped, so this view always reports the
			// touch as handled.
			super.onTouchEvent(event);
		} catch (Exception e){}
		return true;
	}
	
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal speed is divided by 1.5 and vertical speed by 3. For example, a 3000 px/s
        // horizontal fling reaches the gallery as 2000 px/s.
        return super.onFling(e1, e2, velocityX / 1.5f, velocityY / 3.0f);
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX / 1.5f, distanceY / 3.0f);
    }
	
}
