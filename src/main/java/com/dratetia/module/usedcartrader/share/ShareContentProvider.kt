/*
 * Builds the content for a share menu from a page's image, title, description and link.
 * getPlatforms decides which platforms to offer, either from menuKeys or from a fixed default of
 * five. getShareData then fills one ShareContent for the chosen platform, using that platform's
 * entry in shareData when present and the constructor values otherwise. getShareData also writes
 * back into imageUrl and url, so calls after the first see the defaulted image and the link with
 * its token parameter removed.
 */
package com.dratetia.module.usedcartrader.share

import android.text.TextUtils
import com.dratetia.clshare.impl.ShareMenu
import com.dratetia.clshare.impl.SharePlatform
import com.dratetia.clshare.impl.model.ShareContent
import com.dratetia.support.clwebview.WebShareInfo

/**
 * The constructor values are vars because getShareData overwrites imageUrl and url in place.
 */
internal class ShareContentProvider(private var imageUrl: String?, private var title: String?, private var description: String?, private var url: String?) : ShareMenu() {

    /**
     * When null, getPlatforms offers all five default platforms; when set, the order of its keys
     * decides the order of the platforms returned.
     */
    private var menuKeys: MutableList<String>? = null

    /**
     * Holds optional per-platform content; each platform whose entry here is null falls back to
     * the constructor values.
     */
    private var shareData: WebShareInfo? = null

    override fun getPlatforms(): Array<SharePlatform> {
        if (menuKeys != null) {
            val platformList = ArrayList<SharePlatform>()
            // Unknown keys are skipped, a repeated key adds its platform twice, and an empty list
            // yields an empty array.
            for (key in menuKeys!!) {
                var platform: SharePlatform? = null
                when (key) {
                    "menu:share:wxMessage" -> platform = SharePlatform.TYPE_WEIXIN
                    "menu:share:wxTimeline" -> platform = SharePlatform.TYPE_WEIXIN_CIRCLE
                    "menu:share:qq" -> platform = SharePlatform.TYPE_QQ
                    "menu:share:sina" -> platform = SharePlatform.TYPE_SINA
                    "menu:share:sms" -> platform = SharePlatform.TYPE_SMS
                }
                if (platform != null) {
                    platformList.add(platform)
                }
            }
            return platformList.toTypedArray()
        } else {
            return arrayOf(SharePlatform.TYPE_WEIXIN, SharePlatform.TYPE_WEIXIN_CIRCLE, SharePlatform.TYPE_QQ, SharePlatform.TYPE_SINA, SharePlatform.TYPE_SMS)
        }
    }

