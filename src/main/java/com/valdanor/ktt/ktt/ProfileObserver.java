/*
 * Receives the proxy list from AccountViewModel.fetchConfig and stores it in configLiveData. On
 * failure, only the base class's error log runs.
 */
package com.valdanor.ktt.ktt;

public class ProfileObserver extends AccountViewModel.BaseAccountObserver<ProxyListResponse> {
    private final AccountViewModel accountViewModel;


    public ProfileObserver(AccountViewModel accountViewModel) {
        // Qualified super call that binds the inner base class to this view model's disposables
        // and logError.
        accountViewModel.super();
        this.accountViewModel = accountViewModel;
    }

    @Override
    public void onNext(ProxyListResponse proxyListResponse) {
        accountViewModel.configLiveData.setValue(proxyListResponse);
    }

}
