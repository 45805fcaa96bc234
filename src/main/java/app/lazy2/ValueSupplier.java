/*
 * Supplier contract whose get is declared non-null, restricted to library scope.
 */
package app.lazy2;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface ValueSupplier<T> {
    @NonNull
    T get();
}
