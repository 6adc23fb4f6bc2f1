/*
 * Base provider for topic rows that can carry a marker view. bindTopic fills a LastHolder from a
 * HeadTopicModel: the title falls back to the content, read rows get a grey title, and counts are
 * formatted. It also shows either the source or the tag and time. A row click runs the
 * onInfoClicked hook and raises the view count. It then saves that count and the read state
 * through InformationDao, posts the model on EventBus, opens the source URL through the courier
 * client and may record a stats event. The marker depends on the inherited pageSource, and its
 * click hides it and forwards to the inherited clickListener.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.model.CateTag;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clad.util.AdTextUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.utils.common.CountFormatter;

import org.greenrobot.eventbus.EventBus;

public abstract class MainTopicModelWithLastProvider extends MainTopicModelProvider {

    private final InformationDao readCountStore;
    private final AppCourierClient courierClient;

    public MainTopicModelWithLastProvider(Context context) {
        this(context, 3);
    }


    public MainTopicModelWithLastProvider(Context context, int layout) {
        super(context, layout);
        // The client may be null; openUrl checks for this and then does nothing.
        courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        readCountStore = new InformationDao(context);
    }

    /**
     * Runs first on every row click, before counts and read state are updated.
     */
    public void onInfoClicked(Context context) {
        //SubClass Override
    }

    public final InformationDao getReadCountStore() {
        return readCountStore;
    }

    protected final void bindTopic(final HeadTopicModel detail, final LastHolder holder, final int position) {
        String title = detail.getTitle();
        // An empty title falls back to the content; if both are empty, the title keeps its space
        // but is invisible.
        CharSequence contentStr = TextUtils.isEmpty(title) ? detail.getContent() : title;
        if (!TextUtils.isEmpty(contentStr)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(contentStr);
        } else {
            holder.title.setVisibility(View.INVISIBLE);
        }

        //设置评论数和浏览数显示
        if (detail.getShow_comment() == 1) {
            holder.replyText.setVisibility(View.VISIBLE);
            holder.viewsText.setVisibility(View.VISIBLE);
        } else {
            holder.replyText.setVisibility(View.GONE);
            holder.viewsText.setVisibility(View.GONE);
        }

        //设置已读
        holder.title.setTextColor(Color.parseColor(detail.isRead() ? "#999999" : "#444444"));


        //浏览
        int pv = AdTextUtils.parseInt(detail.getPv(), 0);
        holder.viewsText.setText(CountFormatter.format(pv));

        int posts = detail.getPosts();
        holder.replyText.setText(CountFormatter.format(posts));

        holder.sourceText.setText(detail.getSrc_name());
        holder.tagText.setText(detail.getCate_tag() == null ? null : detail.getCate_tag().getName());

        // When both tag and time are empty, only the source shows; otherwise the source is hidden,
        // the time view is shown even if empty, and the tag shows only when present.
        if (!CollectionUtils.isNotEmpty(detail.getCate_tag()) && !CollectionUtils.isNotEmpty(detail.getCtime())) {
            holder.tagText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.VISIBLE);
        } else {
            if (CollectionUtils.isNotEmpty(detail.getCate_tag())) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
            holder.timeText.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.GONE);
        }

        holder.timeText.setText(detail.getCtime());
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    CateTag tagInfo = detail.getCate_tag();
                    if (tagInfo != null) {
                        String jumpUrl = tagInfo.getJump_url();
                        if (jumpUrl != null) {
                            openUrl(holder.itemView.getContext(), jumpUrl);
                        }
                    }
                }
            }
        });
        // The marker shows only for rows after the first whose tid equals a non-empty pageSource:
        // with pageSource "t42", the row at position 5 with tid "t42" shows it, but the same row
        // at position 0 does not.
        holder.getLastView().setVisibility(position != 0 && !TextUtils.isEmpty(pageSource) && TextUtils.equals(pageSource, detail.getTid())
                ? View.VISIBLE : View.GONE);
        holder.getLastView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is hidden before the click is forwarded, so it disappears at once.
                holder.getLastView().setVisibility(View.GONE);
                clickListener.onClick(v);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClicked(v.getContext());

                //更新浏览数
                try {
                    // "99" becomes "100" here; a null or non-numeric pv throws, and the catch
                    // skips saving and posting. A null tid leaves the increment in memory but
                    // unsaved.
                    int pv = Integer.parseInt(detail.getPv()) + 1;
                    detail.setPv(String.valueOf(pv));
                    String tid = detail.getTid();
                    if (tid == null) {
                        throw new NullPointerException();
                    }
                    getReadCountStore().updatePv(pv, tid);
                    EventBus.getDefault().post(detail);
                } catch (Throwable e) {
                }

                //保存已读
                if (!detail.isRead()) {
                    detail.setRead(true);
                    getReadCountStore().saveReadStatus(detail);
                }
                // Re-reads pv so the text shows the new count, or the old one if parsing failed.
                int count = AdTextUtils.parseInt(detail.getPv(), 0);
                holder.viewsText.setText(CountFormatter.format(count));
                openUrl(holder.itemView.getContext(), detail.getSrc_url());

                String clickKey = detail.getClickKey();
                // An empty click key counts as absent, so only a non-empty key records the event.
                if (clickKey != null && !(clickKey.length() > 0 ? true : false)) {
                    clickKey = null;
                }
                if (clickKey != null) {
                    EventStats.record(v.getContext(), "714_news_click", clickKey);
                }
            }
        });
    }

    public final void openUrl(Context context, String url) {
        if (courierClient != null) {
            courierClient.openUrl(context, url, "");
        }
    }

    public static class LastHolder extends TitleHolder {
        private final TextView lastView;

        public LastHolder(View itemView) {
            super(itemView);
            lastView = (TextView) itemView.findViewById(R.id.main_info_last);
        }

        public final TextView getLastView() {
            return lastView;
        }
    }
}
