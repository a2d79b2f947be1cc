package com.alvavia.unifi.theme.page;

import java.util.ArrayList;

/**
 * A package's launcher entries, one row of the whitelist.
 */
class AppGroup {

    String packageName;
    /**
     * AppEntry items; the adapter shows entry 0, so a group needs at least one.
     */
    ArrayList entries;
}
