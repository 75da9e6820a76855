package net.callalin.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.callalin.R;
import net.callalin.activity.AlbumsActivity;
import net.callalin.activity.CreateEventActivity;
import net.callalin.activity.CreateGroupActivity;
import net.callalin.activity.HomeActivity;
import net.callalin.activity.LogoutActivity;
import net.callalin.activity.fragment.LeftMenuFragmentActivity;
import net.callalin.activity.fragment.PortfolioFragmentActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.service.FooterService;
import net.callalin.service.HeaderService;
import net.callalin.structure.FlyOutContainer;
import net.callalin.util.Helper;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

/**
 * Base screen: subclasses build the content in initView, which must contain a headerLayout holding
 * fragment_place and BtnSlide; a footerLayout is optional.
 */
public abstract class CaActivity extends FragmentActivity {
	private static CaActivity caActivity = null;
	Context context;
	int upX;
	int downX;
	private FlyOutContainer root;
	private ViewGroup tabBar;
	ViewGroup footer;
	private boolean portfolioFragment = false;

	public abstract View initView(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// With an id of 0 the user goes to HomeActivity and no views are built, so root,
			// tabBar and footer stay null and later handlers throw into their catch blocks.
			if (ApplicationManager.getId() == 0) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {

				caActivity = this;
				// The paused/resumed count is also updated here, not only in onResume.
				ApplicationManager.activityResumed();
				context = this;
				/*it displays the menu items such as
				 * User Menu
				 * Social Network Menu
				 * Innovation Menu*/
				root = (FlyOutContainer) this.getLayoutInflater().inflate(R.layout.main, null);
				/*It inflates and returns the view from the .xml file 
				 * based on request.*/
				View app = initView(savedInstanceState);
				/*It finds views of Header and footer.*/
				tabBar = (ViewGroup) app.findViewById(R.id.headerLayout);
				footer = (ViewGroup) app.findViewById(R.id.footerLayout);
				/*It finds header menu view.*/
				View menu = tabBar.findViewById(R.id.fragment_place);
				
				// The menu view must leave the header first, because a view can have only one
				// parent and root.addView would otherwise throw IllegalStateException.
				tabBar.removeView(menu);

				/*It loads header and footer view.*/
				HeaderService.loadHeader(tabBar);
				if (footer != null) {
					FooterService.loadFooter(context, footer);
				}
				/*for slide the menu view*/
				ImageView btnSlide = (ImageView) tabBar.findViewById(R.id.BtnSlide);
				btnSlide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleMenu(v);
					}
				});
				
				/*It adds menu and app view to root view*/
				root.addView(menu, 0);
				root.addView(app, 1);
				this.setContentView(root);
				
				// On recreation the fragment manager restores the menu fragment itself, so adding
				// it again would stack a second copy.
				if (savedInstanceState == null) {
					// Add the fragment on initial activity setup
					Fragment newFragment = new LeftMenuFragmentActivity();
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.fragment_place, newFragment);
					transaction.commit();
				}
				/*It gets the main layout view and attaches method to its view tree.*/
				final LinearLayout layout = (LinearLayout) root.findViewById(R.id.mainLayout);
				// This listener runs on every layout pass for the life of the activity.
				layout.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Example: root 1920 px, layout 1100 px gives 820, above the 100
								// px threshold, so the footer is hidden. The threshold is raw
								// pixels, not dp.
								int heightDiff = layout.getRootView().getHeight() - layout.getHeight();
								/*Based on screen consideration if soft keyboard is opened footer is not visible
								 * and vice versa.*/
								if (heightDiff > 100) {
									if (footer != null) {
										footer.setVisibility(View.GONE);
									}
								} else {
									if (footer != null) {
										footer.setVisibility(View.VISIBLE);
									}
								}
							}
						});
			}
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}
	
	/*for opening or closing menu view.*/
	public void toggleMenu(View v) {
		try {
			root.toggleMenu();
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}
	
	/*on-click event will be activated to identify from where the view has 
	 * been clicked.*/
	public void onSelectFragment(View view) {

		try {
			switch (view.getId()) {
			case R.id.portfolioLayout:
				Fragment newFragment = new PortfolioFragmentActivity();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				transaction.replace(R.id.fragment_place, newFragment);
				// Pressing back pops this replace and brings back the left menu fragment, using
				// the last two animations.
				transaction.addToBackStack(newFragment.getTag());
				transaction.commit();
				// While true, onBackPressed pops the portfolio fragment instead of just closing
				// the menu.
				portfolioFragment = true;
				break;
			case R.id.backBtn:
				portfolioFragment = false;
				// This calls the framework back handling directly, skipping this class's menu and
				// network checks.
				super.onBackPressed();
			default:
				break;
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			// An open menu with no portfolio showing is only closed; the back press goes no
			// further.
			if (root.getMenuCurrentState().equals(FlyOutContainer.MenuState.OPEN) && !portfolioFragment) {
				// menu is open so close it
				root.toggleMenu(false);
			} else {
				// While offline the back press is ignored.
				if (RestClient.isNetworkOnline(this)) {
					portfolioFragment = false;
					super.onBackPressed();
				}
			}
		} catch (Throwable ex) {
			Logger.error(ex);
		}

	}
	@Override
	protected void onResume() {
		try {
			super.onResume();
			if (!SharedPreferencesManager.isLoggedIn()) {
				finish();
			} else {
				ApplicationManager.activityResumed();
				// Cookies are synced when the screen is left and sync stops while it is visible.
				CookieSyncManager.getInstance().stopSync();
			}
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			ApplicationManager.activityPaused();
			CookieSyncManager.getInstance().sync();
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}
	
	/*Based on device configuration it sets visibility of footer
	 * (the footer is hidden while the hardware keyboard is exposed and shown when it is hidden)*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// KEYBOARDHIDDEN_UNDEFINED leaves the footer as it is.
			if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
				footer.setVisibility(View.GONE);
			} else if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
				footer.setVisibility(View.VISIBLE);
			}
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}

	/*Opens web view page for different menu items based on its view id.*/
	public void onLeftMenuLayoutClick(View view) {
		try {
			/*Toggles menu (opens or close based on user interaction)*/
			root.toggleMenu();
			switch (view.getId()) {
			case R.id.userMenuLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewProfileWall());
				break;
			case R.id.userImage:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewProfileWall());
				break;
			case R.id.userName:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewProfileWall());
				break;
			case R.id.newsFeedMenuLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewNewsfeed());
				break;
			case R.id.eventMenuLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewMyEvents());
				break;
			case R.id.createEventMenuLayout:
				Intent createEventIntent = new Intent(context, CreateEventActivity.class);
				context.startActivity(createEventIntent);
				break;
			case R.id.groupMenuLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewMyGroups());
				break;
			case R.id.createGroupMenuLayout:
				Intent createGroupIntent = new Intent(context, CreateGroupActivity.class);
				context.startActivity(createGroupIntent);
				break;
			case R.id.friendMenuLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewMyFriends());
				break;
			case R.id.albumMenuLayout:
				context.startActivity(new Intent(context, AlbumsActivity.class));
				break;
			case R.id.messageMenuLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewMessageInbox());
				break;
			case R.id.logout:
				Intent logoutIntent = new Intent(context,
						LogoutActivity.class);
				logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				logoutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// This screen is finished before LogoutActivity starts, so it does not stay in the
				// back stack.
				this.finish();
				startActivity(logoutIntent);
				break;
			case R.id.ideaLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMyIdeas());
				break;
			case R.id.talentLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMyTalents());
				break;
			case R.id.inventionLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMyInventions());
				break;
			case R.id.researchLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMyResearches());
				break;
			case R.id.projectLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMyProjects());
				break;
			case R.id.problemLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMyProblems());
				break;
			case R.id.storiesLayout:
				Helper.loadWebViewWithUrl(context, WebViewAndRestUrls.getWebViewInnovationMySuccessStories());
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Returns null before the first onCreate or onStart and after the onStop of the screen it holds.
	 */
	public static CaActivity instance() {
		return caActivity;
	}

	public ViewGroup getTabBar() {
		return tabBar;
	}

	public void setTabBar(ViewGroup tabBar) {
		this.tabBar = tabBar;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug("CaActivity onStart");

		caActivity = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The screen that replaced this one may already be the instance.
		if (caActivity == this) {
			caActivity = null;
		}
	}

	public FlyOutContainer getRoot() {
		return root;
	}

	public void setRoot(FlyOutContainer root) {
		this.root = root;
	}

	public boolean isPortfolioFragment() {
		return portfolioFragment;
	}

	public void setPortfolioFragment(boolean portfolioFragment) {
		this.portfolioFragment = portfolioFragment;
	}
}
