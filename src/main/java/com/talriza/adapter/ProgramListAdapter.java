/*
 * Shows a list of Program items. A new ProgramListHolder is built for each position, and rows
 * alternate between dark grey and black backgrounds.
 */
package com.talriza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talriza.bean.Program;
import com.talriza.view.ProgramListHolder;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = ProgramListAdapter.class.getSimpleName();
	
	private Context context;
	private AbsListView.LayoutParams params;
	
	public ProgramListAdapter(Context context, List<Program> programs) {
		super();
		this.context = context;
		this.programs = programs;
		this.params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	
	private List<Program> programs = new ArrayList<Program>();

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int pos) {
		return programs.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is not reused; every call builds a fresh holder for programs.get(pos) and
		// sets it to full width and content height.
		ProgramListHolder holder = new ProgramListHolder(context, programs.get(pos));
		holder.setLayoutParams(params);
		
		// Even positions get 0xff222222, an opaque dark grey, and odd positions get black. For
		// example, row 0 is grey and row 1 is black.
		if(pos%2==0){
			holder.setBackgroundColor(0xff222222);
		}else{
			holder.setBackgroundColor(Color.BLACK);
		}
		
		return holder;
	}
}
