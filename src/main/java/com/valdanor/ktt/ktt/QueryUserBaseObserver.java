/*
 * Receives the result of AccountViewModel.queryUserBase and stores it in userBaseLiveData. On
 * failure it also logs the stack trace and publishes the error to errorLiveData.
 */
package com.valdanor.ktt.ktt;

import androidx.annotation.NonNull;

import com.valdanor.im.logger.Log;

public class QueryUserBaseObserver extends AccountViewModel.BaseAccountObserver<UserBaseResponse> {
    private final AccountViewModel accountViewModel;

    public QueryUserBaseObserver(AccountViewModel accountViewModel) {
        accountViewModel.super();
        this.accountViewModel = accountViewModel;
    }

    @Override
    public void onNext(@NonNull UserBaseResponse userBaseResponse) {
        accountViewModel.userBaseLiveData.setValue(userBaseResponse);
    }

    @Override
    public void onError(Throwable e) {
        // Calling super first keeps the base class's error log before the extra stack-trace log
        // and the LiveData update.
        super.onError(e);
        Log.printErrorStackTrace("Input.AccountViewModel", "queryUserBase", e);
        accountViewModel.errorLiveData.setValue(e);
    }


}
