package com.valdanor.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.router.matcher.AbsImplicitMatcher;
import com.valdanor.router.matcher.Matcher;
import com.valdanor.router.util.RLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link IRouter} 的实现：先走拦截器，再按 {@link MatcherRegistry} 的匹配器在 {@link AptHub} 路由表中找目标；
 * 服务按 {@link ServiceHub} 服务表中的类名创建，每个类只创建一次。
 */
class RealRouter implements IRouter {
    private static final Map<String, Object> sServiceInstances = new ConcurrentHashMap<>();

    private RouteRequest mRouteRequest;

    @NonNull
    RealRouter build(@Nullable Uri uri) {
        mRouteRequest = new RouteRequest(uri != null ? uri : Uri.EMPTY);
        return this;
    }

    @NonNull
    private Bundle extras() {
        Bundle extras = mRouteRequest.getExtras();
        if (extras == null) {
            extras = new Bundle();
            mRouteRequest.setExtras(extras);
        }
        return extras;
    }

    @Override
    public IRouter with(@NonNull String key, @Nullable Object value) {
        Bundle bundle = extras();
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Parcelable[]) {
            bundle.putParcelableArray(key, (Parcelable[]) value);
        } else if (value instanceof IBinder) {
            bundle.putBinder(key, (IBinder) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            RLog.e("unsupported extra type: " + key + "=" + value.getClass().getName());
        }
        return this;
    }

