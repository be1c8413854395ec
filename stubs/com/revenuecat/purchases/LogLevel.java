// Stand-in for the RevenueCat billing SDK's log level.
package com.revenuecat.purchases;

/**
 * How much the billing client logs, from most to least.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
