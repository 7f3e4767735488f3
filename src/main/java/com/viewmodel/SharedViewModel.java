package com.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State that screens of one owner share: whether the customer is premium and the selected menu
 * item. It loads nothing; whoever knows a value sets it.
 */
public class SharedViewModel extends ViewModel {

    private final MutableLiveData<Boolean> premium = new MutableLiveData<>();
    private final MutableLiveData<Object> selectedMenuItem = new MutableLiveData<>();

    public MutableLiveData<Boolean> getPremium() {
        return premium;
    }

    public MutableLiveData<Object> getSelectedMenuItem() {
        return selectedMenuItem;
    }
}
