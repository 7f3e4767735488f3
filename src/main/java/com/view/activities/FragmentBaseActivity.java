/*
 * Gives the app's activities a FragmentActivity parent with no added behavior.
 */
package com.view.activities;

import androidx.fragment.app.FragmentActivity;

public class FragmentBaseActivity extends FragmentActivity {}
