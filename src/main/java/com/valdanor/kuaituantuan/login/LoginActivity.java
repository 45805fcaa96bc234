/*
 * Login screen that offers WeChat login and mobile login, and accepts either only after the
 * agreement checkbox is ticked. Each button click is throttled and then checked against the
 * checkbox. If no pdd id is cached yet, the click shows a progress dialog and requests meta info,
 * and that request's callback starts the login. WeChat login registers this activity as a
 * LoginHelper listener, and onSuccess or onFailed removes it again. On success the activity either
 * routes to the home page or queries the account's bound mobile number, and sends the user to the
 * binding page if that number is empty.
 */
package com.valdanor.kuaituantuan.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.CancelUnderlineSpan;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.login.rtfclassdef.MobileInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.MobileInfoReq;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.pddid.MetaInfoHelper;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import app.info.KttAppInfo;
import app.info.LoginSession;
import io.reactivex.disposables.Disposable;
import app.net.retrofit.RetrofitManager;
import io.reactivex.Observer;
import account.session.StartupMonitor;
import app.thread.HandlerManager;
import pagereport.PageReporter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import me.ele.lancet.base.annotations.Inject;

import retrofit2.HttpException;

@Route("login")
public class LoginActivity extends BaseActivity implements LoginHelper.LoginListener {
  /**
   * Tag shared by the PLog and Log calls in this class.
   */
  private static final String TAG = "Ktt.LoginActivity";

  public View wxLoginButton;
  public View mobileLoginButton;
  /**
   * Holds the dialog shown while meta info is requested; it is dismissed before a new one replaces
   * it and in both goTo methods.
   */
  public KttProgressDialog progressDialog;
  public CheckBox agreeCheckBox;
  public TextView agreementTextView;

  /**
   * Assigned in the constructor by LoginActivityInjector, so it is already set when onCreate calls
   * report() on it.
   */
  @Inject
  public StartupMonitor presenter;

  /**
   * Created in resetReceiver and registered with MessageCenter for the three binding outcome
   * messages in checkMobileBinding.
   */
  public MessageReceiver bindingReceiver;

  /**
   * Injection runs during construction, so presenter and bindingReceiver exist before any
   * lifecycle callback.
   */
  public LoginActivity() {
    LoginActivityInjector.inject(this);
  }

  /**
   * Static accessors that let LoginActivityInjector and the anonymous observer reach this
   * activity's fields.
   */
  public static MessageReceiver getReceiver(LoginActivity activity) {
    return activity.bindingReceiver;
  }

  public static void resetActivity(LoginActivity activity) {
    activity.resetReceiver();
  }

  public static void setPresenter(LoginActivity activity, StartupMonitor presenter) {
    activity.presenter = presenter;
  }

  // Field setup, run from the constructor through LoginActivityInjector.
  public final void resetReceiver() {
    progressDialog = null;
    // Each call makes a new LoginReceiver, so any earlier MessageCenter registrations still point
    // at the old instance.
    bindingReceiver = new LoginReceiver(this);
  }

