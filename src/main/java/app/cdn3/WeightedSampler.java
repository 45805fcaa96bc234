/*
 * Picks an index from a list of integer weights with probability in proportion to each weight. It
 * uses a process-wide singleton that holds one SecureRandom. With useSalt, the draw comes from
 * SamplingUtil.getRandomValue("cdn", total). That value is cached under the salt "cdn", so it
 * repeats for the life of the process. Without useSalt, each call takes a fresh draw.
 */
package app.cdn3;

import androidx.annotation.NonNull;

import java.security.SecureRandom;
import java.util.List;

/**
 * 权重采样器
 */
public class WeightedSampler {

    public final SecureRandom random;
    private WeightedSampler() {
        random = new SecureRandom();
    }

    public static WeightedSampler getInstance() {
        return SingletonHolder.getInstance();
    }
    
    /**
     * 按权重随机选取下标，列表为空时返回 -1
     */
    public int pickWeightedIndex(@NonNull List<Integer> weightList, boolean useSalt) {
        if (weightList.size() == 0) {
            return -1;
        }
        
        int total = 0;
        for (int w : weightList) {
            total += w;
        }

        int randomNum;
        if (useSalt) {
            randomNum = SamplingUtil.getRandomValue("cdn", total);
            // A failed salted draw maps to 0, which selects the first entry with a positive
            // weight.
            if (randomNum == -1) {
                randomNum = 0;
            }
        } else {
            // SecureRandom.nextInt needs a positive bound, so a total of zero uses a draw of 0.
            randomNum = total > 0 ? nextRandomInt(total) : 0;
        }
        
        int idx = 0;
        int cumulativeWeight = 0;
        for (int i = 0; i < weightList.size(); i++) {
            int weight = weightList.get(i);
            cumulativeWeight += weight;
            // Each index owns the half-open range [cumulative-weight, cumulative). With weights
            // [2,3,5] and a draw of 4, index 0 owns 0 to 1 and index 1 owns 2 to 4, so index 1 is
            // picked. A zero weight owns an empty range and is never picked. If no range matches,
            // idx stays 0.
            if (randomNum >= cumulativeWeight - weight && randomNum < cumulativeWeight) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    public int nextRandomInt(int bound) {
        return random.nextInt(bound);
    }
    
    public static class SingletonHolder {

        public static final WeightedSampler INSTANCE = new WeightedSampler();

        public static WeightedSampler getInstance() {
            return INSTANCE;
        }
    }
}
