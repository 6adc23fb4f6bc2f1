/*
 * Shows the forums of one category: initViews first adds a search action to the toolbar, then
 * reads the category name, id, handle type and (for type 2 only) a topic id from the launching
 * intent, and finally sets up the content. The order matters, because the content callback reads
 * those fields as soon as it runs and the search action reads topicId and handleType each time it
 * is clicked. When the callback runs, it sets the toolbar title to the category name and replaces
 * the flContent container with a FragmentSubForum built from the same values.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.utils.CourierUtils;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * 按分类显示论坛列表
 */
public final class ForumListByCategoryActivity2 extends BaseActivity implements FragmentSubForum.OnVisibilityChangedListener {

    /**
     * Both category fields stay null when the intent lacks the extra; the content callback
     * receives the id first and the name second, matching the order they are passed in.
     */
    private String category;
    private String categoryId;
    private final String handleTypeKey = "handle_type";
    private final String topicIdKey = "forum_topic_id";
    /**
     * Defaults to 0 when the extra is absent; 2 is the only value for which topicId is read.
     */
    private int handleType;
    private String topicId;



    public TopicApi forumApi;

    private AppCourierClient courierClient;

    /**
     * The client is looked up once, at construction; the click handler checks it for null before
     * use.
     */
    public ForumListByCategoryActivity2() {
        courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    public final AppCourierClient getCourierClient() {
        return courierClient;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_forum_list_category;
    }

    @Override
    protected void initViews() {
        // Extras must be read before setupCategoryPicker, whose callback uses categoryId,
        // category, topicId and handleType.
        setupToolbarMenu();
        readIntentExtras();
        setupCategoryPicker();

    }

    private void setupToolbarMenu() {

        ClToolbar toolbar = getToolbar();
        if (toolbar != null) {
            // Item id 1 is the value the click handler checks, so the two must stay in step.
            MenuItem menuItem = toolbar.getMenu().add(Menu.NONE, 1, 1, "")
                    .setIcon(R.drawable.clcom_svg_main_search_icon)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getItemId() == 1) {
                                AppCourierClient client = getCourierClient();
                                if (client != null) {
                                    client.showSearchDialog(ForumListByCategoryActivity2.this, "搜索感兴趣的论坛", topicId, handleType);
                                }
                            }
                            // Returning false leaves the click unconsumed, so the menu's normal
                            // handling still runs after the search dialog is shown.
                            return false;
                        }
                    });
            // The search icon is always on the toolbar and never moved into the overflow menu.
            MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void setupCategoryPicker() {


        // Wraps the callback as a Kotlin Function2 of arity 2, so Kotlin code can invoke it with
        // (categoryId, category).
        final class CategoryPickerCallback extends Lambda implements Function2 {

            CategoryPickerCallback() {
                super(2);
            }

            @Override
            public Object invoke(Object categoryId, Object category) {
                return onCategorySelected((String) categoryId, (String) category);
            }

            /**
             * Returns the commit id from commitAllowingStateLoss, so the fragment swap is still
             * applied after the activity has saved its state.
             */
            public final int onCategorySelected(String categoryId, String category) {

                ClToolbar toolbar = getToolbar();
                if (toolbar != null) {
                    toolbar.setTitle(category);
                }
                return getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContent, FragmentSubForum.Companion.newInstance(category,topicId, categoryId, 0,handleType))
                        .commitAllowingStateLoss();
            }


        }

        // The API instance is kept in the public forumApi field; this class never calls it.
         forumApi = ApiFactory.create(TopicApi.class);
        CourierUtils.withBothNonNull(categoryId, category, new CategoryPickerCallback());
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            category = getIntent().getStringExtra("extra_category");
            categoryId = getIntent().getStringExtra("extra_category_id");
            handleType = getIntent().getIntExtra(handleTypeKey, 0);
            if(handleType == 2){
                topicId =getIntent().getStringExtra(topicIdKey);
            }
        }
    }


    /**
     * Visibility changes from the child fragment are ignored here.
     */
    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

}
