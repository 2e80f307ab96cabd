package com.norlenex.ai.compose.bot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.component.indicator.PagerIndicator
import com.norlenex.ai.comp.theme.getSubTitleText
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.resources.R

@Composable
private fun GeneratedImagePager(
    modifier: Modifier = Modifier,
    isProStyle: Boolean = false,
    generatedImageBatches: List<GeneratedImageBatch>,
    isGenerating: Boolean,
    onImageSelected: (String) -> Unit,
    onImagePreview: (String) -> Unit = {},
    onCurrentPageChanged: (Int) -> Unit = {},
    onClickUnlockRare: (String) -> Unit = {},
) {
    // The lambda reads the list each time, so pageCount follows batches added later.
    val pagerState = rememberPagerState(
        pageCount = { generatedImageBatches.size }
    )

    // This also fires on first composition with page 0, and again when the auto-scroll to the
    // newest batch moves the current page, so callers see programmatic page changes as well as
    // swipes.
    LaunchedEffect(pagerState.currentPage) {
        onCurrentPageChanged(pagerState.currentPage)
    }

    // Scroll to the newest batch whenever the number of batches changes
    LaunchedEffect(pagerState.pageCount) {
        // With three batches this is page 2. The effect also runs on first composition, so the
        // pager opens on the last batch rather than the first.
        val lastIndex = pagerState.pageCount - 1
        pagerState.animateScrollToPage(lastIndex)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        HorizontalPager(
            state = pagerState,
            pageSize = PageSize.Fill
        ) { page ->
            GeneratedImageGrid(
                isProStyle,
                generatedImageBatches[page].images,
                onImageSelected,
                onImagePreview,
                onClickUnlockRare
            )
        }

        //page indicator for pagerstate
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_44dp)),
            contentAlignment = Alignment.Center
        ) {
            // A single batch shows no indicator. The Box keeps its fixed height, so the layout
            // does not change size when a second batch arrives.
            if (generatedImageBatches.size > 1) {
                PagerIndicator(
                    state = pagerState,
                    selectedColor = MaterialTheme.colorScheme.primary,
                    unselectedColor = getSubTitleText(MaterialTheme.colorScheme),
                    isCircleType = false,
                    selectedWidthRatio = 5,
                    unitSize = dimensionResource(R.dimen.sw_6dp),
                    height = dimensionResource(R.dimen.sw_8dp),
                    defaultSpace = dimensionResource(R.dimen.sw_4dp),
                    roundedRadius = dimensionResource(R.dimen.sw_4dp),
                )
            }
        }
    }

}
