/*
 * Turns an in-app link into an activity launch. It dispatches first on the URI host ("baojia",
 * "main" or "clchexingku") and then on the first one or two path segments. Query parameters and
 * the last path segment supply the ids and options passed to the target screen. route returns true
 * only when a branch matched and set the flag, so a false result tells the caller the link was not
 * handled here.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.ui.ApplyForLoanActivity;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.BuyCarCalculatorActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.baojia.ui.FindCarActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.ui.ZhihuanActivity;
import cn.branonex.baojia.ui.filtercar.FilterCarActivity;
import cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity;
import cn.branonex.baojia.ui.fragment.askprice.typedialog.AskFloorDialogActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.MulitTypeCarRankActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.NewCarIntoMarketActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyCarRankActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterActivity;
import cn.branonex.baojia.ui.fragment.vr.VrMainListActivity;
import cn.branonex.baojia.ui.subsidy.SubsidyActivity;

import java.util.List;

public abstract class UriRouter {
    public static boolean route(Context context, Uri uri) {
        // Starts false and only a matched branch sets it; a link with no path segments leaves
        // every branch unmatched.
        boolean ret = false;
        String host = uri.getHost();
        List<String> segments = uri.getPathSegments();
        String path0 = null, path1 = null, path2 = null;
        if (segments != null && segments.size() > 0) {
            path0 = segments.get(0);
            path2 = segments.get(segments.size() - 1);
            if (segments.size() > 1) {
                path1 = segments.get(1);
            }
        }
        // ret is still false at this point; the host alone selects one branch of the chain.
        if (!ret && "baojia".equals(host)) {
            if ("calculator".equals(path0)) {// 购车计算器
                BuyCarCalculatorActivity.start(context);
                ret = true;
            } else if ("search".equals(path0)) {// 搜索
                BaojiaContainerActivity.startSearchCarTypeMain(context);
                ret = true;
            } else if ("ranksale".equals(path0)) {// 车型排行
                Intent intent = new Intent(context, MulitTypeCarRankActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("depreciate".equals(path0)) {// 车值
                DepreciateActivity.start(context, path2, "");
                ret = true;
            } else if ("garage".equals(path0)) {// 我的车辆
                // Only the exact string "true" enables needPush; a missing parameter or "1" gives
                // false.
                boolean needPush = TextUtils.equals(uri.getQueryParameter("needPush"), "true");
                MyCarCollectionActivity.start(context, needPush);
                ret = true;
            } else if ("selector".equals(path0)) {// 选车
                Intent intent = new Intent(context, FindCarActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("praise".equals(path0)) {// 车型口碑
                if ("main".equals(path1)) {// 口碑主页
                    BaojiaContainerActivity.startCarPraiseMain(context, uri.getQueryParameter("serialID"));
                    ret = true;
                } else if ("post".equals(path1)) {// 发表口碑
                    String serialId = uri.getQueryParameter("serialID");
                    String carTypeId = uri.getQueryParameter("carID");
                    String carTypeName = uri.getQueryParameter("carName");
                    // With neither carID nor carName, the post screen opens for the serialID.
                    // Otherwise it opens with the car id and name, and serialID is ignored.
                    if (TextUtils.isEmpty(carTypeId) && TextUtils.isEmpty(carTypeName)) {
                        BaojiaContainerActivity.startCarPraiseSend(context, serialId, 1002);
                    } else {
                        BaojiaContainerActivity.startCarPraiseSendWithName(context, carTypeId, carTypeName, 1002);
                    }
                    ret = true;
                }
            } else if ("features".equals(path0)) {// 车型标签
                // A missing or non-numeric tagIndex leaves index at 0, since
                // Integer.parseInt(null) also throws NumberFormatException.
                int index = 0;
                try {
                    index = Integer.parseInt(uri.getQueryParameter("tagIndex"));
                } catch (NumberFormatException numberFormatException) {
                }
                BaojiaContainerActivity.startCarTag(context, index);
                ret = true;
            } else if ("carcompare".equals(path0)) {// 车型对比列表
                if ("list".equals(path1)) {
                    BaojiaContainerActivity.startCarCompareList(context);
                    ret = true;
                }
            } else if ("vr".equals(path0)) {// VR看车
                if ("main".equals(path1)) {
                    Intent intent = new Intent(context, VrMainListActivity.class);
                    context.startActivity(intent);
                    ret = true;
                }
            } else if ("topselling".equals(path0)) {//新能源界面畅销榜排行榜
                Intent intent = new Intent(context, NewEnergyCarRankActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("newarrivalcar".equals(path0)) {//新能源界面入市新车排行榜
                Intent intent = new Intent(context, NewCarIntoMarketActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("conditionfilter".equals(path0)) {//新能源界面条件查询
                Intent intent = new Intent(context, NewEnergyFilterActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("subsidy".equals(path0)) {//补贴查询
                if ("query".equals(path1)) {
                    Intent intent = new Intent(context, SubsidyActivity.class);
                    context.startActivity(intent);
                    ret = true;
                }
            } else if ("filter".equals(path0)) { // 条件筛选
                // The params string is passed through unparsed.
                String params = uri.getQueryParameter("params");
                FilterCarActivity.start(context, params);
                ret = true;
            }
        } else if (!ret && "main".equals(host)) {
            if ("baojia".equals(path0)) {
                BaojiaContainerActivity.startCarTypeList(context);
                ret = true;
            }
        } else if (!ret && "clchexingku".equals(host)) {
            if ("open".equals(path0)) {
                BaojiaContainerActivity.startCarTypeList(context);
                ret = true;
            } else if ("car".equals(path0)) {// 车型
                if ("series".equals(path1)) {// 款式界面
                    String show = uri.getQueryParameter("flag");
                    CarInfoMainActivity.startWithSource(context, "", path2, "0", "innerLink", new CarBrandInfo(), show);
                    ret = true;
                } else if ("depreciate".equals(path1)) {// 车值
                    BaojiaContainerActivity.startCarDepreciate(context, path2);
                    ret = true;
                } else if ("style".equals(path1)) {// 配置
                    BaojiaContainerActivity.startCarConfig(context, path2, null, "innerLink");
                    ret = true;
                }
            } else if ("parameter".equals(path0)) {// 参数
                if ("series".equals(path1)) {// 车系参数对比
                    BaojiaContainerActivity.startSeriesCarCompare(context, path2, "");
                    ret = true;
                }
            } else if ("loan".equals(path0)) {// 申请贷款
                ApplyForLoanActivity.open(context, path2, "innerLink", null);
                ret = true;
            } else if ("enquiry".equals(path0)) {
                if ("alert".equals(path1)) {// 询价弹层
                    String carIdDialog = uri.getQueryParameter("carid");
                    // The car id comes from the lowercase "carid" query parameter, not from the
                    // path.
                    AskFloorDialogActivity.start(context, carIdDialog);
                    ret = true;
                } else if ("price".equals(path1)) {// 询价
                    String id = path2;
                    String show = uri.getQueryParameter("flag");
                    String show_title = uri.getQueryParameter("from");
                    String sourceKey = uri.getQueryParameter("isNew");

                    if ("price".equals(path1)) { // 询价
                        // flag is checked before isNew. "1" opens AskFloorPriceActivity with 1004
                        // and turns an id of "car" into "". "2" opens the trade-in screen.
                        // Otherwise isNew "1" selects AskFloorPriceNewActivity, and anything else
                        // opens AskFloorPriceActivity with 1000. So flag=1&isNew=1 still takes the
                        // first branch.
                        if (TextUtils.equals(show, "1")) {
                            AskFloorPriceActivity.startForCarFromSource(context,
                                    TextUtils.equals(id, "car") ? "" : id,  // 默认值特殊处理
                                    1004, 1, show_title, "innerLink", 0, show);
                            ret = true;
                        } else if (TextUtils.equals(show, "2")) {
                            // 置换询价
                            ZhihuanActivity.start(context, id, show_title, "innerLink", 0, show);
                            ret = true;
                        } else if (TextUtils.equals("1", sourceKey)) {
                            AskFloorPriceNewActivity.start(context, id, 1000, 1, "innerLink", 0, show);
                            ret = true;
                        } else {// 默认询价
                            AskFloorPriceActivity.startForCarFromSource(context, id, 1000, 1, show_title, "innerLink", 0, show);
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }
}
