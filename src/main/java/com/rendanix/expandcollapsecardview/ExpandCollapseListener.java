/*
 * Callback receiving a card's new expanded or collapsed state.
 */
package com.rendanix.expandcollapsecardview;

public interface ExpandCollapseListener {
    void onExpandCollapseListener(boolean isExpanded);
}
