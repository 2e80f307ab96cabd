/*
 * Function value that passes a story id, guard flag and nullable entry type straight to the
 * activity's story route.
 */
package com.norlenex.ai.compose.chat

class NestedStoryRouteRef(private val receiver: ChatDetailActivity) : (String, Boolean, String?) -> Unit {
    override fun invoke(storyId: String, parentSubtopicGuardAllowed: Boolean, entryType: String?) {
        receiver.routeToStory(storyId, parentSubtopicGuardAllowed, entryType)
    }
}
