/*
 * Lays out a row of equal-width icon buttons from a sorted copy of the given models, each with an
 * optional new badge whose state is stored per button key in BadgePrefs. Every shown badge adds to
 * a shared top count that updateTabBadge pushes to an app tab through the courier client, and
 * clearing a badge subtracts from it. GIF icons come from the download cache, or are requested and
 * filled in later by a download listener that is registered only while the view is attached.
 * Clicking a button opens its command URL and logs the button name.
 */
package com.dratetia.libraries.clwelfare.ui.viewmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ButtonModel;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.statistics.StatsConfig;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.prefs.BadgePrefs;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.download.listener.SimpleDownloadListener;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ModuleButtonView extends LinearLayout {

    /**
     * Sorted copy of the last data; its indexes match both the child order and the icon tags that
     * the download listener looks up.
     */
    private List<ButtonModel> buttonItems = new ArrayList<>();

    public ModuleButtonView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached so finished GIF downloads can reach the icons; removed again
        // on detach.
        DownloadManager.getInstance().registerListener(downloadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance().unregisterListener(downloadListener);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setPadding(0, DensityUtils.dpToPx(8.0F), 0, 0);
    }

    /**
     * 设置title和要跳转的链接
     * @param list 数据
     */
    public void setData(List<ButtonModel> list) {
        if (list != null && !list.isEmpty()) {
            setVisibility(View.VISIBLE);

            buttonItems.clear();
            buttonItems.addAll(list);
            // Sorted by ButtonModel's own ordering, so the display order may differ from the input
            // order.
            Collections.sort(buttonItems);

            int count = buttonItems.size();
            // Used as the total row width, split evenly between the buttons below.
            int width = (Integer) ChannelHelper.getScreenSize(getContext()).first;

            // Badges still shown from the previous data were counted then: take them off the
            // shared top count before the buttons are built and counted again.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).findViewById(R.id.clwelfare_item_button_badge).getVisibility() == VISIBLE) {
                    BadgePrefs.decreaseTopBadge();
                    updateTabBadge();
                }
            }
            // Old buttons are removed only after their badges have been counted off.
            removeAllViews();
            for (int i = 0; i < count; i++) {
                View item = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_view_module_button, this, false);
                final ButtonModel button = buttonItems.get(i);

                TextView textView = (TextView) item.findViewById(R.id.clwelfare_item_button_text);
                textView.setText(button.getName());

                int color = getResources().getColor(R.color.clwelfare_front_black);
                try {
                    // Any failure to parse title_color keeps the default black colour.
                    color = Color.parseColor(buttonItems.get(i).getTitle_color());
                } catch (Exception e) {
                }
                textView.setTextColor(color);

                final TextView badge = (TextView) item.findViewById(R.id.clwelfare_item_button_badge);
                // A newer server version decides the badge from is_new and stores that flag with
                // the version; the same version later reuses the stored flag. With stored version
                // 2 and a button at version 3 with is_new 1, the badge shows and 3 and 1 are
                // saved; next time version 3 is not newer, so the saved 1 keeps it visible until a
                // click stores 0.
                if (button.getVersion() > BadgePrefs.getBadgeVersion(button.getKey()) ) {
                    if (button.getIs_new() == 0) {
                        badge.setVisibility(GONE);
                    } else {
                        badge.setVisibility(VISIBLE);
                        badge.setText("");

                        // Each badge shown adds one to the shared top count. A click on the
                        // button or the next setData takes it off again.
                        BadgePrefs.increaseTopBadge();
                        updateTabBadge();
                    }

                    BadgePrefs.setBadgeVersionIsNew(button.getKey(), button.getIs_new());
                    BadgePrefs.setBadgeVersion(button.getKey(), button.getVersion());
                } else {
                    if (BadgePrefs.getBadgeVersionIsNew(button.getKey()) == 0) {
                        badge.setVisibility(GONE);
                    } else {
                        badge.setVisibility(VISIBLE);
                        badge.setText("");

                        BadgePrefs.increaseTopBadge();
                        updateTabBadge();
                    }
                }

                GifImageView imageView = (GifImageView) item.findViewById(R.id.clwelfare_item_button_img);
                // The tag index is the position in buttonItems, as the download listener expects.
                imageView.setTag("tag_icon" + i);
                // Only URLs ending in .gif are played as GIFs. A cached file is shown at once;
                // otherwise a download starts and IconDownloadListener sets the image when it
                // succeeds.
                if (!TextUtils.isEmpty(button.getIcon()) && button.getIcon().length() > 4&&button.getIcon().endsWith(".gif")) {
                    File file = DownloadManager.getInstance().getFile(button.getIcon());
                    if (file != null && file.exists() && file.isFile()) {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(file);
                            imageView.setImageDrawable(gifDrawable);
                        } catch (Exception e) {
                        }
                    } else {
                        DownloadManager.getInstance().download(button.getIcon());
                    }
                } else {
                    try {
                        // Other icons load through ImageLoadHelper with a light grey placeholder.
                        ImageLoadHelper.display(getContext(), button.getIcon(), imageView, new ColorDrawable(0xffe9e9e9));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The button's jtexts travel to the opened page under the key
                        // extra_inject_js.
                        bundle.putString("extra_inject_js", button.getJtexts());
                        ExternalLinkOpener.openUrlWithBundle(v.getContext(), button.getCmd(), bundle);
                        ClStatistics.onEvent(
                                getContext(), "592_cpicon",
                                button.getName()
                        );

                        // Clearing a visible badge takes one off the shared count and stores
                        // is_new 0 for the key, so later setData calls with the same version keep
                        // it hidden.
                        if (badge.getVisibility() == VISIBLE) {
                            badge.setVisibility(GONE);
                            BadgePrefs.decreaseTopBadge();
                            BadgePrefs.setBadgeVersionIsNew(button.getKey(), 0);

                            updateTabBadge();
                        }

                    }
                });

                // Integer division leaves any remainder unused: 1080 pixels over 7 buttons gives
                // 154 each, 1078 in all.
                int itemWidth = width / count;
                addView(item, new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("all")
    private DownloadListener downloadListener = new IconDownloadListener();

    private class IconDownloadListener extends SimpleDownloadListener {
        @Override
        public void onSuccess(DownloadInfo downloadInfo, File file) {
            try {
                // Maps the finished URL back to every button index that uses that icon.
                for (int index = 0; index < buttonItems.size(); index++) {
                    if (!TextUtils.equals(buttonItems.get(index).getIcon(), downloadInfo.getUrl())) {
                        continue;
                    }
                    GifImageView imageView = (GifImageView) findViewWithTag("tag_icon" + index);
                    if (imageView != null) {
                        imageView.setImageDrawable(new GifDrawable(file));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    private void updateTabBadge() {
        // Reads the shared count from BadgePrefs and sends it to the tab named
        // StatsConfig.TAB_NAME; without a registered AppCourierClient nothing is sent.
        int number = BadgePrefs.getTopBadge();

        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        if(client!=null){
            client.setTabBadge(StatsConfig.TAB_NAME, number);
        }
    }
}
