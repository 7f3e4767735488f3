package com.viewmodel;

import android.app.Application;

import androidx.core.util.Consumer;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.model.PartnerRequest;
import com.app.model.RegistrationRequest;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.network.model.ProfileRequest;
import com.network.model.SearchRequest;
import com.network.model.SubscriberInfo;
import com.network.response.StreamLinks;
import com.network.response.account.AccountDetail;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration (own or through a partner operator), the SMS codes that confirm a phone number, and
 * the web links for subscriptions. The partner "AMB" stands for the customer's own residence
 * check, which uses the customer endpoints. Error values are the backend's Response, or null when
 * it could not be reached.
 */
public class CodeViewModel extends AndroidViewModel {

    private static final String TAG = "CodeViewModel";
    private static final String RESIDENCE = "AMB";

    @Inject
    ApiClient apiClient;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> successState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> errorState = new MutableLiveData<>();
    private final MutableLiveData<Response> apiError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> codeRequested = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resendSuccess = new MutableLiveData<>();
    private final MutableLiveData<Boolean> codeVerified = new MutableLiveData<>();
    private final MutableLiveData<Response> codeError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> registrationSuccess = new MutableLiveData<>();
    private final MutableLiveData<Response> registrationError = new MutableLiveData<>();
    private final MutableLiveData<Response> requestError = new MutableLiveData<>();
    private final MutableLiveData<String> detectedPhone = new MutableLiveData<>();
    private final MutableLiveData<Boolean> allowDifferentPhone = new MutableLiveData<>();
    private final MutableLiveData<String> redirectUrl = new MutableLiveData<>();
    private final MutableLiveData<String> webLinkEvent = new MutableLiveData<>();
    private final MutableLiveData<String> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> subscriptionUrl = new MutableLiveData<>();

    public CodeViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectCodeViewModel(this);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Same as getLoading, for the contact data step.
     */
    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * TRUE once a requested code was sent (contact data step).
     */
    public LiveData<Boolean> getSuccessState() {
        return successState;
    }

    public LiveData<Boolean> getErrorState() {
        return errorState;
    }

    public LiveData<Response> getApiError() {
        return apiError;
    }

    /**
     * TRUE once a requested code was sent (partner step).
     */
    public LiveData<Boolean> getCodeRequested() {
        return codeRequested;
    }

    public LiveData<Boolean> getResendSuccess() {
        return resendSuccess;
    }

    public LiveData<Boolean> getCodeVerified() {
        return codeVerified;
    }

    public LiveData<Response> getCodeError() {
        return codeError;
    }

    public LiveData<Boolean> getRegistrationSuccess() {
        return registrationSuccess;
    }

    /**
     * Failed code requests and registrations.
     */
    public LiveData<Response> getRegistrationError() {
        return registrationError;
    }

    /**
     * A failed look-up of the phone number the partner knows for this device.
     */
    public LiveData<Response> getRequestError() {
        return requestError;
    }

    public LiveData<String> getDetectedPhone() {
        return detectedPhone;
    }

    public LiveData<Boolean> getAllowDifferentPhone() {
        return allowDifferentPhone;
    }

    public LiveData<String> getRedirectUrl() {
        return redirectUrl;
    }

    public LiveData<String> getWebLinkEvent() {
        return webLinkEvent;
    }

    public LiveData<String> getResultLiveData() {
        return resultLiveData;
    }

    public LiveData<String> getSubscriptionUrl() {
        return subscriptionUrl;
    }

    private String country() {
        return LocaleHelper.getCountryCode(getApplication());
    }

    private BackendApi api() {
        return apiClient.createService(BackendApi.class);
    }

    private Call<Void> sendCode(String partnerName, String msisdn) {
        if (RESIDENCE.equalsIgnoreCase(partnerName)) {
            return api().sendCustomerSmsOtp(new SearchRequest(msisdn));
        }
        return api().sendSmsOtp(new SubscriberInfo(msisdn, partnerName, country()));
    }

    private void setLoading(boolean isLoading) {
        loading.setValue(isLoading);
        loadingState.setValue(isLoading);
    }

