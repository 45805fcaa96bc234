/*
 * Lists four OCR detector report outcomes; their declaration order fixes each ordinal().
 */
package com.valdanor.almighty.ocr;

public enum AlmightyOcrDetector$ReportResult {
    NO_RESULT,
    OK,
    WRONG,
    DISCARD
}
