/*
 * Contract for suppliers: init takes an Android Context, and getOaid returns the identifier
 * string.
 */
package oaid2;

import android.content.Context;

public interface OaidSupplier {
    String getOaid();

    void init(Context context);
}
