/*
 * Bundles the thirteen captured values of the feed detail column into one object that is itself a
 * three-argument function. It can therefore stand wherever a content lambda taking column scope,
 * composer and changed flags is expected. Each invoke casts those three arguments and forwards
 * them, together with the captured fields, to feedDetailColumnContent, returning its result
 * unchanged. All fields are vals, so repeated calls pass identical captured arguments.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.norlenex.ai.compose.feed.data.model.FeedPost

/**
 * Holds everything the feed detail column needs so it can be passed as a three-argument content
 * lambda; every call forwards the same captured values.
 */
class FeedDetailColumnContent(
    @JvmField val post: FeedPost,
    @JvmField val showMedia: State<*>,
    @JvmField val showDetails: State<*>,
    @JvmField val content: Function3<*, *, *, *>,
    @JvmField val onAction: Function1<*, *>,
    @JvmField val headerContent: Function3<*, *, *, *>,
    @JvmField val viewModel: FeedViewModel,
    @JvmField val bodyContent: Function2<*, *, *>,
    @JvmField val onFirst: Function1<*, *>,
    @JvmField val onSecond: Function1<*, *>,
    @JvmField val onThird: Function1<*, *>,
    @JvmField val relatedPost: FeedPost?,
    @JvmField val isLoading: State<*>
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The casts are to nullable types, so a null in any slot is forwarded as null rather than
     * failing. The column scope is passed in the modifier parameter.
     */
    override fun invoke(columnScope: Any?, composer: Any?, changed: Any?): Any? {
        // Arguments arrive as column scope, composer, then changed flags; a different type in any
        // slot throws ClassCastException.
        return feedDetailColumnContent(
            post = this@FeedDetailColumnContent.post,
            showMedia = this@FeedDetailColumnContent.showMedia,
            showDetails = this@FeedDetailColumnContent.showDetails,
            content = this@FeedDetailColumnContent.content,
            onAction = this@FeedDetailColumnContent.onAction,
            headerContent = this@FeedDetailColumnContent.headerContent,
            viewModel = this@FeedDetailColumnContent.viewModel,
            bodyContent = this@FeedDetailColumnContent.bodyContent,
            onFirst = this@FeedDetailColumnContent.onFirst,
            onSecond = this@FeedDetailColumnContent.onSecond,
            onThird = this@FeedDetailColumnContent.onThird,
            relatedPost = this@FeedDetailColumnContent.relatedPost,
            isLoading = this@FeedDetailColumnContent.isLoading,
            modifier = columnScope as ColumnScope?,
            composer = composer as Composer?,
            changed = changed as Int?
        )
    }

}
