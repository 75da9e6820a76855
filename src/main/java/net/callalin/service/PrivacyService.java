/*
 * Lets the user pick one of four privacy levels from a dialog and shows the choice as the icon of
 * an image button. createPrivacyOptions makes a click on the button open the dialog, and each row
 * in the dialog calls onPrivacyChanged with a code from 1 to 4. onPrivacyChanged hands that code,
 * as a string, to whichever known activity the context is, then swaps the button icon through
 * initPrivacyImageButton and closes the dialog. If the context is none of those activities, only
 * the icon changes.
 */
package net.callalin.service;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.callalin.R;
import net.callalin.activity.CreateAlbumActivity;
import net.callalin.activity.CreateEventActivity;
import net.callalin.activity.CreateGroupActivity;
import net.callalin.activity.SharePhotoActivity;
import net.callalin.activity.ShareStatusActivity;
import net.callalin.activity.UpdateStatusActivity;

public class PrivacyService {

	/**
	 * Returns the same button it was given, with a click listener attached; nothing is built until
	 * the first click.
	 */
	public static View createPrivacyOptions(final ImageButton view, final Context context){

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A new Dialog is built on every click, so no dialog state carries over from one
				// selection to the next.
				createDialogForPrivacy(view, context);					

			}
		});

		return view;


	}

	private static void createDialogForPrivacy(final ImageButton view, final Context context){
		
		final Dialog dlg = new Dialog(context);
		final LayoutInflater inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent; the dialog takes it as its content below through
		// setContentView.
		final View popupView     = inflater.inflate(R.layout.privacy_spinner, null, false);

		final LinearLayout privateLayout     = (LinearLayout) popupView.findViewById(R.id.prLayout);
		privateLayout.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(final View v) {					
				// Rows map to codes as private 4, friends 3, friends-of-friends 2, everyone 1.
				// These must match the cases in initPrivacyImageButton, or the icon will not
				// change.
				onPrivacyChanged(view, 4, dlg, context);
			}
		});

		final LinearLayout friendsLayout     = (LinearLayout) popupView.findViewById(R.id.frLayout);
		friendsLayout.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(final View v) {					
				onPrivacyChanged(view, 3, dlg, context);
			}
		});

		final LinearLayout fofLayout     = (LinearLayout) popupView.findViewById(R.id.fofLayout);
		fofLayout.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(final View v) {					
				onPrivacyChanged(view, 2, dlg, context);
			}
		});


		final LinearLayout everyoneLayout     = (LinearLayout) popupView.findViewById(R.id.evLayout);
		everyoneLayout.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(final View v) {					
				onPrivacyChanged(view, 1, dlg, context);
			}
		});

		dlg.setContentView(popupView);
		dlg.setTitle(context.getString(R.string.privacy));
		// Back or an outside touch closes the dialog without calling onPrivacyChanged, so the
		// stored id and the icon stay as they were.
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);

		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		final Window window = dlg.getWindow();

		// Copying the current window attributes first means only the width is overridden when they
		// are applied after show.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;               
		dlg.show();
		window.setAttributes(lp);
		
	}

	/**
	 * Each activity type is checked on its own because setPrivacyId is declared separately on each
	 * class. For example, privacy 3 is stored as the string "3".
	 */
	private static void onPrivacyChanged(final ImageButton privacyImageBtn, final int privacy, final Dialog dlg, final Context context) {

		if(context instanceof UpdateStatusActivity){
			final UpdateStatusActivity activity = (UpdateStatusActivity) context;
			activity.setPrivacyId(String.valueOf(privacy));			
		} else if(context instanceof CreateEventActivity){
			final CreateEventActivity activity = (CreateEventActivity) context;
			activity.setPrivacyId(String.valueOf(privacy));
		} else if(context instanceof CreateAlbumActivity){
			final CreateAlbumActivity activity = (CreateAlbumActivity) context;
			activity.setPrivacyId(String.valueOf(privacy));
		} else if(context instanceof CreateGroupActivity){
			final CreateGroupActivity activity = (CreateGroupActivity) context;
			activity.setPrivacyId(String.valueOf(privacy));
		} else if(context instanceof SharePhotoActivity){
			final SharePhotoActivity activity = (SharePhotoActivity) context;
			activity.setPrivacyId(String.valueOf(privacy));
		} else if(context instanceof ShareStatusActivity){
			final ShareStatusActivity activity = (ShareStatusActivity) context;
			activity.setPrivacyId(String.valueOf(privacy));
		}


		// The icon is updated whatever the context type, even when no activity stored the value.
		initPrivacyImageButton(privacyImageBtn, privacy);


		dlg.dismiss();
	}

	/**
	 * Public so that screens can show an initial choice. A value outside 1 to 4 leaves the current
	 * image unchanged.
	 */
	public static void initPrivacyImageButton(final ImageButton privacyImageBtn, final int privacy){

		switch (privacy) {
		case 1:
			privacyImageBtn.setImageResource(R.drawable.ic_privacy_everyone);
			break;

		case 2:
			privacyImageBtn.setImageResource(R.drawable.ic_privacy_fof);
			break;

		case 3:
			privacyImageBtn.setImageResource(R.drawable.ic_privacy_friends);
			break;

		case 4:
			privacyImageBtn.setImageResource(R.drawable.ic_privacy_private);
			break;

		default:
			break;
		}


	}

}
