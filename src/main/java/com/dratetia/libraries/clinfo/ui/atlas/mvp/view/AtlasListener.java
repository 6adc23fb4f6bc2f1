/*
 * Callback contract for the atlas screen, as AtlasPresenter drives it: the loaded topic, the page
 * indicator, title and subtitle, the admire state, the post count, messages and progress. None of
 * its methods use the type parameter T.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;

public interface AtlasListener<T> {

    void resetContent();

    void setSubtitle(String subtitle);

    void setPageIndicator(String text);

    void showMessage(String msg, boolean success);

    void showTopic(AtlasTopic topic);

    void showTopicAt(AtlasTopic topic, int position);

    void setAdmireState(int state);

    void setAdmireEnabled(boolean enabled);

    void setPageState(boolean visible, int position);

    void setTitle(String title);

    void setPostCount(String posts);

    void onProgress(float progress);

    void showDetail(AtlasTopic topic);

    void onFinish();

    void showNetworkError();
}
