package com.valdanor.algorithm.detect_result_data;

/**
 * What the detectors found in one frame; an engine draws the frame with it.
 */
public class DetectResultData {
}
