/*
 * New-car question screen: its content check shows the car guide and reports no content.
 */
package com.dratetia.libraries.clcommunity.ui.send;

/**
 * 新车问题
 */

public class NewCarModelSendTopic extends BaseNewCarQASendTopic {

    @Override
    boolean hasContent() {

        showCarGuide();
        return false;
    }
}
