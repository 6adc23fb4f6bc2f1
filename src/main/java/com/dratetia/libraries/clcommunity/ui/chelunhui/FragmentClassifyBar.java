package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dratetia.libraries.clcommunity.model.ForumModel;

/** The classified content of one forum, whose id it is made with. */
public class FragmentClassifyBar extends Fragment {

    /** Told when the user picks a forum in this fragment; the hosting activity implements it. */
    public interface ClassifyListener {
        void onForumSelected(ForumModel forumModel);
    }

    private static final String ARG_FORUM_ID = "tag_forum_model_main";

    public static FragmentClassifyBar newInstance(String forumId) {
        FragmentClassifyBar fragment = new FragmentClassifyBar();
        Bundle args = new Bundle();
        args.putString(ARG_FORUM_ID, forumId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getForumId() {
        return getArguments() != null ? getArguments().getString(ARG_FORUM_ID) : null;
    }
}
