/*
 * Uses a content provider's creation hook only to build and start a DxWebServer. Its data methods
 * do nothing and return 0 or null, so querying or changing data through this provider has no
 * effect.
 */
package com.brivolor.drmdlc.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class DxWebServerProvider extends ContentProvider {

	/**
	 * Stays null until onCreate runs; no method here stops the server.
	 */
	DxWebServer server;
	
	public DxWebServerProvider()
	{
		server = null;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		//Construct server on creation
		server = new DxWebServer();
		
		// Start server
		server.startServer();
		
		// Returning true reports to Android that the provider loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
