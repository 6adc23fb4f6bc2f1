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
        String firstSegment = null, secondSegment = null, lastSegment = null;
        if (segments != null && segments.size() > 0) {
            firstSegment = segments.get(0);
            lastSegment = segments.get(segments.size() - 1);
            if (segments.size() > 1) {
                secondSegment = segments.get(1);
            }
        }
        // ret is still false at this point; the host alone selects one branch of the chain.
        if (!ret && "baojia".equals(host)) {
            if ("calculator".equals(firstSegment)) {// 购车计算器
                BuyCarCalculatorActivity.start(context);
                ret = true;
            } else if ("search".equals(firstSegment)) {// 搜索
                BaojiaContainerActivity.startSearchCarTypeMain(context);
                ret = true;
            } else if ("ranksale".equals(firstSegment)) {// 车型排行
                Intent intent = new Intent(context, MulitTypeCarRankActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("depreciate".equals(firstSegment)) {// 车值
                DepreciateActivity.start(context, lastSegment, "");
                ret = true;
            } else if ("garage".equals(firstSegment)) {// 我的车辆
                // Only the exact string "true" enables needPush; a missing parameter or "1" gives
                // false.
                boolean needPush = TextUtils.equals(uri.getQueryParameter("needPush"), "true");
                MyCarCollectionActivity.start(context, needPush);
                ret = true;
            } else if ("selector".equals(firstSegment)) {// 选车
                Intent intent = new Intent(context, FindCarActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("praise".equals(firstSegment)) {// 车型口碑
                if ("main".equals(secondSegment)) {// 口碑主页
                    BaojiaContainerActivity.startCarPraiseMain(context, uri.getQueryParameter("serialID"));
                    ret = true;
                } else if ("post".equals(secondSegment)) {// 发表口碑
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
            } else if ("features".equals(firstSegment)) {// 车型标签
                // A missing or non-numeric tagIndex leaves index at 0, since
                // Integer.parseInt(null) also throws NumberFormatException.
                int index = 0;
                try {
                    index = Integer.parseInt(uri.getQueryParameter("tagIndex"));
                } catch (NumberFormatException numberFormatException) {
                }
                BaojiaContainerActivity.startCarTag(context, index);
                ret = true;
            } else if ("carcompare".equals(firstSegment)) {// 车型对比列表
                if ("list".equals(secondSegment)) {
                    BaojiaContainerActivity.startCarCompareList(context);
                    ret = true;
                }
            } else if ("vr".equals(firstSegment)) {// VR看车
                if ("main".equals(secondSegment)) {
                    Intent intent = new Intent(context, VrMainListActivity.class);
                    context.startActivity(intent);
                    ret = true;
                }
            } else if ("topselling".equals(firstSegment)) {//新能源界面畅销榜排行榜
                Intent intent = new Intent(context, NewEnergyCarRankActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("newarrivalcar".equals(firstSegment)) {//新能源界面入市新车排行榜
                Intent intent = new Intent(context, NewCarIntoMarketActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("conditionfilter".equals(firstSegment)) {//新能源界面条件查询
                Intent intent = new Intent(context, NewEnergyFilterActivity.class);
                context.startActivity(intent);
                ret = true;
            } else if ("subsidy".equals(firstSegment)) {//补贴查询
                if ("query".equals(secondSegment)) {
                    Intent intent = new Intent(context, SubsidyActivity.class);
                    context.startActivity(intent);
                    ret = true;
                }
            } else if ("filter".equals(firstSegment)) { // 条件筛选
                // The params string is passed through unparsed.
                String params = uri.getQueryParameter("params");
                FilterCarActivity.start(context, params);
                ret = true;
            }
        } else if (!ret && "main".equals(host)) {
            if ("baojia".equals(firstSegment)) {
                BaojiaContainerActivity.startCarTypeList(context);
                ret = true;
            }
        } else if (!ret && "clchexingku".equals(host)) {
            if ("open".equals(firstSegment)) {
                BaojiaContainerActivity.startCarTypeList(context);
                ret = true;
            } else if ("car".equals(firstSegment)) {// 车型
                if ("series".equals(secondSegment)) {// 款式界面
                    String show = uri.getQueryParameter("flag");
                    CarInfoMainActivity.startWithSource(context, "", lastSegment, "0", "innerLink", new CarBrandInfo(), show);
                    ret = true;
                } else if ("depreciate".equals(secondSegment)) {// 车值
                    BaojiaContainerActivity.startCarDepreciate(context, lastSegment);
                    ret = true;
                } else if ("style".equals(secondSegment)) {// 配置
                    BaojiaContainerActivity.startCarConfig(context, lastSegment, null, "innerLink");
                    ret = true;
                }
            } else if ("parameter".equals(firstSegment)) {// 参数
                if ("series".equals(secondSegment)) {// 车系参数对比
                    BaojiaContainerActivity.startSeriesCarCompare(context, lastSegment, "");
                    ret = true;
                }
            } else if ("loan".equals(firstSegment)) {// 申请贷款
                ApplyForLoanActivity.open(context, lastSegment, "innerLink", null);
                ret = true;
            } else if ("enquiry".equals(firstSegment)) {
                if ("alert".equals(secondSegment)) {// 询价弹层
                    String carIdDialog = uri.getQueryParameter("carid");
                    // The car id comes from the lowercase "carid" query parameter, not from the
                    // path.
                    AskFloorDialogActivity.start(context, carIdDialog);
                    ret = true;
                } else if ("price".equals(secondSegment)) {// 询价
                    String id = lastSegment;
                    String show = uri.getQueryParameter("flag");
                    String show_title = uri.getQueryParameter("from");
                    String sourceKey = uri.getQueryParameter("isNew");

                    if ("price".equals(secondSegment)) { // 询价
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
