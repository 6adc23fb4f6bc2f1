/*
 * Shows the user's saved cars, read from a local CarPriceDao, and lets the user open a price
 * inquiry or delete an entry. newInstance passes a flag saying whether the screen was opened from
 * a push. When that flag is set, the fragment itself starts and binds the match service, registers
 * a listener once the service is ready, and unbinds in onDestroy. The listener reloads the list
 * when matching starts and updates each entry's match status as results arrive. onResume reloads
 * from the DAO on the first resume, or after AppConfig.loggedIn was set, and then clears both
 * flags.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.service.MatchCollectionListener;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.adapter.CollectionAdapter;
import cn.branonex.baojia.utils.MatchServiceConnector;
import cn.branonex.baojia.utils.SettingsOpener;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.network.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyCollection extends Fragment {

    /**
     * Key for the push flag in the arguments Bundle written by newInstance and read in onCreate.
     */
    private static String IS_PUSH_ENTER = "isPushEnter";

    /**
     * Collection View of MyCarCollection
     */
    private ListView listView;
    private CollectionAdapter adapter;
    private PageAlertView alertView;
    private CarPriceDao collectionManager;

    private MatchServiceConnector collectionHelper;
    private MatchCollectionListener carListener;

    private Context context;
    View notifyGoView;

    private View rootView;
    private LayoutInflater inflater;
    private boolean isPushEnter;
    /**
     * Starts true so the first onResume always loads the collection, then is set false.
     */
    private boolean needRefresh = true;

    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);

    public static Fragment newInstance(boolean isPush) {
        FragmentMyCollection fragment = new FragmentMyCollection();
        Bundle args = new Bundle();
        args.putBoolean(IS_PUSH_ENTER, isPush);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the push flag stays false, so the fragment relies on a service that is
        // already running.
        if (args != null) isPushEnter = args.getBoolean(IS_PUSH_ENTER);
        // The DAO and connector are created here because initView, which runs from onCreateView
        // afterwards, uses the connector.
        collectionManager = new CarPriceDao(getActivity());
        collectionHelper = new MatchServiceConnector(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and listener
        // registration run once. A reused view is first detached from its old parent.
        if (rootView == null) {
            context = inflater.getContext();
            this.inflater = inflater;
            rootView = inflater.inflate(R.layout.bj_fragment_my_collection, null);
            initView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppConfig.loggedIn is a shared flag. It is cleared here after triggering one reload.
        if (needRefresh || AppConfig.loggedIn) {
            showCollection();
            AppConfig.loggedIn = false;
            needRefresh = false;
        }
    }

    private void initView() {
        findViews();

        if (isPushEnter) {
            // Registration waits until the service is ready, because registerCarListener does
            // nothing while the service is null.
            collectionHelper.startAndBind(true, new MatchServiceConnector.OnServiceReadyListener() {
                @Override
                public void onServiceReady() {
                    registerCarListener();
                }
            });
        } else {
            registerCarListener();
        }
    }

    private void registerCarListener() {
        // If the service is not available, no listener is registered and match status is never
        // updated on this screen.
        if (collectionHelper.service != null) {
            carListener = new MatchCollectionListener() {
                @Override
                public void onStart() {
                    // Matching starting reloads the whole list from the DAO.
                    showCollection();
                }

                @Override
                public void onResult(CarCollectionItem item, boolean isMatched) {
                    // The first adapter entry equal to the result gets status 2 when matched and 1
                    // otherwise. Later equal entries are skipped.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getModel(i).equals(item)) {
                            adapter.getModel(i).setMatchStatus(isMatched ? 2 : 1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                @Override
                public void onStop() {
                }
            };
            collectionHelper.service.addListener(carListener);
        }
    }

    private void showCollection() {
        List<CarCollectionItem> collections = collectionManager.getCollections();
        // The adapter is cleared first, so an empty or null DAO result leaves an empty list behind
        // the alert.
        adapter.clear();
        if (collections != null && collections.size() > 0) {
            adapter.setModels(collections);
            alertView.hide();
            // The notification hint is only made visible here, never hidden again. Once shown, it
            // stays for the life of the view.
            if (!SettingsOpener.isNotificationEnabled(getActivity())) {
                notifyGoView.setVisibility(View.VISIBLE);
            }
        } else {
            alertView.show("询价车款会自动收录到车库，我们会\n第一时间通知您最新报价", R.drawable.bj_nocontent_image_sort_normal);
        }
        adapter.notifyDataSetChanged();
    }

    private void findViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        listView = (ListView) rootView.findViewById(R.id.car_listView);
        adapter = new CollectionAdapter(getActivity());
        notifyGoView = rootView.findViewById(R.id.notify_go_view);
        // Hidden until showCollection finds saved cars while notifications are disabled.
        notifyGoView.setVisibility(View.GONE);
        notifyGoView.findViewById(R.id.go_look_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's system settings page, identified by its package name.
                SettingsOpener.openAppSettings(v.getContext(), getActivity().getPackageName());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = listView.getHeaderViewsCount();
                // Positions outside the adapter range, such as header rows, are ignored.
                if (position >= headerCount && position < adapter.getCount() + headerCount) {
                    final CarCollectionItem item = adapter.getModel(position - headerCount);
                    // The raw ListView position, including headers, is passed to the inquiry
                    // screen.
                    AskFloorPriceActivity.startForCity(
                            FragmentMyCollection.this.getContext(),
                            item.getCarID(),
                            item.getCityID(),
                            item.getCityName(),
                            "FavSec",
                            position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                int headerCount = listView.getHeaderViewsCount();
                if (position >= headerCount && position < adapter.getCount() + headerCount) {
                    final CarCollectionItem item = adapter.getModel(position - headerCount);
                    DialogFactory.create(getActivity())
                            .setTitle("你确定将此车款从车库里面移除吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //调用接口删除
                                    ArrayList<String> arr = new ArrayList<>();
                                    // The server id combines the city id and the car id, joined by
                                    // a hyphen.
                                    arr.add(item.getCityID() + "-" + item.getCarID());
                                    RequestParams hm = new RequestParams();
                                    if (arr.size() > 0) {
                                        for (int i = 0; i < arr.size(); i++) {
                                            // The keys take the form ids[0], ids[1] and so on.
                                            // With one item, only ids[0] is sent.
                                            hm.put("ids[" + i + "]", arr.get(i));
                                        }
                                    }
                                    apiService.deleteCollect(hm)
                                            .enqueue(new Callback<ApiResult>() {
                                                @Override
                                                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                                    // Local rows and dealers are removed only when the
                                                    // server reply has code 1. A failure changes nothing
                                                    // locally.
                                                    if (response.body() != null && response.body().getCode() == 1) {
                                                        //删除本地数据库
                                                        collectionManager.removeCollection(item);
                                                        collectionManager.removeDealers(item);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ApiResult> call, Throwable e) {

                                                }
                                            });

                                    // The entry leaves the adapter at once, before the reply. The
                                    // next showCollection rebuilds the list from whatever the DAO
                                    // still holds.
                                    adapter.getModels().remove(item);
                                    adapter.notifyDataSetChanged();
                                    // Removing the last entry shows the same empty-state alert as
                                    // showCollection.
                                    if (adapter.getCount() == 0) {
                                        alertView.show("询价车款会自动收录到车库，我们会\n第一时间通知您最新报价", R.drawable.bj_nocontent_image_sort_normal);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener is removed only if one was registered and the service is still there.
        if (collectionHelper.service != null && carListener != null) {
            collectionHelper.service.removeListener(carListener);
        }
        // Only a fragment opened from a push started the service, so only that case stops and
        // unbinds it.
        if (isPushEnter) {
            collectionHelper.stopAndUnbind();
        }
        super.onDestroy();
    }

}
