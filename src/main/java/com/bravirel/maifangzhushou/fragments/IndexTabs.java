package com.bravirel.maifangzhushou.fragments;

import android.support.v4.app.Fragment;

/**
 * Makes the two tabs of IndexActivity through their package-private factories.
 */
public class IndexTabs {
	public static Fragment home() {
		return HomeFragment.newInstance(0);
	}

	public static Fragment news() {
		return GlFragment.newInstance(1);
	}
}