    override fun getShareData(viewType: SharePlatform): ShareContent {
        // The default image is stored in the field, so it also applies to every later call.
        if (TextUtils.isEmpty(imageUrl)) {
            //没有图片地址时使用默认图片
            imageUrl = "http://img.file.example/g1/img/p/appimg/logo.png"
        }

        // remove ac_token=****& , keep other
        val utmUrl: String? = url
        if (utmUrl != null) {
            //截掉其中的ac_token参数
            val tokenIndex = utmUrl.indexOf("ac_token=")
            // The parameter and the '&' after it are cut out, e.g. "a?ac_token=X&b=1" becomes
            // "a?b=1". When the token is the last parameter, everything from it to the end is cut,
            // e.g. "a?b=1&ac_token=X" becomes "a?b=1&".
            if (tokenIndex != -1) {
                val tokenEndIndex = utmUrl.indexOf('&', tokenIndex)
                url =
                    utmUrl.substring(0, tokenIndex) + utmUrl.substring(if (tokenEndIndex != -1) tokenEndIndex + 1 else utmUrl.length)
            }
        }

        val shareContent = ShareContent()
        when (viewType) {
            SharePlatform.TYPE_WEIXIN -> {
                val weixin = shareData?.weixin
                if (shareData != null && weixin != null) {
                    //微信：
                    // 图片类型单独处理，其它参数不用
                    if ("photo" == weixin.type) {
                        shareContent.setImageUrl(weixin.image)
                    } else {
                        shareContent.setImageUrl(weixin.image)
                        shareContent.setTitle(if (TextUtils.isEmpty(weixin.title)) "示例应用" else weixin.title)
                        shareContent.setSummary(weixin.description)
                        // An empty link falls back to the download url inside shareData.
                        shareContent.setTargetUrl(if (TextUtils.isEmpty(weixin.url)) shareData!!.download.url else weixin.url)
                        shareContent.setMiniId(weixin.miniId)
                        shareContent.setMiniPath(weixin.miniPath)
                    }
                } else {
                    shareContent.setImageUrl(imageUrl)
                    shareContent.setTitle(if (TextUtils.isEmpty(title)) "示例应用" else title)
                    shareContent.setSummary(description)
                    shareContent.setTargetUrl(url)
                }
            }
            SharePlatform.TYPE_QQ -> {
                //QQ：
                val share = shareData?.qq
                if (share != null) {
                    shareContent.setImageUrl(share.image)
                    shareContent.setTitle(if (TextUtils.isEmpty(share.title)) "示例应用" else share.title)
                    shareContent.setSummary(share.description)
                    shareContent.setTargetUrl(share.url)
                } else {
                    shareContent.setImageUrl(imageUrl)
                    shareContent.setTitle(if (TextUtils.isEmpty(title)) "示例应用" else title)
                    shareContent.setSummary(description)
                    shareContent.setTargetUrl(url)
                }
            }
            SharePlatform.TYPE_WEIXIN_CIRCLE -> {
                val wxCircle = shareData?.weixinCircle
                if (wxCircle != null) {
                    //微信朋友圈：
                    // 图片类型单独处理，其它参数不用
                    if ("photo" == wxCircle.type) {
                        // Only "photo" and "photoWithText" get the reduced content; every other
                        // type gets the full link share.
                        shareContent.setImageUrl(wxCircle.image)
                    } else if ("photoWithText" == wxCircle.type) {
                        shareContent.setTitle(wxCircle.title)
                        shareContent.setImageUrl(wxCircle.image)
                    } else {
                        shareContent.setImageUrl(wxCircle.image)
                        shareContent.setTitle(wxCircle.title)
                        // The summary is a single space rather than empty, and the fallback below
                        // does the same when description is empty.
                        shareContent.setSummary(" ")
                        shareContent.setTargetUrl(wxCircle.url)
                        shareContent.setMiniId(wxCircle.miniId)
                        shareContent.setMiniPath(wxCircle.miniPath)
                    }
                } else {
                    shareContent.setImageUrl(imageUrl)
                    shareContent.setTitle(if (TextUtils.isEmpty(title)) "示例应用" else title)
                    shareContent.setSummary(if (TextUtils.isEmpty(description)) " " else description)
                    shareContent.setTargetUrl(url)
                }
            }
            SharePlatform.TYPE_SINA -> {
                val nia = shareData?.sina
                // This platform gets no title or target link; the title and url are joined into
                // the summary text instead.
                if (nia != null) {
                    //新浪微博：
                    shareContent.setImageUrl(nia.image)
                    shareContent.setSummary(nia.title + " " + nia.url)
                } else {
                    shareContent.setImageUrl(imageUrl)
                    shareContent.setSummary("$title $url")
                }
            }
            // Only the cleaned link is set for copying.
            SharePlatform.TYPE_COPY_LINK -> shareContent.setTargetUrl(url)
            SharePlatform.TYPE_SMS -> {
                // Returning here skips the fallback summary built from the constructor values.
                shareData?.sms?.let {
                    shareContent.setSummary(it.title + " " + it.url)
                    return shareContent
                }
                shareContent.setSummary("$title $url")
            }
            else -> {
            }
        }
        return shareContent
    }
}
