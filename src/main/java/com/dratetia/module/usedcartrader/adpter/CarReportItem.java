/*
 * Holds one report URL as its own item class, so the detail list can route it to CarReportAdapter.
 * equals, hashCode and toString depend only on the URL.
 */
package com.dratetia.module.usedcartrader.adpter;

import kotlin.jvm.internal.Intrinsics;

public final class CarReportItem {

    private String reportUrl;

    /**
     * Unlike CarBasicInfoMessage, a null URL is accepted: equals then matches another item with a
     * null URL, and hashCode gives 0.
     */
    public CarReportItem(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public final String getReportUrl() {
        return reportUrl;
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CarReportItem) {
                CarReportItem carreport = (CarReportItem) other;
                if (Intrinsics.areEqual((Object) this.reportUrl, (Object) carreport.reportUrl)) {
                    return true;
                }
            }


            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String url = this.reportUrl;
        return url != null ? url.hashCode() : 0;
    }


    @Override
    public String toString() {
        return "CarReport(report_url=" + this.reportUrl + ")";
    }
}
