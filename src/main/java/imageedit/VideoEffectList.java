/*
 * Flattens tabbed video effects into a single list. setTabs rebuilds three structures: the flat
 * effect list, the ordered tab titles, and a map from each title to the start-inclusive,
 * end-exclusive range of that tab's effects in the flat list. The lookup methods translate between
 * a tab and a flat position, and they return 0 when a title or position is not found.
 */
package imageedit;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEffectList {

    @NonNull
    public final List<VideoEffectData> effects;

    @NonNull
    public final List<String> tabTitles;

    @NonNull
    public final Map<String, Pair<Integer, Integer>> tabRanges;

    public VideoEffectList() {
        effects = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabRanges = new HashMap<>();
    }

    public int getTabStartIndex(@NonNull String title) {
        // Gives the flat index of the tab's first effect, or 0 for an unknown title.
        return tabRanges.get(title) == null ? 0 : tabRanges.get(title).first;
    }

    public int getTabIndex(@NonNull String title) {
        return tabTitles.contains(title) ? tabTitles.indexOf(title) : 0;
    }

    public int getTabIndexForPosition(int position) {
        // Ranges built by setTabs do not overlap, so the first range that holds the position is
        // the only one.
        for (Map.Entry<String, Pair<Integer, Integer>> entry : tabRanges.entrySet()) {
            Pair<Integer, Integer> value = entry.getValue();
            int start = value.first;
            int end = value.second;
            if (position >= start && position < end) {
                String title = entry.getKey();
                return tabTitles.indexOf(title);
            }
        }
        return 0;
    }

    /**
     * For example, tab A with 3 effects and tab B with 2 give A=(0,3) and B=(3,5), so position 4
     * maps to tab index 1.
     */
    public void setTabs(@NonNull List<VideoEffectTabData> tabs) {
        tabTitles.clear();
        effects.clear();
        tabRanges.clear();
        int startIndex = 0;
        int endIndex = 0;
        for (VideoEffectTabData tabData : tabs) {
            List<VideoEffectData> material = tabData.getMaterials();
            tabTitles.add(tabData.getTitle());
            for (VideoEffectData videoEffectData : material) {
                String title = videoEffectData.getTitle();
                effects.add(videoEffectData);
                endIndex++;
            }
            // A repeated title replaces the earlier range while tabTitles keeps both entries, so
            // lookups by that title use the later range but the first index.
            tabRanges.put(tabData.getTitle(), Pair.create(startIndex, endIndex));
            startIndex = endIndex;
        }
    }

    @NonNull
    public List<String> getTabTitles() {
        // This returns the live list that setTabs clears and refills, not a copy.
        return tabTitles;
    }

    public VideoEffectData getEffect(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return effects.get(position);
    }

    @NonNull
    public List<VideoEffectData> getEffects() {
        return effects;
    }
}
