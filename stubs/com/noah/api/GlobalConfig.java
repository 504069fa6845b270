// Stand-in for the Noah SDK's GlobalConfig.
package com.noah.api;

public final class GlobalConfig {
    private GlobalConfig() {
    }

    public static final class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
