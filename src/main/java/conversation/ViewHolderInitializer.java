/*
 * Prepares a conversation holder by first injecting the user-info service from the service
 * locator, then binding the holder to its view.
 */
package conversation;

import android.view.View;

import app.registry.ServiceLocator;

public class ViewHolderInitializer {

    public static void initHolder(ConversationViewHolder holder, View view) {
        ConversationViewHolder.injectUserRepo(holder, ServiceLocator.getUserInfoService());
        ConversationViewHolder.invokeOnBind(holder, view);
    }
}
