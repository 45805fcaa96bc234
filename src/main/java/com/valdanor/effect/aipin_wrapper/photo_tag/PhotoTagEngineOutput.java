package com.valdanor.effect.aipin_wrapper.photo_tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags the photo-tag engine found in an image, with their scores.
 */
public class PhotoTagEngineOutput {
    public List<String> tags = new ArrayList<>();
    public List<Float> scores = new ArrayList<>();
}
