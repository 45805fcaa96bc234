package com.valdanor.kuaituantuan.user_center;

/**
 * The Mine tab's view model. It carries the user-centre state and requests of PhotoAlbumViewModel
 * under the name the main frame, the Mine tab and its panels share through the activity.
 */
public class MineViewModel extends PhotoAlbumViewModel {
}
