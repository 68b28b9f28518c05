/*
 * Keys of the hint map for the writers. Each key's comment names the format that reads it and,
 * where given, the type its value must have.
 */
package com.huawei.hms.scankit.support;

/**
 * Hints for the writers.
 */
public enum EncodeHintType {
    // Character set name for the text (Aztec).
    CHARACTER_SET,
    // Quiet zone width in modules.
    MARGIN,
    // ErrorLevel (QR).
    ERROR_CORRECTION,
    // Smallest and largest symbol, as SymbolSize (Data Matrix).
    MIN_SIZE,
    MAX_SIZE,
    // Minimum error correction percent (Aztec).
    VERSION,
    // Number of layers, 0 for the fewest that hold the text (Aztec).
    ERROR_LEVEL,
    // Boolean: the margin is taken from the requested size (QR).
    AUTO_FILL,
    // CharsetSetting: symbol shape (Data Matrix).
    CHARSET
}
