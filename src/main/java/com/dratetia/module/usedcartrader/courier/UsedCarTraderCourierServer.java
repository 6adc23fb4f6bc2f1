/*
 * Connects the used car trader module to the courier system under the name clusedcartrader. At app
 * start it counts flagged tool box entries on a background thread and shows the count as the tab
 * badge on the main thread. At application setup it picks an environment level from the app
 * client's flags. It also returns two fragment classes and forwards scheme URIs to
 * UsedCarSchemeRouter.
 */
package com.dratetia.module.usedcartrader.courier;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.module.usedcartrader.ui.fragment.FragmentCarCollections;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentUsedCarList;
import com.dratetia.module.usedcartrader.utils.EnvironmentConfig;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.UsedCarSchemeRouter;
import com.dratetia.module.usedcartrader.utils.ViolationsQueryConfig;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.ClusedcartraderCourierClient;
import com.dratetia.support.courier.server.CourierServer;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.toolsbox.ToolsBoxRepository;
import com.dratetia.support.toolsbox.ToolsBoxModel;

@CourierExported("clusedcartrader")
public class UsedCarTraderCourierServer
  implements CourierServer, ClusedcartraderCourierClient
{
  /**
   * Tab name passed to LinkOpener when the badge count is set.
   */
  public static String TabName = "UsedCarTrader";

  // Counts the tool box entries flagged with 1 and shows that count as the tab badge.
  private void loadBoxBadge()
  {
    // The repository is built and refreshed on the shared AsyncTask pool, off the main thread;
    // only the badge update is posted back to the main looper.
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
    {
      public void run()
      {
        int badgeCount = 0;
        ToolsBoxRepository repository = new ToolsBoxRepository(CourierManager.getInstance().getAppConstant().getAppContext(), new ViolationsQueryConfig());
        for (ToolsBoxModel tool : repository.refresh())
        {
          // Null entries are skipped, and an entry counts only when its badge is exactly 1, so
          // badges 1, 2, 1 give a count of 2.
          if ((tool != null) && (tool.getBadge().intValue() == 1))
          {
            badgeCount += 1;
          }
        }
        // Copied to a final local so the inner Runnable can capture it.
        final int count = badgeCount;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public void run()
          {
            LinkOpener.INSTANCE.setTabBadge(UsedCarTraderCourierServer.TabName, count);
          }
        });
      }
    });
  }

  public Class getFragmentCarCollectionsClass()
  {
    return FragmentCarCollections.class;
  }

  public Class getFragmentUsedCarListClass()
  {
    return FragmentUsedCarList.class;
  }

  @Override
  public boolean handleScheme(Context context, Uri uri)
  {
    // Returns the router's result unchanged.
    return UsedCarSchemeRouter.route(context, uri);
  }

  public void onAppExit()
  {
  }

  @Override
  public void onAppStart()
  {
    loadBoxBadge();
  }

  // Environment levels: 2 = test, 1 = pre-publish, 0 = production.
  @Override
  public void onApplication(String version)
  {
    AppCourierClient appClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    // Without an app client, the environment level is left as it was.
    if (appClient == null)
    {
      return;
    }
    // The test flag is checked before pre-publish, so when both flags are set the level is 2.
    if (appClient.isTestEvn())
    {
      EnvironmentConfig.setEnvironment(2);
      return;
    }
    if (appClient.isPrePublishEvn())
    {
      EnvironmentConfig.setEnvironment(1);
      return;
    }
    EnvironmentConfig.setEnvironment(0);
  }
}
