/*
 * Immutable pair fixed once in the constructor: the source name and the CPM that a bidding notice
 * reports, read back through the two getters.
 */
package com.lannevel.adx.sdk.entity;

/**
 * The price a bidding win or loss notice reports to a network, and the source it names.
 */
public final class BiddingReportData {

    private final String source;
    private final double reportCpm;

    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public double getReportCpm() {
        return reportCpm;
    }
}
