package com.norlenex.ai.compose.member.data

private fun MemberVM.handleSelectItem(position: Int) {
    val membershipItems = _membershipItems.value
    // Out-of-range positions are ignored, and so is every position when the list is empty.
    if (position in membershipItems.indices) {
        // Update benefits for the selected item
        updateBenefits(position)
    }
}
