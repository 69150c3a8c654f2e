package com.cydevan.audioanalytics;

public final class R {
    private R() {
    }
}