  /**
   * Queries the mobile number bound to the account: the request runs on the IO scheduler and the
   * result is handled on the main thread; it is posted from onSuccess.
   */
  public final void checkMobileBinding() {
    MobileInfoReq req = new MobileInfoReq();
    req.forceAntiToken = true;
    RetrofitManager.getInstance().createService(LoginApi.class)
        .queryMobileInfo(req)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<MobileInfo>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(MobileInfo mobileInfo) {
            PLog.i(TAG, "mobile Binding onNext");
            // A null response does nothing, leaving the user on the login screen.
            if (mobileInfo != null) {
              // Routes to the binding page only when the mobile number is empty and
              // MainFrameActivity does not skip binding; in every other case it goes home.
              if (TextUtils.isEmpty(mobileInfo.mobile) && !MainFrameActivity.shouldSkipMobileBinding()) {
                PLog.i(TAG, "mobile is empty");
                // The receiver is registered before routing so that the binding page's outcome
                // messages reach LoginReceiver, which forwards them to
                // MainFrameActivity.onRecvMessage.
                MessageCenter.getInstance().register(getReceiver(LoginActivity.this), "BINDING_MOBILE_SUCCESS");
                MessageCenter.getInstance().register(getReceiver(LoginActivity.this), "BINDING_MOBILE_FAILED");
                MessageCenter.getInstance().register(getReceiver(LoginActivity.this), "BACK_NO_BINDING");
                Router.build("wsa_bind_mobile.html?from_app_main_page=true").go(LoginActivity.this);
              } else {
                // CLEAR_TASK together with NEW_TASK replaces the whole task with the home page, so
                // the login screen is not left on the back stack.
                Router.build("homePage").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(LoginActivity.this);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            // Errors are only logged and the UI does not change, so the user stays on the login
            // screen.
            if (e instanceof HttpException) {
              PLog.e(TAG, "bind http status code: " + ((HttpException) e).code());
              try {
                // Reading the error body can throw IOException, which is caught and logged here.
                PLog.e(TAG, "error response body: " + ((HttpException) e).response().errorBody().string());
              } catch (IOException ee) {
                PLog.e(TAG, "IO exception:" + ee);
              }
            } else {
              PLog.e(TAG, "Login error: " + e);
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The back key is consumed at dispatch, returning true, and the app is sent to the background
    // instead of finishing this activity.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      moveTaskToBack(true);
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter.report();
    // finish() does not return, so the view setup below still runs for a user who is already
    // logged in.
    if (!TextUtils.isEmpty(LoginSession.getUserId())) {
      finish();
    }

    setContentView(LayoutRes2.layoutMobileLogin);

    // Colors the status bar with colorDivider, switches the status bar to dark mode and makes the
    // window full-screen translucent.
    StatusBarUtils.setStatusBarColor2(this, getResources().getColor(ColorRes2.colorDivider));
    StatusBarUtils.setStatusBarDarkMode(this);
    StatusBarUtils.setFullScreenTranslucent(this);

    Log.i(TAG, "getHost:" + HttpConfig.getHost());

    wxLoginButton = findViewById(IdRes.wxLogin);
    wxLoginButton.setOnClickListener(this::onWxLoginClick);

    mobileLoginButton = findViewById(IdRes.mobileLogin);
    mobileLoginButton.setOnClickListener(this::onMobileLoginClick);

    agreeCheckBox = findViewById(IdRes.agreeCheckBox);
    LinearLayout agreeCheckboxContainer = findViewById(IdRes.agreeContainer);
    // The whole container toggles the checkbox, so taps beside the box also count.
    agreeCheckboxContainer.setOnClickListener(this::onAgreementToggleClick);

    agreementTextView = findViewById(IdRes.agreementText);
    //设置协议部分点击事件 #start

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    // The agreement text is built as prefix, privacy policy link, separator, then user agreement
    // link. Each title's start and end lengths are recorded around its append. For example, a
    // prefix of 8 chars and a title of 4 chars give a span of [8, 12).
    spannableStringBuilder.append(getResources().getString(StringRes.agreementPrefix));
    int startIndex = spannableStringBuilder.length();
    spannableStringBuilder.append(getResources().getString(StringRes.privacyPolicy));
    int endIndex = spannableStringBuilder.length();
    // A second span instance is made at 260 because setting the same span object again would move
    // it rather than add it.
    CancelUnderlineSpan span = new CancelUnderlineSpan(AppContextHolder.getContext(), ColorRes2.colorBackground);

    spannableStringBuilder.setSpan(new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        // Opens the privacy policy page using the text view's context.
        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(agreementTextView.getContext());
      }
    }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // EXCLUSIVE_EXCLUSIVE keeps the span from growing over the separator that is appended right
    // after the title.
    spannableStringBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.append(getResources().getString(StringRes.agreementSeparator));
    startIndex = spannableStringBuilder.length();

    spannableStringBuilder.append(getResources().getString(StringRes.userAgreement));
    endIndex = spannableStringBuilder.length();
    span = new CancelUnderlineSpan(AppContextHolder.getContext(), ColorRes2.colorBackground);
    spannableStringBuilder.setSpan(new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Router.build("wdrpplbr.html?ktt_alias=ktt_user_services_agreement").go(agreementTextView.getContext());
      }
    }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod is required for the ClickableSpans to receive taps.
    agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    agreementTextView.setText(spannableStringBuilder);

    if (!TextUtils.isEmpty(LoginSession.getUserId())) {
      finish();
    }

  }

  @Override
  public void onBackPressed() {
    moveTaskToBack(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reports the "login" page to PageReporter on every resume.
    PageReporter.instance.onPageResume("login");
  }

  @Override
  public void onSuccess(WXLoginInfo info) {
    // Removing the listener first stops later login results from reaching this activity; it was
    // added in goToWxLogin.
    LoginHelper.getInstance().removeListener(this);

    // When the remote flag is enabled, the binding check is skipped and the user goes straight to
    // the home page.
    boolean closeForceBinding = RemoteConfig.getInstance().isFeatureEnabled("mmxc_ab_close_force_binding_mobile", KttAppInfo.isDebugBuild());
    Log.i(TAG, "login success, closeForceBinding:%s, info:%s", closeForceBinding, info);
    if (closeForceBinding) {
      Router.build("homePage").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(LoginActivity.this);
    } else {
      // The binding query is posted to the dispatcher handler instead of running inline in this
      // callback.
      HandlerManager.getDispatcherHandler().post(this::checkMobileBinding);
    }
  }

  @Override
  public void onFailed() {
    // A failure only removes the listener; the dialog was already dismissed in goToWxLogin, so the
    // user can tap again.
    LoginHelper.getInstance().removeListener(this);
  }

  private void onWxLoginClick(View view) {
    // Repeat taps within the 500 ms gap are dropped.
    if (ClickThrottle.isWithinGap(500L)) {
      return;
    }

    // Without agreement, a toast with agreeTip is shown and no login starts.
    if (!agreeCheckBox.isChecked()) {
      ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringRes.agreeTip));
      return;
    }

    PLog.d(TAG, "start wx login");
    // With no cached pdd id, meta info must be fetched first. Any old dialog is dismissed so that
    // only one is tracked.
    if (TextUtils.isEmpty(KttAppInfo.getPddId())) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      PLog.d(TAG, "process to wx login with empty pddid");
      progressDialog = new KttProgressDialog(LoginActivity.this);
      progressDialog.show();

      // The listener is set before the request so that the callback is not missed; startWxLogin
      // runs when it fires.
      MetaInfoHelper.getInstance().setListener(LoginActivity.this::startWxLogin);
      MetaInfoHelper.getInstance().requestMetaInfo(LoginActivity.this, 1);
    } else {
      PLog.d(TAG, "process to wx login with cache");
      goToWxLogin();
    }
  }

