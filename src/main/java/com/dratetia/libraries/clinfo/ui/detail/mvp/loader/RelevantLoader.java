/*
 * Fetches a post's extra entries through the shared PostDetailRepository singleton and builds one
 * list for the view's related section. Only a successful response with code 1 and a non-null entry
 * reaches the view; failures and other codes leave the view untouched. Extra cars and all topics
 * are also appended to lists on the singleton, so they outlive this loader and grow with each
 * call.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader;

import android.content.Context;

import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.detail.PostEntry;
import com.dratetia.libraries.clinfo.data.detail.RelevantHeader;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.libraries.clinfo.ui.detail.repository.PostDetailRepository;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;

public class RelevantLoader {
    private final PostDetailRepository model;
    private final DetailView view;
    /**
     * Used only to report stats events.
     */
    private final Context context;

    public RelevantLoader(Context context, DetailView view) {
        this.model = PostDetailRepository.getInstance();
        this.view = view;
        this.context = context;
    }

    public void loadRelevant(String tid) {
        model.loadPostExtras(tid, new ResultCallback<ListResponse<PostEntry>>() {
            @Override
            public void onSuccess(ListResponse<PostEntry> data) {
                final PostEntry entry = data.data;
                if (entry != null && data.code == 1) {
                    MultiTypeItems items = new MultiTypeItems();
                    // The header goes in only when at least one of the two lists has entries; if
                    // both are empty, the view gets an empty list.
                    if (CollectionUtils.isNotEmpty(entry.relevant_car)
                            || CollectionUtils.isNotEmpty(entry.relevant_topic)) {
                        items.add(new RelevantHeader());
                    }
                    if (CollectionUtils.isNotEmpty(entry.relevant_car)) {
                        items.add(entry.relevant_car.get(0));
                        if (entry.relevant_car.size() > 1) {
                            // With two or more cars, only the first is shown directly, followed by
                            // the repository's state object. The full car list is appended to
                            // postEntries and then the car already shown is removed from that
                            // shared list.
                            items.add(model.state);
                            model.postEntries.addAll(entry.relevant_car);
                            model.postEntries.remove(model.postEntries.size() - entry.relevant_car.size());
                        }
                    }
                    if (CollectionUtils.isNotEmpty(entry.relevant_topic)) {
                        items.addAll(entry.relevant_topic);
                        model.replies.addAll(entry.relevant_topic);
                        // The loop runs over this response's topics, labelling each event by
                        // position as "01", "02" and so
                        // on.
                        for (int i = 0; i < entry.relevant_topic.size(); i++) {
                            EventStats.record(context, "201_cln_refershow", "0" + (i + 1));
                        }
                    }
                    view.showRelevant(items);
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
