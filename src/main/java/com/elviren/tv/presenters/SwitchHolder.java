/*
 * Leanback view holder that carries a switch item view and an enabled flag, built without a root
 * view.
 */
package com.elviren.tv.presenters;

import androidx.leanback.widget.Presenter;

import com.obrora.SettingSwitchItemView;

public class SwitchHolder extends Presenter.ViewHolder {

    public SettingSwitchItemView switchItem;
    public boolean enabled;

    protected SwitchHolder() {
        super(null);
    }

}
