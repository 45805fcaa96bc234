/*
 * Supplies the BusinessApi that BusinessFacade's forwarding methods call into.
 */
package image.business;

import androidx.annotation.NonNull;

public interface BusinessProvider {
    @NonNull
    BusinessApi getImpl();
}