    /**
     * Shows the loading state while the request is out (see Requests.enqueue).
     */
    private <T> void send(Call<T> call, String failure, final Consumer<T> onSuccess, final Consumer<Response> onError) {
        setLoading(true);
        Requests.enqueue(call, TAG, failure, body -> {
            setLoading(false);
            onSuccess.accept(body);
        }, response -> {
            setLoading(false);
            onError.accept(response);
        });
    }

    /**
     * Asks the partner, or for "AMB" the backend itself, to send a code by SMS to msisdn.
     */
    public void requestCode(String partnerName, String msisdn) {
        send(sendCode(partnerName, msisdn), "Could not request the code.", body -> {
            successState.setValue(true);
            codeRequested.setValue(true);
        }, this::onRequestFailed);
    }

    private void onRequestFailed(Response response) {
        errorState.setValue(true);
        apiError.setValue(response);
        registrationError.setValue(response);
    }

    public void resendCode(String partnerName, String msisdn) {
        send(sendCode(partnerName, msisdn), "Could not resend the code.", body -> resendSuccess.setValue(true),
                registrationError::setValue);
    }

    /**
     * Checks the code the user typed; the backend knows from the session which number it was sent
     * to.
     */
    public void verifyCode(String code, String partnerName) {
        Call<Void> call = RESIDENCE.equalsIgnoreCase(partnerName)
                ? api().validateResidenceBySmsOtp(new ProfileRequest(code))
                : api().validateSmsOtp(new ProfileRequest(code));
        send(call, "Could not verify the code.", body -> codeVerified.setValue(true), codeError::setValue);
    }

    /**
     * Creates an own account.
     */
    public void register(String email, String password) {
        enqueueRegistration(api().register(new RegistrationRequest(email, password)));
    }

    /**
     * Creates an account tied to the partner subscriber with the verified msisdn.
     */
    public void register(String partnerName, String msisdn, String email, String password) {
        enqueueRegistration(api().createAndAssignPartner(new PartnerRequest(partnerName, msisdn, email, password)));
    }

    private void enqueueRegistration(Call<AccountDetail> call) {
        send(call, "Could not register.", body -> registrationSuccess.setValue(true), registrationError::setValue);
    }

    /**
     * Looks up the phone number the partner knows for this connection; when there is one, it is
     * offered and another may still be typed.
     */
    public void setPartnerName(String partnerName) {
        send(api().getMsisdn(partnerName, country()), "Could not look up the phone number.", body -> {
            if (body != null && body.getMsisdn() != null && !body.getMsisdn().isEmpty()) {
                detectedPhone.setValue(body.getMsisdn());
                allowDifferentPhone.setValue(true);
            }
        }, requestError::setValue);
    }

    /**
     * The partner's registration page.
     */
    public void requestPartnerUrl(String company) {
        loadLandingUrl(api().getRedirectTokenByCompany(company, country()), redirectUrl);
    }

    /**
     * The web page of the operator with this company code.
     */
    public void requestWebLink(String company) {
        loadLandingUrl(api().getRedirectTokenByCompany(company, country()), webLinkEvent);
    }

    /**
     * The checkout page for a subscription of the signed-in customer's operator.
     */
    public void startCheckout(int subscriptionId) {
        loadLandingUrl(api().getRedirectToken(subscriptionId, session.getSubscription().getCode(), country()), resultLiveData);
    }

    /**
     * The page of a subscription of the signed-in customer's operator.
     */
    public void requestSubscription(int subscriptionId) {
        loadLandingUrl(api().getRedirectToken(subscriptionId, session.getSubscription().getCode(), country()), subscriptionUrl);
    }

    /**
     * Emits the landing URL, or null when there is none.
     */
    private void loadLandingUrl(Call<StreamLinks> call, final MutableLiveData<String> target) {
        call.enqueue(new Callback<StreamLinks>() {
            @Override
            public void onResponse(Call<StreamLinks> call, Response<StreamLinks> response) {
                target.setValue(response.body() != null ? response.body().getLandingUrl() : null);
            }

            @Override
            public void onFailure(Call<StreamLinks> call, Throwable t) {
                Logger.logError(TAG, "Could not load the web link.", t);
                target.setValue(null);
            }
        });
    }
}
