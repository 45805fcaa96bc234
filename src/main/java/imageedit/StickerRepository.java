/*
 * Loads the sticker list once and caches it in a static field. The bundled asset JSON is read
 * first and passed as the default to the remote config lookup. The chosen text is then parsed from
 * its "sticker_arrays" key into StickerItem objects.
 */
package imageedit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import papm.util.FileUtils2;
import model.StickerItem;

import java.util.List;

import org.json.JSONException;

public class StickerRepository {

    public static List<StickerItem> stickers;

    public static List<StickerItem> loadStickers(Context context) {
        // The list is reloaded whenever the cache is null or empty, so a failed or empty parse is
        // retried on the next call.
        if (stickers == null || stickers.size() <= 0) {
            String localContent = FileUtils2.readAssetText(context, "raw/image_edit_default_sticker.json");
            String remoteConfigContent = RemoteConfig.getInstance().getString("image_edit.sticker_config", localContent);
            // The asset text is used when remote config yields an empty string.
            String content = TextUtils.isEmpty(remoteConfigContent) ? localContent : remoteConfigContent;
            try {
                stickers = JsonUtils2.parseList(content, "sticker_arrays", new TypeToken<List<StickerItem>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return stickers;
    }

}
