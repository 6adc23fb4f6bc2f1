/*
 * Single-method callback that tells a listener the topic data is ready to use.
 */
package com.dratetia.libraries.clcommunity.topic;

public interface TopicCallback {

    void onDataReady();

}
