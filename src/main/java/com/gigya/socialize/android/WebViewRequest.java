/*
 * Represents one web-view UI request (login, add connection, or their UI variants) and relays the
 * web UI's outcome to listeners. The constructor registers the request in GSAPI.webViewRequests
 * under its hash code, and send() starts GSWebViewActivity with that same key as the "rid" extra.
 * The notify methods call the response listener, then the UI listener and, for login and
 * connections, the API-wide event listener, and then close the activity chain through
 * closeActivity. A child request linked with setParentRequest shares its parent's logger and
 * closes its parent when it closes.
 */
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gigya.socialize.GSLogger;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSConnectUIListener;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSUIListener;
import com.gigya.socialize.android.event.WebViewListener;

public class WebViewRequest
{
	//Fields

	public WebViewListener webViewListener;

	/**
	 * Key under which this request is stored in GSAPI.webViewRequests and passed to the activity
	 * as "rid"; taken from hashCode() once in the constructor.
	 */
	protected int id;	//HashCode
	protected GSAPI api;
	protected WebViewRequestType type;
	protected GSObject params;
	protected GSUIListener uiListener;
	protected GSResponseListener responseListener;
	/**
	 * Starts true so that a close with no prior login, connection or error is reported as a
	 * cancellation; the login, connection and error notify methods set it to false through
	 * closeActivity(false).
	 */
	protected boolean canceled = true;
	protected Object context = null;
	protected Activity activity = null;
	/**
	 * Set by setParentRequest; when present, closing this request also closes the parent and every
	 * request above it.
	 */
	private WebViewRequest parentRequest = null;
	public GSLogger logger = new GSLogger();
	
	//Constructor

	protected WebViewRequest(WebViewRequestType type, GSAPI api, GSObject params, GSUIListener uiListener, GSResponseListener responseListener, Object context)
	{
		this.type = type;
		this.api = api;
		this.uiListener = uiListener;
		this.responseListener = responseListener;
		this.context = context;
		this.params = params;
		
		// The request is in the shared map from construction onward under this key, which send()
		// hands to the activity.
		this.id = this.hashCode();
		
		logger.writeFormat("WebViewRequest:\n\ttype=%s\n\tparams=%s", type, params);
		
		//Add this request to the map of active requests.
		GSAPI.webViewRequests.put(this.id, this);
	}
	
	//Events Methods

	protected void closeActivity(boolean canceled) 
	{
		// Records the outcome first so a later notifyClose reports it, then finishes this activity
		// and walks up the parent chain, each parent receiving the same canceled flag.
		this.canceled = canceled;

		if (this.activity != null)
			this.activity.finish();

		if (this.parentRequest != null)
			this.parentRequest.closeActivity(canceled);
	}

	protected WebViewRequest getParentRequest()
	{
		return this.parentRequest;
	}
	
