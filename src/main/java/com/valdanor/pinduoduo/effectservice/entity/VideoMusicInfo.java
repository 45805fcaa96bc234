package com.valdanor.pinduoduo.effectservice.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The "music_info" object of an effect entry: the background music the effect comes with.
 */
@Keep
public class VideoMusicInfo implements Serializable {
}
