/*
 * Supplies the portfolio screen that CaActivity swaps into the menu slot, logging any failure and
 * then returning null.
 */
package net.callalin.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.callalin.R;
import net.callalin.util.Logger;

public class PortfolioFragmentActivity extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			super.onCreate(savedInstanceState);
			// The container only sizes the layout here, and the fragment manager attaches it.
			view = inflater.inflate(R.layout.portfolio, container, false);
		} catch (Throwable ex) {
			Logger.error(ex);
		}
		return view;
	}
}
