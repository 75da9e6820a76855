/*
 * Wires the three buttons of a shared footer layout. Sponsor and search open a web view through
 * Helper at addresses from WebViewAndRestUrls, and the innovation button starts
 * InnovationActivity. Addresses are read when a button is clicked, not when the footer loads. An
 * exception while finding the views is logged and the view is returned unchanged, possibly with
 * only some buttons wired.
 */
package net.callalin.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.callalin.R;
import net.callalin.activity.InnovationActivity;
import net.callalin.util.Helper;
import net.callalin.util.Logger;
import net.callalin.util.WebViewAndRestUrls;

public class FooterService {

	public static View loadFooter(final Context context, View view) {
		try {		
			final LinearLayout innovationBtn = (LinearLayout) view.findViewById(R.id.innovationLayout);
			final LinearLayout sponsorBtn = (LinearLayout) view.findViewById(R.id.sponsorLayout);
			final LinearLayout searchBtn = (LinearLayout) view.findViewById(R.id.searchLayout);
			
			sponsorBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewSponsors());
				}
			});
			
			searchBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewSearch());
				}
			});
			
			innovationBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The activity starts from the clicked view's context rather than the context
					// passed to loadFooter.
					Intent intent = new Intent(v.getContext(), InnovationActivity.class);
					v.getContext().startActivity(intent);
				}
			});
		}catch(Exception ex) {
			Logger.error(ex);
		}
		
		return view;
	}
}
