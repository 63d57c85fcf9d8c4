package com.solvero;

final class Constants {
    static final NullValue NULL_INSTANCE = new NullValue(null);

    Constants() {
    }
}
