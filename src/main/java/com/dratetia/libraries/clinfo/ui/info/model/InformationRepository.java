/*
 * Supplies the topic feed for one category by combining a local InformationDao cache with the
 * PostService feed API. Cached topics are read first, and their tids, joined by commas, are sent
 * with every feed request. Refresh and load-more share the pos cursor, which each response
 * advances when it carries one. Fetched pages get their read status from the DAO and then replace
 * that category's cached rows, so the cache holds the latest page fetched. All results reach
 * callers through ResultCallback.
 */
package com.dratetia.libraries.clinfo.ui.info.model;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.response.TopicPage;
import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.support.network.ApiFactory;

import java.util.List;

public class InformationRepository {

    /**
     * dao and postService are created once per repository. Every query, write and request goes
     * through cateId, fixed at construction.
     */
    private final InformationDao dao;
    private final String cateId;

    private final PostService postService;

    /**
     * Filled by loadCachedTopics, or lazily by buildTids, which reloads it from the DAO only while
     * it is null or empty.
     */
    private List<HeadTopicModel> cachedTopics;
    public InformationRepository(Context context, String id) {
        this.cateId = id;
        dao = new InformationDao(context);
        postService = ApiFactory.createApi(PostService.class);
    }


    /**
     * Reads the category's cached rows synchronously and hands them to the callback at once.
     * Storing them also lets a later buildTids skip a second query.
     */
    public void loadCachedTopics(final ResultCallback<List<HeadTopicModel>> callback){
        if (dao == null) return;
        cachedTopics = dao.queryInformations(cateId);
        for (HeadTopicModel topic : cachedTopics) {
            dao.loadReadStatus(topic);
        }
        callback.onSuccess(cachedTopics);
    }

    /**
     * Sends the current pos and tids with 0 as the second argument, where loadMoreTopics sends 1.
     * The last argument is 10 in both.
     */
    public void refreshTopics(final ResultCallback<ListResponse<TopicPage<HeadTopicModel>>> callback) {

        if(TextUtils.isEmpty(tids)){
            buildTids();
        }
        postService.getInformationFeed(pos,0, cateId, tids,10).enqueue(new Callback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @Override
            public void onResponse(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Response<ListResponse<TopicPage<HeadTopicModel>>> response) {

                ListResponse<TopicPage<HeadTopicModel>> body = response.body();

                // A missing body, data or topic list is reported as a NullPointerException. An
                // empty topic list passes this check but skips the cache write below.
                if (body == null || body.getData() == null || body.getData().getTopic() == null) {
                    callback.onFailure(new NullPointerException());
                }else{
                    List<HeadTopicModel> topics = body.getData().getTopic();

                    if (topics != null && !topics.isEmpty()) {
                        for (HeadTopicModel topic : topics) {
                            // Each topic passes through dao.loadReadStatus before the whole batch
                            // is written with replaceInformations.
                            dao.loadReadStatus(topic);
                        }
                        dao.replaceInformations(cateId, topics);
                    }
                }

                // An answer without data still goes on to onSuccess, whose caller shows that
                // nothing is new; only a missing body stops here.
                if (body != null) {
                    callback.onSuccess(body);
                }
                // pos advances whenever the response carries one, so the next loadMoreTopics
                // continues from this page.
                if (body != null && body.getData() != null && body.getData().getPos() != null) {
                    pos = body.getData().getPos();
                }
            }

            @Override
            public void onFailure(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * 保存加载更多的位置
     *
     */
    public  String pos;
    /**
     * Continues the feed from pos. Unlike refreshTopics, it also rejects any code other than 1 and
     * an empty topic list, so running out of topics arrives as onFailure. pos is still advanced
     * afterwards if the body carries one.
     */
    public void loadMoreTopics(final ResultCallback<ListResponse<TopicPage<HeadTopicModel>>> callback) {
        if(TextUtils.isEmpty(tids)){
            buildTids();
        }

        postService.getInformationFeed(pos, 1, cateId, tids,10).enqueue(new Callback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @Override
            public void onResponse(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Response<ListResponse<TopicPage<HeadTopicModel>>> response) {

                ListResponse<TopicPage<HeadTopicModel>> body = response.body();

                if (body == null || body.getData() == null || body.code != 1 ||
                        body.getData().getTopic() == null || body.getData().getTopic().isEmpty()) {
                    callback.onFailure(new NullPointerException());
                } else {

                    List<HeadTopicModel> topics = body.getData().getTopic();
                    for (HeadTopicModel topic : topics) {
                        dao.loadReadStatus(topic);
                    }
                    dao.replaceInformations(cateId, topics);

                    callback.onSuccess(body);
                }

                //更新上拉分页的位置
                if(body != null && body.getData() != null && body.getData().getPos()!=null)
                    pos = body.getData().getPos();
            }

            @Override
            public void onFailure(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Fetches by cateId alone, without pos or tids, and never touches pos. The success callback
     * fires before the cache write, and a null topic list still counts as success as long as code
     * is 1.
     */
    public void loadCategoryTopics(final ResultCallback<ListResponse<TopicPage<HeadTopicModel>>> callback) {
        postService.getCategoryTopics(cateId).enqueue(new Callback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @Override
            public void onResponse(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Response<ListResponse<TopicPage<HeadTopicModel>>> response) {

                ListResponse<TopicPage<HeadTopicModel>> body = response.body();

                if (body == null || body.code!=1) {
                    callback.onFailure(new NullPointerException());
                }else {

                    callback.onSuccess(body);


                    if (body.getData() != null
                            && body.getData().getTopic() != null) {
                        dao.replaceInformations(cateId, body.getData().getTopic());
                    }
                }

            }

            @Override
            public void onFailure(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Throwable t) {
                callback.onFailure(t);

            }
        });
    }


    /**
     * 已缓存资讯的 tid,以逗号拼接
     */
    private  String tids;
    /**
     * Joins the cached tids with commas; for example, topics with tids 11, 12 and 13 give
     * "11,12,13". A null query result returns without setting tids, and an empty one yields an
     * empty string, so either way the next request tries again. Once tids is non-empty it is never
     * rebuilt.
     */
    private void  buildTids(){
        if(cachedTopics==null || cachedTopics.isEmpty())
            cachedTopics = dao.queryInformations(cateId);
        if (cachedTopics == null) return;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cachedTopics.size(); i++) {
            HeadTopicModel model = cachedTopics.get(i);
            if (i == cachedTopics.size() - 1) {
                sb.append(model.getInfo_tid());
            } else {
                sb.append(model.getInfo_tid());
                sb.append(",");
            }
        }
        tids = sb.toString();
    }
}
