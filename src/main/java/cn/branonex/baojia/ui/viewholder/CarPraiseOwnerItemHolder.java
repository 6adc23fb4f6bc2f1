/*
 * Holds the child views of one owner-review row so that a RecyclerView adapter can fill them
 * without looking them up again. The adapter writes to the public fields directly.
 */
package cn.branonex.baojia.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

/**
 * Each field is a direct reference into the inflated row layout. A field is only as valid as the
 * matching id in the view passed to the constructor.
 */
public class CarPraiseOwnerItemHolder extends RecyclerView.ViewHolder {
    public RoundedImageView avatar;
    public ImageView carBrandLogo;
    public TextView nick;
    public TextView cartypeName;
    public TextView category;
    public TextView content;
    public TextView contentExpandButton;
    public TextView posttime;

    /**
     * Looks up every child once, when the holder is created. An id that is absent from the layout
     * leaves its field null. A view of a different class throws ClassCastException at the cast.
     */
    public CarPraiseOwnerItemHolder(View itemView) {
        super(itemView);
        avatar = (RoundedImageView) itemView.findViewById(R.id.bj_row_car_praise_owner_avatar);
        carBrandLogo = (ImageView) itemView.findViewById(R.id.bj_row_car_praise_owner_carbrand_logo);
        nick = (TextView) itemView.findViewById(R.id.bj_row_car_praise_owner_nick);
        cartypeName = (TextView) itemView.findViewById(R.id.bj_row_car_praise_owner_cartype_name);
        category = (TextView) itemView.findViewById(R.id.bj_row_car_praise_owner_category);
        content = (TextView) itemView.findViewById(R.id.bj_row_car_praise_owner_content);
        contentExpandButton = (TextView) itemView.findViewById(R.id.bj_row_car_praise_owner_content_expand_button);
        posttime = (TextView) itemView.findViewById(R.id.bj_row_car_praise_owner_posttime);
    }
}
