/*
 * Shows a grid of shop images in a flow container, with the column count and items taken from a
 * LinkList. setInitView parses the column count, creates a Glide request manager for this view's
 * context and then renders. Each image cell is the screen width divided by the column count and
 * keeps the aspect ratio parsed from its picture URL. Tapping a cell opens the shop's link through
 * UrlRouter.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.HomeTagResponse;
import com.dratetia.support.image.url.ImageSize;
import cn.branonex.baojia.model.ShopItem;
import cn.branonex.baojia.utils.ImageUrlHelper;
import cn.branonex.baojia.utils.UrlRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.support.util.common.ChannelHelper;

import java.util.List;

public class ShopView extends LinearLayout {

    private FlowLayout shopContainer;

    private LayoutInflater inflater;

    RequestManager imageLoader;

    /**
     * Zero until setInitView runs; while it is zero, renderShops hides the container and never
     * divides by it.
     */
    private int columnCount = 0;

    private HomeTagResponse.LinkList shopData;

    public ShopView(Context context) {
        super(context);
        init();
    }

    public ShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.bj_layout_shop, this, true);
        shopContainer = (FlowLayout) parentView.findViewById(R.id.main_shop_container);
    }

    /**
     * If column_count fails to parse, the grid falls back to one column; a value that parses to
     * zero stays zero and hides the grid.
     */
    public void setInitView(HomeTagResponse.LinkList shopData) {
        try {
            columnCount = Integer.parseInt(shopData.column_count);
        } catch (Exception e) {
            columnCount = 1;
        }
        this.shopData = shopData;
        imageLoader = Glide.with(getContext());
        renderShops();
    }

    private void renderShops() {
        List<ShopItem> shops = shopData.data;
        // With no columns or no shops the container is hidden; its old cells are not removed.
        if (columnCount == 0 || shops == null || shops.isEmpty()) {
            shopContainer.setVisibility(GONE);
            return;
        }
        // Cells fill the screen width exactly; a 1080 px screen with 3 columns gives 360 px cells.
        final int width = ChannelHelper.getScreenWidth(getContext()) / columnCount;
        shopContainer.setVisibility(VISIBLE);
        shopContainer.removeAllViews();

        for (final ShopItem shop : shops) {
            if (shop == null) {
                continue;
            }

            LinearLayout container = new LinearLayout(getContext());
            ImageView img = new ImageView(container.getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Height follows the size parsed from the picture URL: a 750 by 500 picture in a 360
            // px cell gets 240 px. A parsed width of 0 gives a square cell.
            ImageSize imgSize = ImageUrlHelper.parseImageSize(shop.pic);
            int imgHeight = width;
            if (imgSize.width != 0) {
                imgHeight = width * imgSize.height / imgSize.width;
            }

            container.addView(img, new LinearLayout.LayoutParams(width, imgHeight));
            // The {0} placeholder in the URL is filled with 3 just before loading; the size
            // parsing above uses the URL as given.
            imageLoader.load(shop.pic.replace("{0}", "3")).into(img);

            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // shop is captured as final, so each cell opens its own link.
                    UrlRouter.openUrl(getContext(), shop.getLink(), null);
                }
            });

            shopContainer.addView(container);
        }
    }
}