    @Override
    public IRouter with(@Nullable Bundle bundle) {
        if (bundle != null) {
            extras().putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        mRouteRequest.addFlags(flags);
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        mRouteRequest.setRequestCode(requestCode);
        return this;
    }

    @Override
    public IRouter anim(int enterAnim, int exitAnim) {
        mRouteRequest.setAnim(enterAnim, exitAnim);
        return this;
    }

    @Override
    public IRouter skipInterceptors() {
        mRouteRequest.setSkipInterceptors(true);
        return this;
    }

    @Override
    public void go(Context context) {
        if (context == null) {
            RLog.e("go: context is null, " + mRouteRequest);
            return;
        }
        route(context, context);
    }

    @Override
    public void go(Fragment fragment) {
        Context context = fragment != null ? fragment.getContext() : null;
        if (context == null) {
            RLog.e("go: fragment is not attached, " + mRouteRequest);
            return;
        }
        route(fragment, context);
    }

    private void route(@NonNull Object source, @NonNull Context context) {
        RouteRequest request = mRouteRequest;
        if (!request.isSkipInterceptors()) {
            IRouterInterceptor hook = Router.getIRouterInterceptor();
            if (hook != null && hook.intercept(source, request)) {
                return;
            }
            for (RouteInterceptor interceptor : Router.getGlobalInterceptors()) {
                if (interceptor.intercept(source, request)) {
                    RLog.i("intercepted by " + interceptor.getClass().getSimpleName() + ": " + request.getUri());
                    return;
                }
            }
        }
        Target target = findTarget(context, request);
        if (target == null) {
            reportFail(request.getUri(), "no route matches");
            return;
        }
        if (!request.isSkipInterceptors() && target.clazz != null
                && interceptByTarget(target.clazz.getName(), source, request)) {
            return;
        }
        Object generated = target.matcher.generate(context, request.getUri(), target.clazz);
        if (generated instanceof Intent) {
            startActivity(source, context, (Intent) generated, request);
        } else {
            reportFail(request.getUri(), "target can not be opened: " + (target.clazz != null ? target.clazz.getName() : null));
        }
    }

    private static boolean interceptByTarget(@NonNull String className, @NonNull Object source, @NonNull RouteRequest request) {
        List<String> names = AptHub.targetInterceptorsTable.get(className);
        if (names == null) {
            return false;
        }
        for (String name : names) {
            RouteInterceptor interceptor = interceptor(name);
            if (interceptor != null && interceptor.intercept(source, request)) {
                RLog.i("intercepted by " + name + ": " + request.getUri());
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static RouteInterceptor interceptor(@NonNull String name) {
        synchronized (AptHub.interceptorInstances) {
            RouteInterceptor interceptor = AptHub.interceptorInstances.get(name);
            if (interceptor == null) {
                String className = AptHub.interceptorTable.get(name);
                if (className == null) {
                    return null;
                }
                try {
                    interceptor = (RouteInterceptor) Class.forName(className).newInstance();
                    AptHub.interceptorInstances.put(name, interceptor);
                } catch (Exception e) {
                    RLog.e(e);
                }
            }
            return interceptor;
        }
    }

    private static void startActivity(@NonNull Object source, @NonNull Context context, @NonNull Intent intent,
                                      @NonNull RouteRequest request) {
        if (request.getExtras() != null) {
            intent.putExtras(request.getExtras());
        }
        intent.addFlags(request.getFlags());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (request.hasRequestCode() && source instanceof Fragment) {
                ((Fragment) source).startActivityForResult(intent, request.getRequestCode());
            } else if (request.hasRequestCode() && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, request.getRequestCode());
            } else {
                context.startActivity(intent);
            }
            if (context instanceof Activity && (request.getEnterAnim() != -1 || request.getExitAnim() != -1)) {
                ((Activity) context).overridePendingTransition(Math.max(request.getEnterAnim(), 0),
                        Math.max(request.getExitAnim(), 0));
            }
        } catch (Exception e) {
            RLog.e(e);
            reportFail(request.getUri(), "start activity failed: " + e);
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getFragment(@NonNull Object source) {
        Context context = null;
        if (source instanceof Context) {
            context = (Context) source;
        } else if (source instanceof Fragment) {
            context = ((Fragment) source).getContext();
        } else if (source instanceof android.app.Fragment) {
            context = ((android.app.Fragment) source).getActivity();
        }
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        Target target = findTarget(context, mRouteRequest);
        if (target == null || target.clazz == null) {
            reportFail(mRouteRequest.getUri(), "no fragment route matches");
            return null;
        }
        Object generated = target.matcher.generate(context, mRouteRequest.getUri(), target.clazz);
        if (generated instanceof Fragment) {
            ((Fragment) generated).setArguments(mRouteRequest.getExtras());
        } else if (generated instanceof android.app.Fragment) {
            ((android.app.Fragment) generated).setArguments(mRouteRequest.getExtras());
        } else {
            reportFail(mRouteRequest.getUri(), "target is not a fragment: " + target.clazz.getName());
            return null;
        }
        try {
            return (T) generated;
        } catch (ClassCastException e) {
            RLog.e(e);
            return null;
        }
    }

    @Nullable
    @Override
    public <T> T getModuleService(@NonNull Class<T> service) {
        return service(service);
    }

    @Nullable
    @Override
    public <T> T getGlobalService(@NonNull Class<T> service) {
        return service(service);
    }

    @Nullable
    private <T> T service(@NonNull Class<T> service) {
        String name = routeName(mRouteRequest.getUri());
        if (name == null) {
            return null;
        }
        String className = ServiceHub.mRouteServiceTable.get(name);
        ServiceReWrite reWriter = Router.mServiceReWriter;
        if (reWriter != null) {
            String rewritten = reWriter.reWrite(name, className);
            if (!TextUtils.isEmpty(rewritten)) {
                className = rewritten;
            }
        }
        if (className == null) {
            reportFail(mRouteRequest.getUri(), "no service named " + name);
            return null;
        }
        Object instance = sServiceInstances.get(className);
        if (instance == null) {
            synchronized (sServiceInstances) {
                instance = sServiceInstances.get(className);
                if (instance == null) {
                    try {
                        instance = Class.forName(className).newInstance();
                        sServiceInstances.put(className, instance);
                    } catch (Exception e) {
                        RLog.e(e);
                        reportFail(mRouteRequest.getUri(), "service can not be created: " + className);
                        return null;
                    }
                }
            }
        }
        if (!service.isInstance(instance)) {
            RLog.e(className + " is not a " + service.getName());
            return null;
        }
        return service.cast(instance);
    }

    @Nullable
    private static Target findTarget(@NonNull Context context, @NonNull RouteRequest request) {
        Uri uri = request.getUri();
        for (Matcher matcher : MatcherRegistry.getMatcher()) {
            if (matcher instanceof AbsImplicitMatcher) {
                if (matcher.match(context, uri, null, request)) {
                    return new Target(matcher, null);
                }
                continue;
            }
            for (Map.Entry<String, String> entry : AptHub.routeTable.entrySet()) {
                if (matcher.match(context, uri, entry.getKey(), request)) {
                    try {
                        return new Target(matcher, Class.forName(entry.getValue()));
                    } catch (ClassNotFoundException e) {
                        RLog.e(e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private static String routeName(@NonNull Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            path = uri.getHost();
        }
        if (path == null) {
            return null;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static void reportFail(@NonNull Uri uri, @NonNull String reason) {
        RLog.e("route failed, " + reason + ": " + uri);
        RouterReporter reporter = Router.mRouterReporter;
        if (reporter != null) {
            reporter.reportRouteFail(uri, reason);
        }
    }

    private static final class Target {
        final Matcher matcher;
        @Nullable
        final Class<?> clazz;

        Target(Matcher matcher, @Nullable Class<?> clazz) {
            this.matcher = matcher;
            this.clazz = clazz;
        }
    }
}
