package com.norlenex.ai.compose.feed.data.repo

import com.norlenex.ai.compose.feed.data.model.FeedPost
import kotlin.comparisons.compareValues

// Orders posts newest first by their publish time.
class PublishedAtDescending<T> : Comparator<FeedPost> {
    /**
     * Arguments are passed as (b, a), so a later publishedAt sorts first; swapping them back gives
     * oldest first.
     */
    override fun compare(
        a: FeedPost,
        b: FeedPost
    ): Int {
        return compareValues(b.publishedAt, a.publishedAt)
    }

}
