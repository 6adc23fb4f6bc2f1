/*
 * A grid of service shortcuts that does not scroll on its own, shown on one of three tabs, with a
 * red dot on items flagged as new. setDataToView records the tab type, sizes the grid to the list,
 * counts the flagged items and refills the inner adapter, whose cells bind an icon, a title and a
 * dot. Clicking a cell opens CommonBrowserActivity on the item's command, hides its dot and marks
 * it seen in ToolsBoxRepository. If the item was still flagged, the click also lowers the shared
 * count and posts it on EventBus, tagged by tab type. The click listeners read the type and count
 * fields at click time, so they reflect the latest setDataToView call.
 */
package cn.branonex.transfer.ui.tab_user.widget;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.data.CountedItem;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.util.ViewHelpersKt;
import com.dratetia.support.utils.helper.image.ImageSizeUtils;

import com.dratetia.support.image.url.ImageSize;
import com.dratetia.support.toolsbox.ToolsBoxRepository;
import com.dratetia.support.toolsbox.ToolsBoxModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MineServiceView extends RecyclerView {

    /**
     * The only instance of the companion type, whose constructor is private; it has no members.
     */
    public static final MineServiceCompanion Companion = new MineServiceCompanion();
    /**
     * Tab types passed to setDataToView choose the tag on the posted badge count and which
     * tracking event a click fires; NEWS posts a count but fires no tracking event.
     */
    public static final int MAIN_TAB_SERVICE = 1;
    public static final int NEWS_TAB_SERVICE = 2;
    public static final int MIME_TAB_SERVICE = 3;
    private int type = MAIN_TAB_SERVICE;
    /**
     * The number of items currently flagged as new: reset and recounted on each setDataToView, and
     * lowered by one for each click on a flagged item whose dot is still showing.
     */
    private int count = 0;
    /**
     * The maximum column count, which is also the row width that getItemCount pads to.
     */
    private final byte columnNum = 4;
    private MineServiceAdapter adapter;
    private GridLayoutManager layoutManager;

    public MineServiceView(Context context) {
        super(context);
        initView();
    }

    public MineServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MineServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this, so adapter and layoutManager exist before setDataToView uses
     * them; the grid starts at four columns.
     */
    private final void initView() {
        setNestedScrollingEnabled(false);
        adapter = new MineServiceAdapter();
        setAdapter((Adapter) adapter);

        setLayoutManager(layoutManager = new GridLayoutManager(getContext(), columnNum));
    }

    public final void setDataToView(List<ToolsBoxModel> extraFunctionList, int type) {
        this.type = type;
        this.setVisibility(View.VISIBLE);
        // Span count never exceeds the list size, so 1 to 3 items stretch across the full width;
        // an empty list keeps a span count of 1.
        if (extraFunctionList.size() > columnNum) {
            layoutManager.setSpanCount(columnNum);
        } else {
            layoutManager.setSpanCount(Math.max(1, extraFunctionList.size()));
        }
        // The badge count is taken from the new list before the adapter is refilled; the items are
        // then replaced wholesale and the whole grid is redrawn.
        updateBadgeItemCount(extraFunctionList);
        adapter.clearItems();
        adapter.addItems(extraFunctionList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts only items whose isNew is exactly 1; null or any other value is skipped, so flags [1,
     * null, 0, 1] give a count of 2.
     */
    private final void updateBadgeItemCount(List<ToolsBoxModel> list) {
        this.count = 0;
        
        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            ToolsBoxModel model = (ToolsBoxModel)iterator.next();
            Integer isNew = model.getIsNew();
            if (isNew != null && 1 == isNew) {
                ++this.count;
            }
        }
    }

    public static final class MineServiceCompanion {
        
       private MineServiceCompanion() {
            
        }
    }

    /**
     * Holds the icon, title and red-dot views from the item_extra_function layout, looked up once
     * for each inflated cell.
     */
    private static final class ServiceViewHolder extends ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView redPointView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            View found = itemView.findViewById(R.id.imageview_function);
            this.iconView = (ImageView)found;
            View foundTitle = itemView.findViewById(R.id.textview_function);
            this.titleView = (TextView)foundTitle;
            found = itemView.findViewById(R.id.imageview_red_point);
            this.redPointView = (ImageView)found;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getRedPointView() {
            return this.redPointView;
        }
    }

    /**
     * Backs the grid with its own list of items; getItemCount can exceed the list size, so the
     * last row is filled with hidden padding cells.
     */
    private final class MineServiceAdapter extends Adapter {
        private final ArrayList<ToolsBoxModel> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem((ServiceViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createServiceViewHolder(parent, viewType);
        }

        public ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_extra_function, parent, false);
            return new ServiceViewHolder(v);
        }

        public void bindItem(final ServiceViewHolder viewHolder, final int itemPosition) {
            // Null marks a padding position past the real items, and that cell is hidden with
            // GONE; the else branch sets VISIBLE again because a recycled holder may arrive
            // hidden.
            final ToolsBoxModel model = getItem(itemPosition);
            View itemView;
            if (model == null) {
                itemView = viewHolder.itemView;
                itemView.setVisibility(View.GONE);
            } else {
                itemView = viewHolder.itemView;
                itemView.setVisibility(View.VISIBLE);
                String iconUrl = model.getIcon();
                // Only icon URLs ending in lower-case jpg are rewritten to a 100 by 100 thumbnail
                // URL, and others load unchanged; an empty URL skips loading and leaves whatever
                // icon the recycled view already held.
                if (!TextUtils.isEmpty(iconUrl)) {
                    if (StringsKt.endsWith(iconUrl, "jpg", false)) {
                        iconUrl = ImageSizeUtils.buildThumbUrl(new ImageSize(100, 100), iconUrl, 0);
                    }
                    ViewHelpersKt.loadImage(viewHolder.getIconView(), iconUrl);
                }

                viewHolder.getTitleView().setText((CharSequence)model.getName());
                Integer isNew = model.getIsNew();
                int isNewFlag;
                if (isNew != null) {
                    isNewFlag = isNew.intValue();
                } else {
                    isNewFlag = 0;
                }

                // 0 and 8 are View.VISIBLE and View.GONE, so the dot shows only when isNew is 1.
                viewHolder.getRedPointView().setVisibility(isNewFlag == 1 ? 0 : 8);
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    public final void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CommonBrowserActivity.class);
                        String url = model.getCmd();
                        // The Kotlin replace removes every occurrence of the prefix text, not only
                        // the leading one; a command with neither prefix is passed unchanged under
                        // news_url.
                        if (StringsKt.startsWith(url, "url:", false)) {
                            url = StringsKt.replace(url, "url:", "", false);
                        } else if (StringsKt.startsWith(url, "app:", false)) {
                            url = StringsKt.replace(url, "app:", "", false);
                        }

                        intent.putExtra("news_url", url);
                        // The inject-script extra is added only when getJtexts is non-empty.
                        boolean hasInjectJs = false;
                        String injectJs = model.getJtexts();
                        if (injectJs.length() > 0) {
                            hasInjectJs = true;
                        }

                        if (hasInjectJs) {
                            intent.putExtra("extra_inject_js", model.getJtexts());
                        }

                        CommonBrowserActivity.launchIfSafe(v.getContext(), intent);
                        // The flag is captured at bind time, so the dot is checked as well and a
                        // second click on the same item before a rebind leaves the count alone.
                        if (isNewFlag == 1 && viewHolder.getRedPointView().getVisibility() == View.VISIBLE) {
                            // only a badged item lowers the badge count
                            MineServiceView serviceView = MineServiceView.this;
                            serviceView.count = serviceView.count - 1;
                            int currentCount;
                            if (type == MineServiceView.MAIN_TAB_SERVICE) {
                                currentCount = count;
                                EventBus.getDefault().post(new CountedItem("main", currentCount));
                            }

                            if (type == MineServiceView.NEWS_TAB_SERVICE) {
                                currentCount = count;
                                EventBus.getDefault().post(new CountedItem("news", currentCount));
                            }

                            if (type == MineServiceView.MIME_TAB_SERVICE) {
                                currentCount = count;
                                EventBus.getDefault().post(new CountedItem("mime", currentCount));
                            }
                        }

                        // After the count step, every click hides the dot and marks the item seen,
                        // whether or not it was badged.
                        viewHolder.getRedPointView().setVisibility(View.GONE);
                        ToolsBoxRepository.Companion helper = ToolsBoxRepository.Companion;
                        Context viewContext = v.getContext();
                        helper.markSeen(viewContext, model);
                        // Tracking fires only for the MAIN and MIME tabs, with the item name as
                        // the label.
                        if (type == MineServiceView.MAIN_TAB_SERVICE) {
                            EventTracker.onEvent(CustomApplication.getInstance(), "300_shouye_newcaricon", model.getName());
                        }

                        if (type == MineServiceView.MIME_TAB_SERVICE) {
                            EventTracker.onEvent(CustomApplication.getInstance(), "112_mainicon", model.getName());
                        }

                    }
                });
            }
        }

        /**
         * Returns null for positions at or past the list size, which are the padding cells that
         * getItemCount adds.
         */
        public final ToolsBoxModel getItem(int position) {
            return position >= this.items.size() ? null : this.items.get(position);
        }

        public final void addItems(List<ToolsBoxModel> functionList) {
            this.items.addAll(functionList);
        }

        /**
         * Up to four items, the count is the size itself; a larger list rounds up to a multiple of
         * four, so size 6 gives 4 + 6 - 2 = 8 and positions 6 and 7 bind as hidden cells, while
         * size 8 stays 8.
         */
        public int getItemCount() {
            int size = this.items.size();
            if (size <= MineServiceView.this.columnNum) {
                return size;
            } else {
                // pad the last row up to a full row of columns
                return size % MineServiceView.this.columnNum == 0 ? size : MineServiceView.this.columnNum + size - size % MineServiceView.this.columnNum;
            }
        }

        public final void clearItems() {
            this.items.clear();
        }
    }
}
