/*
 * Callback contract for the atlas screen, grouping start, finish and empty signals with methods
 * that deliver URLs, text, topics, positions, flags, titles, authors and progress. None of its
 * methods use the type parameter T.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;

public interface AtlasListener<T> {

    void onStart();

    void onUrl(String url);

    void onText(String text);

    void onText(String src, boolean loaded);

    void onTopic(AtlasTopic topic);

    void onTopic(AtlasTopic topic, int position);

    void onPosition(int position);

    void onFlag(boolean flag);

    void onFlag(boolean flag, int count);

    void onTitle(String title);

    void onAuthor(String userName);

    void onProgress(float progress);

    void onDetail(AtlasTopic topic);

    void onFinish();

    void onEmpty();
}
