package com.viewmodel;

import androidx.lifecycle.ViewModel;

import com.di.ComponentHolder;
import com.network.ApiClient;
import com.syvitra.epg.ProgramGuideController;

import javax.inject.Inject;

/**
 * Receives the API client and the program guide controller from the component
 * (AppComponent.injectAsset). No screen reads a member of it: CarouselView and MovieListFragment
 * page their assets through their own API client.
 */
public class Asset extends ViewModel {

    @Inject
    ApiClient apiClient;

    @Inject
    ProgramGuideController programGuideController;

    /**
     * Injection happens in the constructor, so the component must exist before any instance is
     * created.
     */
    public Asset() {
        ComponentHolder.getComponent().injectAsset(this);
    }
}