  private void onMobileLoginClick(View view) {
    if (ClickThrottle.isWithinGap(500L)) {
      return;
    }

    if (!agreeCheckBox.isChecked()) {
      ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringRes.agreeTip));
      return;
    }

    // Follows the same flow as WeChat login, but the callback is startMobileLogin.
    if (TextUtils.isEmpty(KttAppInfo.getPddId())) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      progressDialog = new KttProgressDialog(LoginActivity.this);
      progressDialog.show();

      MetaInfoHelper.getInstance().setListener(LoginActivity.this::startMobileLogin);
      MetaInfoHelper.getInstance().requestMetaInfo(LoginActivity.this, 1);
    } else {
      goToMobileLogin();
    }
  }

  private void onAgreementToggleClick(View v) {
    if (ClickThrottle.isWithinGap(200L)) {
      return;
    }
    // Flips the current checked state.
    boolean checked = !agreeCheckBox.isChecked();
    agreeCheckBox.setChecked(checked);
  }

  private void startWxLogin() {
    PLog.d(TAG, "process to wx login with metainfo ");
    // Clearing the listener stops later meta info callbacks from starting the login again.
    MetaInfoHelper.getInstance().setListener(null);
    goToWxLogin();
  }

  private void startMobileLogin() {
    MetaInfoHelper.getInstance().setListener(null);
    goToMobileLogin();
  }

  public final void goToWxLogin() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    // The listener is added before the request so that onSuccess or onFailed is delivered here.
    LoginHelper.getInstance().addListener(LoginActivity.this);
    LoginHelper.getInstance().requestWxLogin(AppContextHolder.getContext());
  }

  public final void goToMobileLogin() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    // The mobile path does not use LoginHelper callbacks, so a listener left from a pending WeChat
    // attempt is removed and that result no longer reaches this activity.
    LoginHelper.getInstance().removeListener(LoginActivity.this);
    // Opens the "mobile_login" route.
    Router.build("mobile_login").go(this);
  }
}
