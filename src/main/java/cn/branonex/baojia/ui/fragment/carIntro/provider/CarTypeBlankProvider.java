/*
 * Supplies the spacer row of the car type list: it inflates a fixed blank layout and binds
 * nothing, so every BlankItem in the adapter renders as the same empty view.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 车型列表-间隔View
 */
public final class CarTypeBlankProvider extends ItemViewProvider<CarTypeBlankProvider.BlankItem, CarTypeBlankProvider.ViewHolder> {
    /**
     * 填充并初始化viewHolder ,不需要数据
     *
     * @param inflater 布局
     * @param parent   父控件
     * @return 生成的ViewHolder
     */
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates from the parent's context and passes false so the RecyclerView, not the
        // inflater, attaches the row to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_widget_blank, parent, false);
        return new ViewHolder(view);
    }

    /**
     * BlankItem has no fields, so there is nothing to bind.
     */
    @Override
    protected void onBindViewHolder(ViewHolder infoHolder, BlankItem it) {
        // 间隔条目无需绑定数据
    }

    /**
     * ViewHolder缓存控件样式
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 占位的数据实体
     */

    public static final class BlankItem {

    }
}
