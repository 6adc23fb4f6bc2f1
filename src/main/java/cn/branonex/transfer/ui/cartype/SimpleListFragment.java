/*
 * Base fragment for a pull-to-refresh list screen. On the first onCreateView it inflates the
 * layout and wires up the refresh header, a vertical RecyclerView with a multi-type adapter, and a
 * loading/tips view. It then hands control to subclasses through registerListType and operateView.
 * Subclasses feed data with setItem, end a pull with refreshComplete, and switch between loading,
 * tips and error states through the loading-view helpers. Pull-to-refresh stays off unless a
 * subclass overrides getRefresh to return true.
 */
package cn.branonex.transfer.ui.cartype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter;
import cn.branonex.transfer.ui.BaseFragment;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 简单列表fragment
 */

public abstract class SimpleListFragment extends BaseFragment{

    private SimpleMultiAdapter simpleAdapter;
    private RecyclerView listView;
    private View mainView;
    private ViewGroup contentView;
    private LoadingDataTipsView mLoadingView;
    private DratetiaPtrRefresh refreshView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The tree is inflated once and kept in mainView, so later calls return the same views. If
        // container is null on the first call, nothing is inflated and null is returned.
        if(mainView == null && container != null){
            mainView = inflater.inflate(R.layout.fragment_simple_list,null);
            initView();
        }

        return mainView;
    }


    private void initView(){
        refreshView = (DratetiaPtrRefresh)mainView.findViewById(R.id.refresh);
        contentView = (ViewGroup) mainView.findViewById(R.id.rl_content);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A pull starts only when the subclass allows it and the list is already scrolled
                // to its top. With the default getRefresh returning false, the header never opens.
                return getRefresh() && !PtrDefaultHandler.canChildScrollUp(content);
            }
        });
        refreshView.disableWhenHorizontalMove(true);
        listView = (RecyclerView)mainView.findViewById(R.id.rec_simple);

        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        listView.setLayoutManager(layout);
        simpleAdapter = new SimpleMultiAdapter();
        // Item types are registered before the adapter is attached to the list, so every row type
        // is known when the list first binds.
        registerListType(simpleAdapter);
        listView.setAdapter(simpleAdapter);
        mLoadingView = (LoadingDataTipsView)mainView.findViewById(R.id.alertview);

        // Called last so subclasses can rely on every view field and getter already being set.
        operateView();
    }


    abstract public void registerListType(SimpleMultiAdapter simpleMultiAdapter);

    abstract public void operateView();

    public final void setItem(MultiTypeItems items){
        simpleAdapter.setItems(items);
    }

    /**
     * Returns the rl_content container, not the inflated root view.
     */
    public final ViewGroup getMainView(){
        return contentView;
    }

    public final ViewGroup getLoadingView(){
        return mLoadingView;
    }

    public final void refreshComplete(){
        refreshView.refreshComplete();
    }


    public final RecyclerView getRecyclerView(){
        return  listView;
    }


    public final void showNoDataLoading(){
        mLoadingView.showLoading();
    }

    public final void hideNoDataLoading(){
        mLoadingView.hideLoading();
    }


    /**
     * 显示错误页面，图片资源id大于0时才显示
     */
    public final void showNoDataErrorMsg(int resId,String tips){
        // A resource id of zero or less is ignored, and the loading view is left as it was.
        if (resId > 0) {
            mLoadingView.showError(tips, resId);
        }
    }

    /**
     * 显示提示文字
     */
    public final void showTips(String tips){
        mLoadingView.showTips(tips);
    }

    /**
     * 列表为空时显示空白页面，已有数据时不显示
     * @param tips  如果为空的话，显示默认的页面，否则显示错误页面
     */
    protected final void showNoDataErrorMsg(String tips){
        // Acts only while the adapter holds no items, so a failed reload never covers rows that
        // are already shown.
        if(simpleAdapter.getItems() == null || simpleAdapter.getItems().size() == 0){
            // An empty tips string shows the loading view's default error. Otherwise the tips are
            // shown with the alert_no_content image, whose id passes the resId > 0 check above.
            if(TextUtils.isEmpty(tips)){
                mLoadingView.showDefaultError();
            }else{
                showNoDataErrorMsg(R.drawable.alert_no_content,tips);
            }
        }
    }


    /**
     * 刷新
     */
    public void onRefresh(){}

    public boolean getRefresh(){
        return false;
    }
}
