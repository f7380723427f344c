/*
 * Callback interface with a single notification that a fragment has been recycled.
 */
package com.talriza.util;

public interface FragmentRecycleListener {

	void onFragmentRecycled();
}
