package com.alvavia.unifi.theme.page;

/**
 * A widget type in the widget list.
 */
class WidgetItem {

    /**
     * Read by WidgetItemClickListener's switch; an unknown id places nothing.
     */
    final int typeId;
    final int iconRes;
    final String name;

    WidgetItem(int typeId, int iconRes, String name) {
        this.typeId = typeId;
        this.iconRes = iconRes;
        this.name = name;
    }
}
