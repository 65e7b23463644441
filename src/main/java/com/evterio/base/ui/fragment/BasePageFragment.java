package com.evterio.base.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's page fragments.
 */
public class BasePageFragment extends Fragment {
}
