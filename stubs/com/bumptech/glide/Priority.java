// Stand-in for Glide's Priority (AAR only).
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
