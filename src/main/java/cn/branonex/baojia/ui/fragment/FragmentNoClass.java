/*
 * Shows a static placeholder layout with no data or callbacks. The view is inflated once and kept
 * in rootView, so later onCreateView calls return the same View object.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;

/**
 * No classes show yet fragment
 */
public class FragmentNoClass extends Fragment {

	private View rootView;
	
	/**
	 * Attaches an empty argument Bundle; the fragment reads no arguments.
	 */
	public static FragmentNoClass newInstance(){
		FragmentNoClass fnc = new FragmentNoClass();
		Bundle args = new Bundle();
		fnc.setArguments(args);
		return fnc;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.bj_fragment_carinfo_default, null);
		}
		return rootView;
	}
}
