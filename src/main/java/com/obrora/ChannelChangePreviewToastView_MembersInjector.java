/*
 * Gives a ChannelChangePreviewToastView its ProgramGuideController by writing the epgManager field
 * straight from a provider. create and the constructor build the same injector.
 */
package com.obrora;

import com.syvitra.epg.ProgramGuideController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ChannelChangePreviewToastView's epgManager from the provider on each injectMembers call.
 */
public final class ChannelChangePreviewToastView_MembersInjector implements MembersInjector<ChannelChangePreviewToastView> {
    private final Provider<ProgramGuideController> epgManagerProvider;

    public ChannelChangePreviewToastView_MembersInjector(Provider<ProgramGuideController> epgManagerProvider) {
        this.epgManagerProvider = epgManagerProvider;
    }

    public static MembersInjector<ChannelChangePreviewToastView> create(Provider<ProgramGuideController> epgManagerProvider) {
        return new ChannelChangePreviewToastView_MembersInjector(epgManagerProvider);
    }

    @Override
    public void injectMembers(ChannelChangePreviewToastView channelChangePreviewToastView) {
        // Injecting into null throws NullPointerException.
        if (channelChangePreviewToastView != null) {
            // The controller is taken from the provider at injection time, not when the injector
            // is made, so the provider's first get() can come as late as the first view injected.
            // With AppModule's DoubleCheck provider, every view gets the same controller.
            channelChangePreviewToastView.epgManager = this.epgManagerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
