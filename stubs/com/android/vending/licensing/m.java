// Stand-in for the application error codes of the Play licensing library (renamed enum m).
package com.android.vending.licensing;

public enum m {
    INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
}
