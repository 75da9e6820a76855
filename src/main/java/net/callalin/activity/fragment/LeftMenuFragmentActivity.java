/*
 * Builds the side menu view, showing the signed-in user's name and profile image from the shared
 * application state.
 */
package net.callalin.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class LeftMenuFragmentActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			super.onCreate(savedInstanceState);
			view = inflater.inflate(R.layout.horz_scroll_menu, null);
			ScrollView menusLayout = (ScrollView)view.findViewById(R.id.menusLayout);
			TextView userName = (TextView)menusLayout.findViewById(R.id.userName);
			ImageView userImage = (ImageView)menusLayout.findViewById(R.id.userImage);
			userName.setText(ApplicationManager.getUsername());
			// The profile image path is built from the user id and the image id, and the image
			// loader puts the result into the menu's user image.
			ApplicationManager.getImageLoader().displayImage(StringUtil.loadProfileImagePath(ApplicationManager.getId(), ApplicationManager.getImageId()),userImage);
		} catch (Throwable ex) {
			Logger.error(ex);
			// Any failure drops the half-filled view, so the fragment shows nothing rather than a
			// menu without its user details.
			view = null;
		}
		return view;
	}
}
