/*
 * Keeps only the scan timeout; FastBle's builder also filters by name, MAC and UUID.
 */
package com.clj.fastble.scan;

/** Stand-in for FastBle's BleScanRuleConfig: how long a scan runs. */
public class BleScanRuleConfig {
    private long scanTimeOut = 10000;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private long scanTimeOut = 10000;

        public Builder setScanTimeOut(long millis) {
            scanTimeOut = millis;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.scanTimeOut = scanTimeOut;
            return config;
        }
    }
}
