/*
 * Lists the user's subscriptions in a RecyclerView backed by SubScribeViewModel and lets the user
 * add one. The view model's items flow through an AdapterObserver into a SimpleMultiAdapter whose
 * SubscribeItemProvider also holds the view model. Loading is started by viewModel.reset, both
 * when the view is created and whenever a CarEventHolder arrives over the default EventBus. The
 * fragment is registered with that bus only between onCreateView and onDestroyView.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.event.CarEventHolder;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter;
import com.dratetia.module.usedcartrader.adpter.provider.SubscribeItemProvider;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.ui.activity.ChangeSubscribeActivity;
import com.dratetia.module.usedcartrader.ui.base.BaseFragment;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.viewmodel.SubScribeViewModel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用来管理订阅关系
 */
public final class FragmentSubscribeManage extends BaseFragment {
  private RecyclerView subscribeList;
  private SubScribeViewModel viewModel;
  private TextView addSubView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Paired with unregister in onDestroyView. EventBus throws if the same subscriber registers
    // twice, so the pair must stay balanced when the view is recreated.
    EventBus.getDefault().register(this);
    return inflater.inflate(R.layout.cluct_fragment_subscibre_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    subscribeList = (RecyclerView) view.findViewById(R.id.subscribeList);
    addSubView = (TextView) view.findViewById(R.id.addSub);

    viewModel = ViewModelProviders.of(this).get(SubScribeViewModel.class);

    subscribeList.setLayoutManager(new LinearLayoutManager(getContext()));
    SimpleMultiAdapter adapter = new SimpleMultiAdapter();
    // Items of type SubscribeItemBean are bound by a provider that receives the view model itself.
    adapter.register(SubscribeItemBean.class, new SubscribeItemProvider(viewModel));
    subscribeList.setAdapter(adapter);

    // Starts loading; the results arrive through the observer registered just below.
    viewModel.reset();

    // The observer is bound to the fragment, not to its view lifecycle, so the one left by an
    // earlier view is removed before observing with the new adapter.
    viewModel.getItems().removeObservers(this);
    viewModel.getItems().observe(this, new AdapterObserver<MultiTypeItems>(adapter));

    addSubView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        FragmentActivity activity = getActivity();
        // The fragment may be detached when the click is handled, and then nothing is started or
        // tracked.
        if (activity != null) {
          ChangeSubscribeActivity.Companion.start(activity, null);
          EventTracker.trackEvent(getContext(), "732_carC2C_submanage", "添加订阅");
        }
      }
    });
  }

  /**
   * Reloads the subscriptions when a CarEventHolder is posted, for example after a subscription is
   * changed elsewhere.
   */
  @Subscribe
  public final void onReloadView(CarEventHolder event) {
    // Runs on the posting thread, since no thread mode is set. The reloaded items reach the
    // adapter through the observer set up in onViewCreated.
    viewModel.reset();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    clearCache();
  }
  private HashMap cachedViews;

  public void clearCache() {
    if (cachedViews != null) {
      cachedViews.clear();
    }
  }
}
