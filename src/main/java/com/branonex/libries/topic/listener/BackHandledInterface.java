package com.branonex.libries.topic.listener;

import com.branonex.libries.topic.fragment.BaseSendFragment;

/** Implemented by the activity that hosts a send fragment: it hands back presses to that fragment. */
public interface BackHandledInterface {

    void setSelectedFragment(BaseSendFragment fragment);
}