	protected void notifyClose()
	{
		if (this.uiListener != null)
		{
			// Calling run() rather than start() executes the runnable on the current thread, so
			// every listener in this class is invoked synchronously and in the order written.
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.uiListener.onClose(WebViewRequest.this.canceled, WebViewRequest.this.context);
				}
			}).run();
		}

		// A response is built only for a cancelled close, with error code 200001, the request type
		// as method name and the original params; after a successful notify the flag is false and
		// only onClose fires.
		if ((this.responseListener != null) && (this.canceled))
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.responseListener.onGSResponse(WebViewRequest.this.type.toString(), 
																	  new GSResponse(WebViewRequest.this.type.toString(), 
																			  		 WebViewRequest.this.params,
																			  		 200001,
																			  		 null),
																	  WebViewRequest.this.context);
				}
			}).run();
		}
	}

	protected void notifyConnectionAdded(final String provider, final GSResponse response)
	{
		if (this.responseListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.responseListener.onGSResponse("addConnection", response, WebViewRequest.this.context);
				}
			}).run();
		}
		
		// The cast requires the UI listener of this request to be a GSConnectUIListener; any other
		// listener type throws ClassCastException here.
		if (this.uiListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					((GSConnectUIListener)WebViewRequest.this.uiListener).onConnectionAdded(provider, response.getData(), WebViewRequest.this.context);
				}
			}).run();
		}

		if (this.api.eventListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.api.eventListener.onConnectionAdded(provider, response.getData(), WebViewRequest.this.context);
				}
			}).run();
		}

		// Closing with false marks the request as not cancelled, so a following notifyClose skips
		// the built cancel response.
		this.closeActivity(false);
	}

	protected void notifyError(int errorCode, String errorMessage, GSObject data)
	{
		notifyError(errorCode, errorMessage, null, data);
	}
	
	protected void notifyError(int errorCode, String errorMessage, String errorDetails, GSObject data)
	{
		// Renames x_regToken to regToken in place, so the caller's data object is changed; for
		// example {x_regToken: "abc"} becomes {regToken: "abc"}.
		if (data != null)
		{
			String regToken = data.getString("x_regToken", null);
			if(regToken != null)
			{
				data.put("regToken", regToken);
				data.remove("x_regToken");
			}
		}
		logger.writeFormat("Error from web UI. code=%s, message=%s log=%s", errorCode, errorMessage, this.logger.toString());
		
		// The method name in the response and in the listener call is the lower-cased type, e.g.
		// showLoginUI becomes showloginui; the logger is attached so the accumulated log travels
		// with the error.
		final GSResponse errorRespone = new GSResponse(type.toString().toLowerCase(), data, errorCode, errorMessage, errorDetails, logger);
		
		if (this.responseListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					String type = WebViewRequest.this.type.toString().toLowerCase(); 
					WebViewRequest.this.responseListener.onGSResponse(type, errorRespone, WebViewRequest.this.context);
				}
			}).run();
		}
		
		if (this.uiListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.uiListener.onError(errorRespone, WebViewRequest.this.context);
				}
			}).run();
		}
		
		this.closeActivity(false);
	}
	
	protected void notifyLoad()
	{
		if (this.uiListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.uiListener.onLoad(WebViewRequest.this.context);
				}
			}).run();
		}

	}

	protected void notifyLogin(final String provider, final GSResponse response)
	{		
		if (this.responseListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.responseListener.onGSResponse("login", response, WebViewRequest.this.context);
				}
			}).run();
		}
		
		// As in notifyConnectionAdded, the UI listener must be a GSLoginUIListener for this cast
		// to succeed.
		if (this.uiListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					((GSLoginUIListener)WebViewRequest.this.uiListener).onLogin(provider, response.getData(), WebViewRequest.this.context);
				}
			}).run();

		}

		if (this.api.eventListener != null)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					WebViewRequest.this.api.eventListener.onLogin(provider, response.getData(), WebViewRequest.this.context);
				}
			}).run();
		}

		this.closeActivity(false);
	}

	protected void notifyPageFinished(final WebView view, final String url)
	{
		if(this.webViewListener != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					WebViewRequest.this.webViewListener.onPageFinished(view, url);
				}
			}).run();
		}
	}
	
	//Methods

	protected void onResult(GSObject result)
	{
		logger.writeFormat("WebViewRequest.onResult: %s", result);
		// Result handling is delegated to the owning GSAPI, with this request passed as the
		// source.
		api.onWebViewResult(this, result);
	}
	
	protected void send()
	{
		//Open the GSWebViewActivity.

		Intent intent = new Intent(api.context, GSWebViewActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when api.context is not an Activity; starting an
		// activity from such a context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("rid", this.id);

		api.context.startActivity(intent);
	}
	
	protected void setParentRequest(WebViewRequest parentRequest)
	{
		this.parentRequest = parentRequest;
		// The child writes into the parent's logger, so one log covers the whole chain;
		// parentRequest must not be null.
		this.logger = parentRequest.logger;
	}
	
	//Enumeration

	protected enum WebViewRequestType { login, addConnection, showLoginUI, showAddConnectionsUI };
}
