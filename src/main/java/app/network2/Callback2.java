/*
 * Declares a single no-argument callback, onChanged, for change notifications.
 */
package app.network2;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface Callback2 {
    void onChanged();
}
