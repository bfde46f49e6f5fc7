package com.brilavan.ad.vivo.vivoutils;

/**
 * The ecpm of the ad shown last, set by the agents.
 */
public class DataReportUtil {
    public static int ecpm;
}
