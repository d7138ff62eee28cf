/*
 * Routes the links a WebView tries to open. Web, file, data, about and javascript addresses load
 * in the view itself. Any other scheme is sent out as a VIEW intent to whichever app handles it.
 * Both overrides of shouldOverrideUrlLoading pass the address to handleUrl.
 */
package com.lordalix.picbazr.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the WebView that shows them. Other schemes (tel:, mailto:, market:,
 * intent: ...) are handed to the app that handles them.
 */
public class svWebview extends WebViewClient
{
	public svWebview()
	{
		super();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return handleUrl(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		if(request == null || request.getUrl() == null)
			return false;
		return handleUrl(view, request.getUrl().toString());
	}

	private boolean handleUrl(WebView view, String url)
	{
		if(url == null)
			return false;
		// The scheme is lower-cased so the test below also matches forms such as HTTPS: or Http:.
		String lower = url.toLowerCase();
		if(lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
				|| lower.startsWith("data:") || lower.startsWith("about:") || lower.startsWith("javascript:"))
			return false;
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// A start from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, and the
			// view's context may be such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Answers true even when no app accepted the intent, so the WebView never tries to load
		// the unknown scheme itself.
		return true;
	}
}
