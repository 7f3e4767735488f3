/*
 * Gathers the styleable arrays and attribute indices from R under one class that has no instances.
 * Each array lists the attribute ids a view reads from its XML, and each index is the position of
 * one attribute in that array, used to pick that attribute's value out of the styled attributes.
 */
package com;

import com.elviren.tv.R;

/**
 * The styleable attribute arrays and indices read by the custom views (Keyboard, KeyButton,
 * KeyEditWrapper, SettingItemView, SettingSwitchItemView), as declared in res/values/attrs.xml.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    /**
     * Same array object as in R.styleable, not a copy, so the two always hold the same ids.
     */
    public static final int[] Keyboard = R.styleable.Keyboard;
    public static final int Keyboard_keyboardLayout = R.styleable.Keyboard_keyboardLayout;

    public static final int[] KeyButton = R.styleable.KeyButton;
    public static final int KeyButton_typeText = R.styleable.KeyButton_typeText;

    public static final int[] KeyEditWrapper = R.styleable.KeyEditWrapper;
    public static final int KeyEditWrapper_keyboard = R.styleable.KeyEditWrapper_keyboard;

    public static final int[] SettingItemView = R.styleable.SettingItemView;
    public static final int SettingItemView_settingLabel = R.styleable.SettingItemView_settingLabel;
    public static final int SettingItemView_settingValue = R.styleable.SettingItemView_settingValue;

    public static final int[] SettingSwitchItemView = R.styleable.SettingSwitchItemView;
    public static final int SettingSwitchItemView_switchDescription = R.styleable.SettingSwitchItemView_switchDescription;
    public static final int SettingSwitchItemView_switchLabel = R.styleable.SettingSwitchItemView_switchLabel;
    public static final int SettingSwitchItemView_switched = R.styleable.SettingSwitchItemView_switched;
}
