/*
 * Plain data holder, kept from shrinking by @Keep, with public face attribute and trigger fields.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PddFrame;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class DetectOutput$FaceInfo {
    public ArrayList<Object> faceAttributes;
    public boolean triggerAppear;
    public long trigger;
}
