/*
 * Declares what a scrolling table view needs from its data source: row and column counts, cell
 * views and their view types, header and per-row widths, heights, the left and right navigation
 * controls, data-set observers, and stepping to the next or previous time stage.
 */
package com.talriza.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public interface TableAdapter {
	
	boolean allowNavigateLeft();

    boolean allowNavigateRight();
	
	TextView getNavigationTextview();
	
	ImageButton getNavigationButton();
	
	TextView getUnableNavigateTextview();
	
	ImageView getUnableNavigateIcon();
	
	View getView(int curRow, int curColumn, View convertView, ViewGroup parent);
	
	void setChannelCellBackground(View convertView, boolean isPlaying);
	
	int getRowCount();
	
	int getColumnCount();
	
	int getItemViewType(int row, int column);
	
	int getViewTypeCount();
	
	int[] getHeaderWidths();
	
	int[] getWidthsByRow(int row);
	
	int getTotalHeaderColumn();
	
	int[] getHeights();
	
	int getHeaderHeight();
	
	int getWidth(int column);
	
	int getHeight(int row);
	
	int getCurrentRowByView(View view);
	
	void registerDataSetObserver(DataSetObserver observer);
	
	void unregisterDataSetObserver(DataSetObserver observer);
	
	void initNextTimeStage();
	
	void initPreviousTimeStage();

	/**
	 * A fixed view type value of -1, outside the non-negative range of type indexes.
	 */
	public static final int IGNORE_ITEM_VIEW_TYPE = -1;
	
}
