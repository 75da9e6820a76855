package net.callalin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.callalin.activity.WebViewActivity;

public class Helper {

	/**
	 * Opens the web view screen on the given page.
	 */
	public static void loadWebViewWithUrl(Context context, String url) {
		Intent i = new Intent(context, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("url", url);
		i.putExtras(b);
		context.startActivity(i);
	}
}
