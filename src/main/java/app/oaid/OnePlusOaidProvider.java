/*
 * Reads an OAID from a system identifier service, and init must run first. init stores the context
 * that loadOaid needs, then binds the service. On connection the binder goes to a worker thread,
 * which calls getOpenId with the app's package name and SHA-1 signing-certificate fingerprint,
 * saves the result and unbinds. getOaid returns the inherited oaid field, which keeps its earlier
 * value until that load finishes.
 */
package app.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.ThreadPool;

import java.security.MessageDigest;

import oaid2.BaseOaidSupplier;
import openid.IOpenId;

public class OnePlusOaidProvider extends BaseOaidSupplier {

    public Context context;

    /**
     * Binds the OnePlus OpenID service; the OAID is loaded on a worker thread once connected.
     */
    public final void bindService(final Context context) {
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        try {
            // BIND_AUTO_CREATE lets the system create the service for this binding; exceptions are
            // logged and init returns normally.
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Logger.i("Identifier", "one-plus openid service connected");
                    // onServiceConnected runs on the main thread, so the blocking binder call is
                    // moved to the pool.
                    ThreadPool.instance().computeTask("op_oaid", () -> onBinder(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                    Logger.i("Identifier", "one-plus openid service disconnected");
                }

                private void onBinder(IBinder service) {
                    loadOaid(service);
                    try {
                        // this is the same connection object passed to bindService, which
                        // unbindService needs to match the binding.
                        context.unbindService(this);
                    } catch (Exception e) {
                        Logger.e("Identifier", e);
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }
    }

    public final String getSignatureHash(Context context) {
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Signature[] signatures = null;
        if (packageInfo != null) {
            signatures = packageInfo.signatures;
        }

        // Returns null when package info or its signatures cannot be read; only the first
        // signature is hashed.
        if (signatures == null || signatures.length <= 0) {
            return null;
        }

        Signature signature = signatures[0];
        byte[] signByte = signature.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            if (md != null) {
                byte[] digest = md.digest(signByte);
                StringBuilder hexString = new StringBuilder();
                for (byte aDigest : digest) {
                    // (0xFF & b) | 0x100 forces three hex digits, so substring keeps a two-digit
                    // pair with its leading zero. Byte 0x0A gives 0x10A, "10a", then "0a"; byte -1
                    // gives "1ff", then "ff".
                    String appendString = Integer.toHexString(0xFF & aDigest | 0x100).substring(1, 3);
                    hexString.append(appendString);
                }
                return hexString.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void loadOaid(IBinder service) {
        try {
            String packageName = context.getPackageName();
            String signatureHash = getSignatureHash(context);
            IOpenId openId = IOpenId.Stub.asInterface(service);
            // A blocking IPC call; if it throws, the failure is logged and oaid keeps its previous
            // value.
            oaid = openId.getOpenId(packageName, signatureHash, "OUID");
            Logger.i("Identifier", "oaid is: %s", oaid);
            saveOaid(oaid);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }
        // Set after the try, so it is true even when loading failed.
        supported = true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        bindService(context);
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
