package info;

import androidx.annotation.NonNull;

/**
 * What a page shares or shows of an effect: its id, type, title, description and link.
 */
public interface EffectInfo {
    @NonNull
    String getTitle();

    @NonNull
    String getDescription();

    @NonNull
    String getUrl();

    @NonNull
    String getType();

    @NonNull
    String getId();
}
