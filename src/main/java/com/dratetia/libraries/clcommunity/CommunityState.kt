package com.dratetia.libraries.clcommunity

import android.content.Context
import com.dratetia.libraries.clcommunity.tags.PostTagAccessor
import com.branonex.libries.send.db.ForumDBTools
import java.util.HashSet

class CommunityState {
    companion object CommunityStateAccessor {
        val tagSet: Set<String> = HashSet<String>()

        var forumId = 0

        private var forumDb: ForumDBTools? = null

        private var tagAccessor: PostTagAccessor? = null

        /**
         * Must be assigned before either getter is first called, or the lateinit access throws.
         */
        lateinit var context: Context

        var pageSource: Int = 0

        /** 0 release, 1 pre-release, 2 test: which servers the community library talks to. */
        var environment: Int = 0

        // 获取版块数据库，尚未创建时先创建
        fun getForumDbOrCreate(): ForumDBTools {
            // Created on the first call and reused afterwards; later changes to context do not affect
            // it.
            if (forumDb == null) {
                forumDb = ForumDBTools(context)
            }
            return forumDb as ForumDBTools
        }

        // 获取帖子话题标签数据库，尚未创建时先创建
        fun getTagAccessorOrCreate(): PostTagAccessor {
            if (tagAccessor == null) {
                tagAccessor = PostTagAccessor(context)
            }
            return tagAccessor as PostTagAccessor
        }

    }

    object AppContextHolder {
        @JvmStatic
        fun getAppContext(): Context = context

        @JvmStatic
        fun getEnvironment(): Int = environment
    }
}
