/*
 * Shows seven innovation category images and opens the matching web page in WebViewActivity when
 * one is tapped. initView, the CaActivity override, delegates to init. init inflates
 * innov_view_types and registers this activity as click listener on each image. onClick picks the
 * URL from WebViewAndRestUrls by the clicked view's id and passes it under the "url" extra.
 */
package net.callalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.util.Logger;
import net.callalin.util.WebViewAndRestUrls;

public class InnovationActivity extends CaActivity implements View.OnClickListener{

	ImageView ideasImg;
	ImageView inventionsImg; 
	ImageView talentsImg; 
	ImageView researchesImg; 
	ImageView projectsImg; 
	ImageView problemsImg; 
	ImageView storiesImg; 


	@Override
	public View initView(Bundle savedInstanceState){  
		View returnView = null; 
		try {
			returnView =  init(savedInstanceState); 
		} catch (Throwable x) {
			Logger.error(x);
		} 
		// Null when init fails; init logs its own errors.
		return returnView; 

	}

	/**
	 * Inflates the innovation types view and sets this activity as click listener of its images.
	 * @param savedInstanceState
	 * @return the inflated view, or null on error
	 */

	public View init(Bundle savedInstanceState){
		View returnView = null;
		try {
			// Inflated with no parent, so the caller decides where the view is attached.
			returnView =  LayoutInflater.from(this).inflate(R.layout.innov_view_types, null);
			ideasImg = (ImageView) returnView.findViewById(R.id.ideasImg); 
			// The activity itself is the listener, so all seven images share onClick and are told
			// apart by id.
			ideasImg.setOnClickListener(this);
			inventionsImg = (ImageView) returnView.findViewById(R.id.inventionsImg); 
			inventionsImg.setOnClickListener(this);
			talentsImg = (ImageView) returnView.findViewById(R.id.talentsImg); 
			talentsImg.setOnClickListener(this);
			researchesImg = (ImageView) returnView.findViewById(R.id.researchesImg); 
			researchesImg.setOnClickListener(this);
			projectsImg = (ImageView) returnView.findViewById(R.id.projectsImg); 
			projectsImg.setOnClickListener(this);
			problemsImg = (ImageView) returnView.findViewById(R.id.problemsImg); 
			problemsImg.setOnClickListener(this);
			storiesImg = (ImageView) returnView.findViewById(R.id.storiesImg); 
			storiesImg.setOnClickListener(this); 

		} catch (Throwable x) {
			Logger.error(x);
			// Discards a partly wired view, so callers get null rather than a view missing some
			// listeners.
			returnView = null;
		} 
		return returnView; 
	}

	/**
	 * Opens the web view page of the clicked innovation type.
	 * @param v the clicked image
	 */
	@Override
	public void onClick(View v) {
		try {
			Intent webviewIntent = new Intent(this, WebViewActivity.class); 
			Bundle bundle = new Bundle(); 
			// Each id maps to exactly one URL getter; the order of the cases does not matter.
			switch (v.getId()) {
			case R.id.ideasImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationIdeas());
				break;
			case R.id.talentsImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationTalents());
				break;  
			case R.id.inventionsImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationInventions());
				break; 
			case R.id.problemsImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationProblemSolving());
				break; 
			case R.id.researchesImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationResearch());
				break; 
			case R.id.storiesImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationSuccessStories());
				break; 
			case R.id.projectsImg:
				bundle.putString("url",WebViewAndRestUrls.getWebViewInnovationProjects());
				break; 
			default:
				break;
			}  
			// The bundle is attached after the switch, so whichever URL was chosen travels with
			// the intent.
			webviewIntent.putExtras(bundle);
			startActivity(webviewIntent); 
		} catch (Throwable x) {
			Logger.error(x);
		} 


	} 


}
