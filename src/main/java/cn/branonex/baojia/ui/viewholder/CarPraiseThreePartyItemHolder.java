/*
 * Caches the child views of one third-party review row: avatar, nick, car type, source, price,
 * post time, the two rich-text sections and a score. A RecyclerView adapter can then bind data to
 * them directly.
 */
package cn.branonex.baojia.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.RichTextView;

public class CarPraiseThreePartyItemHolder extends RecyclerView.ViewHolder {
    public RoundedImageView avatar;
    public TextView nick;
    public TextView cartype;
    public TextView from;
    public TextView price;
    public TextView posttime;
    /**
     * advantage and disadvantage are RichTextView rather than plain TextView, so the layout must
     * declare that class under both ids.
     */
    public RichTextView advantage; //优点
    public RichTextView disadvantage; //不足
    public TextView score;

    /**
     * Resolves every child by id once, at construction. A missing id leaves its field null, and a
     * view of the wrong type fails at the cast.
     */
    public CarPraiseThreePartyItemHolder(View itemView) {
        super(itemView);
        avatar = (RoundedImageView) itemView.findViewById(R.id.bj_row_car_praise_three_party_avatar);
        nick = (TextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_nick);
        cartype = (TextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_cartype);
        from = (TextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_from);
        price = (TextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_price);
        posttime = (TextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_posttime);
        advantage = (RichTextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_advantage);
        disadvantage = (RichTextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_disadvantage);
        score = (TextView) itemView.findViewById(R.id.bj_row_car_praise_three_party_score);
    }
}
