/*
 * Empty subclass of the androidx Fragment that adds no members.
 */
package com.ralmevo.bodyfatscale.ui.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
