/*
 * Shows avatar groups as RecyclerView rows, each with a title above up to fifteen image slots in
 * five groups of three, and returns the picked avatar to the hosting activity. updateItems
 * replaces the whole list. onBindViewHolder shows only as many groups as a row's images need,
 * loads each image from the group domain plus its path, and clears slots left over from an earlier
 * binding. Tapping an image sets an OK result carrying the domain and the bare path, then finishes
 * the activity, so the adapter must be built with the activity that should return the choice.
 */
package cn.branonex.transfer.ui.tab_user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.utils.ImageUrlUtils;
import cn.branonex.transfer.R;
import cn.branonex.transfer.model.dratetia.AvatarGroup;

import com.dratetia.libraries.clui.annotation.ViewField;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：默认头像列表 Adapter
 */
public class DefaultAvatarAdapter extends RecyclerView.Adapter<DefaultAvatarAdapter.ViewHolder> {

    /**
     * The hosting activity; image loading uses it, and a tap sets its result and finishes it.
     */
    private Activity mContext;
    /**
     * Adapter-owned list; updateItems copies entries into it rather than keeping the caller's
     * list.
     */
    private List<AvatarGroup> dataList = new ArrayList<>();

    public DefaultAvatarAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * A null list is ignored and leaves the current rows in place, while an empty list clears
     * every row.
     */
    public void updateItems(List<AvatarGroup> list) {
        if (list != null) {
            // The old size is read before clearing so the removal notice covers exactly the rows
            // that existed: 4 old rows and 2 new ones give a removal of positions 0 to 3, then an
            // insertion of 0 to 1.
            int sourceSize = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, sourceSize);

            dataList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_default_avatar, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // getList must not return null for any group, since its size is read at once.
        final AvatarGroup group = dataList.get(i);
        viewHolder.title.setText(group.getTitle());
        final List<String> list = group.getList();

        int size = list.size();
        if (size == 0) {
            viewHolder.group1.setVisibility(View.GONE);
            viewHolder.group2.setVisibility(View.GONE);
            viewHolder.group3.setVisibility(View.GONE);
            viewHolder.group4.setVisibility(View.GONE);
            viewHolder.group5.setVisibility(View.GONE);
        } else {
            // Each group holds three slots, so the visible group count is the image count divided
            // by three, rounded up: 7 images show groups 1 to 3 and hide groups 4 and 5.
            if (size <= 3) {
                viewHolder.group1.setVisibility(View.VISIBLE);
                viewHolder.group2.setVisibility(View.GONE);
                viewHolder.group3.setVisibility(View.GONE);
                viewHolder.group4.setVisibility(View.GONE);
                viewHolder.group5.setVisibility(View.GONE);
            } else if (size <= 6) {
                viewHolder.group1.setVisibility(View.VISIBLE);
                viewHolder.group2.setVisibility(View.VISIBLE);
                viewHolder.group3.setVisibility(View.GONE);
                viewHolder.group4.setVisibility(View.GONE);
                viewHolder.group5.setVisibility(View.GONE);
            } else if (size <= 9) {
                viewHolder.group1.setVisibility(View.VISIBLE);
                viewHolder.group2.setVisibility(View.VISIBLE);
                viewHolder.group3.setVisibility(View.VISIBLE);
                viewHolder.group4.setVisibility(View.GONE);
                viewHolder.group5.setVisibility(View.GONE);
            } else if (size <= 12) {
                viewHolder.group1.setVisibility(View.VISIBLE);
                viewHolder.group2.setVisibility(View.VISIBLE);
                viewHolder.group3.setVisibility(View.VISIBLE);
                viewHolder.group4.setVisibility(View.VISIBLE);
                viewHolder.group5.setVisibility(View.GONE);
            } else if (size <= 15) {
                viewHolder.group1.setVisibility(View.VISIBLE);
                viewHolder.group2.setVisibility(View.VISIBLE);
                viewHolder.group3.setVisibility(View.VISIBLE);
                viewHolder.group4.setVisibility(View.VISIBLE);
                viewHolder.group5.setVisibility(View.VISIBLE);
            } else {
                // Above fifteen images the layout cannot grow, so all five groups stay visible and
                // the images past the fifteenth are skipped below.
                viewHolder.group1.setVisibility(View.VISIBLE);
                viewHolder.group2.setVisibility(View.VISIBLE);
                viewHolder.group3.setVisibility(View.VISIBLE);
                viewHolder.group4.setVisibility(View.VISIBLE);
                viewHolder.group5.setVisibility(View.VISIBLE);
            }

            final String domain = group.getDomain();
            for (int index = 0; index < size; index++) {
                final String url = list.get(index);
                // The path is joined to the group domain before appendIndexSuffix is applied with
                // 4; only the displayed URL gets this treatment, and the click result keeps the
                // bare path.
                String newUrl = ImageUrlUtils.appendIndexSuffix(4, domain + url);
                ImageView view = viewHolder.getImageView(index);
                // getImageView returns null from the sixteenth image on, so loading and click
                // setup are skipped for those images.
                if (view != null) {
                    ImageLoader.displayImage(mContext, new ImageRequest.Builder()
                            .url(newUrl)
                            .into(view)
                            .build());
                    // Each listener captures its own domain and path, so re-binding a recycled row
                    // replaces the listener and never returns a stale choice.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("domain", domain);
                            intent.putExtra("pic", url);
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();
                        }
                    });
                }
            }
            // A recycled holder may still carry images and listeners from a larger group. This
            // loop clears every slot from size upward and stops when getImageView returns null
            // after index 14. With size 5, slots 6 to 15 are wiped.
            for (int index = size; viewHolder.getImageView(index) != null; index++) {
                ImageView unused = viewHolder.getImageView(index);
                unused.setImageDrawable(null);
                unused.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Drops the activity reference so the adapter no longer holds the host activity.
     */
    public void destroy() {
        mContext = null;
    }


    /**
     * Row holder whose fields are tagged through ViewField with ids from row_default_avatar: the
     * title, fifteen image slots and five group containers.
     */
    public static class ViewHolder extends BaseHolder {

        @ViewField(R.id.row_title)
        TextView title;

        @ViewField(R.id.row_01)
        ImageView image1;
        @ViewField(R.id.row_02)
        ImageView image2;
        @ViewField(R.id.row_03)
        ImageView image3;
        @ViewField(R.id.row_04)
        ImageView image4;
        @ViewField(R.id.row_05)
        ImageView image5;
        @ViewField(R.id.row_06)
        ImageView image6;
        @ViewField(R.id.row_07)
        ImageView image7;
        @ViewField(R.id.row_08)
        ImageView image8;
        @ViewField(R.id.row_09)
        ImageView image9;
        @ViewField(R.id.row_10)
        ImageView image10;
        @ViewField(R.id.row_11)
        ImageView image11;
        @ViewField(R.id.row_12)
        ImageView image12;
        @ViewField(R.id.row_13)
        ImageView image13;
        @ViewField(R.id.row_14)
        ImageView image14;
        @ViewField(R.id.row_15)
        ImageView image15;

        /**
         * Containers that hold the slots three at a time; onBindViewHolder toggles only these and
         * never the individual images.
         */
        @ViewField(R.id.row_group_1)
        View group1;
        @ViewField(R.id.row_group_2)
        View group2;
        @ViewField(R.id.row_group_3)
        View group3;
        @ViewField(R.id.row_group_4)
        View group4;
        @ViewField(R.id.row_group_5)
        View group5;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Maps a zero-based slot index to image1 through image15 and returns null for any index
         * outside 0 to 14; the binding loops rely on that null to stop.
         */
        ImageView getImageView(int index) {
            ImageView imageView = null;

            if (index == 0) {
                imageView = image1;
            } else if (index == 1) {
                imageView = image2;
            } else if (index == 2) {
                imageView = image3;
            } else if (index == 3) {
                imageView = image4;
            } else if (index == 4) {
                imageView = image5;
            } else if (index == 5) {
                imageView = image6;
            } else if (index == 6) {
                imageView = image7;
            } else if (index == 7) {
                imageView = image8;
            } else if (index == 8) {
                imageView = image9;
            } else if (index == 9) {
                imageView = image10;
            } else if (index == 10) {
                imageView = image11;
            } else if (index == 11) {
                imageView = image12;
            } else if (index == 12) {
                imageView = image13;
            } else if (index == 13) {
                imageView = image14;
            } else if (index == 14) {
                imageView = image15;
            }

            return imageView;
        }
    }

}
