/*
 * Factory contract whose build method returns a non-null CdnClient.
 */
package app.cdn2;

import androidx.annotation.NonNull;

public interface CdnClientBuilder {
    @NonNull
    CdnClient build();
}
