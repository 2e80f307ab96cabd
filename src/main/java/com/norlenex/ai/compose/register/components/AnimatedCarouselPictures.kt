/*
 * Lays out rows of images that scroll sideways on their own, with sizes taken from the width the
 * parent allows. AnimatedCarouselPictures reads the parent constraints inside a SubcomposeLayout
 * and derives card width, card height and total height from them. It then composes one
 * SmoothInfiniteCarousel per row, giving each row a speed, a direction and a start index. Each
 * carousel repeats its images three times and moves a LazyRow a little on every frame, jumping
 * back to the middle copy so the loop never ends. The preview builds three rows of five drawables
 * looked up by name.
 */
package com.norlenex.ai.compose.register.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R
import kotlinx.coroutines.isActive

/**
 * 无限平滑滚动轮播组件 (Android Compose)
 * @param modifier 作用在顶层组件上的修饰符（常用于控制内容总高度与横向对齐）
 * @param imageRows 每一行图片资源ID列表组合，总高度按实际行数计算。
 * @param ratio 图片宽高比，图片高度 = 图片宽度 / ratio
 */
@Composable
fun AnimatedCarouselPictures(
    modifier: Modifier = Modifier,
    imageRows: List<List<Int>>,
    ratio: Float = 0.6219512f
) {

    // Time in milliseconds for one loop width to pass, per row. Rows beyond the third fall back to
    // the first row's speed and to direction 1.
    val defaultAnimationDurations = listOf(12000f, 8000f, 12000f)
    val defaultRowScrollDirex = listOf(1, 1, -1)

    val actualVisibleRows = imageRows.size
    // The loop width of every row is based on the first row's size, or 5 when imageRows is empty.
    val maxImagesInRows = imageRows.firstOrNull()?.size ?: 5

    // 每行的初始可见项索引；第三行通过 direction = -1 反向滚动
    val baseInitialIndicesList = listOf(0, 0, 0)

    val marginBetweenImagesDp = dimensionResource(R.dimen.sw_12dp)
    val spacingBetweenRowsDp = dimensionResource(R.dimen.sw_4dp)

    // 动态维度测量：使用 SubcomposeLayout 而非直接使用 Column，原因有二：
    // 第一：为了拿到外层传入的 Constraints.maxWidth，以算出图片宽度；
    // 第二：总高度调用 roundToPx() 取整，避免浮点累加带来的亚像素偏差。
    SubcomposeLayout(modifier = modifier) { constraints ->

        val parentMaxWidthDynamic = constraints.maxWidth

        // 每张图片宽度 = (可用总宽 - sw_12dp) / 同时显示的图片张数
        val targetCardsDisplayed = 3.5f

        // Example: a 360dp max width with a 12dp margin gives (360 - 12) / 3.5 ≈ 99.4dp per card,
        // and with the default ratio a height of about 99.4 / 0.622 ≈ 159.9dp.
        val calculatedCardWidthDp = (parentMaxWidthDynamic.toDp() - marginBetweenImagesDp) / targetCardsDisplayed
        val calculatedCardHeightDp = calculatedCardWidthDp / ratio

        // 各行高度之和加上行间距（sw_4dp）
        val rawTotalHeightSw4Margin = (calculatedCardHeightDp * actualVisibleRows) + (spacingBetweenRowsDp * (actualVisibleRows - 1))

        // 总高度取整为像素，再限制在父级约束范围内
        val rawTotalHeightPx = with(density) { rawTotalHeightSw4Margin.roundToPx() }
        // The child Column is measured at exactly this clamped height, so a short parent such as a
        // fixed 400dp box decides the real height.
        val finalHeightPx = rawTotalHeightPx.coerceIn(constraints.minHeight, constraints.maxHeight)

        // There is a single slot, so first() is the Column.
        val measurable = subcompose(Unit) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(spacingBetweenRowsDp)
            ) {
                // 一轮图片（含间距）的总宽度像素，用于换算每行的滚动速度
                val singleLoopWidthPxRow = with(LocalDensity.current) {
                    // Five cards plus four 4dp gaps, the same gap the LazyRow uses, so this is the
                    // distance one copy of a row covers. Example: 5 × 99.4 + 4 × 4 ≈ 513dp.
                    val calculatedDisplayWidthDp = (calculatedCardWidthDp * maxImagesInRows) + (spacingBetweenRowsDp * (maxImagesInRows - 1))
                    calculatedDisplayWidthDp.toPx()
                }

                // Pixels per millisecond: a 12000ms row covers one loop width in 12 seconds and an
                // 8000ms row in 8 seconds.
                val rowScrollSpeedDynamic = defaultAnimationDurations.map { durationMillis -> singleLoopWidthPxRow / durationMillis }

                // Rows 0 to 2 start at index 0. Any later row starts at maxImagesInRows, which is
                // the start of its middle copy.
                imageRows.forEachIndexed { index, currentRowImages ->
                    SmoothInfiniteCarousel(
                        images = currentRowImages,
                        imageWidth = calculatedCardWidthDp,
                        imageHeight = calculatedCardHeightDp,
                        direction = defaultRowScrollDirex.getOrNull(index) ?: 1,
                        scrollSpeed = rowScrollSpeedDynamic.getOrNull(index) ?: rowScrollSpeedDynamic[0],
                        initialIndex = baseInitialIndicesList.getOrNull(index) ?: maxImagesInRows
                    )

                }
            }
        }.first().measure(Constraints.fixed(parentMaxWidthDynamic, finalHeightPx))

        // The reported width is always constraints.maxWidth, whatever the content needs.
        layout(parentMaxWidthDynamic, finalHeightPx) {
            measurable.place(0, 0)
        }
    }

}

/**
 * 单行无限轮播组件 (Android Compose)
 * 支持平滑滑动以及正向/反向滚动。
 * 
 * @param images 图片资源数组 (如 List<Int> drawableIds) 在 Compose 中用 painterResource(imageResId)
 * @param imageWidth 单张图片宽度
 * @param imageHeight 单张图片高度，也是整行高度
 * @param direction 滚动方向：`1` 为正向（Index 增大方向），`-1` 为反向（Index 减小方向）
 * @param scrollSpeed 单行滑动速度 (像素/毫秒)
 * @param initialIndex 初始第一个可见项的索引
 */
@Composable
fun SmoothInfiniteCarousel(
    images: List<Int>,
    imageWidth: Dp,
    imageHeight: Dp,
    direction: Int = 1,
    scrollSpeed: Float,
    initialIndex: Int
) {

    // The three copies hold identical content, so jumping by images.size items leaves the view
    // unchanged.
    val duplicatedImages = remember { images + images + images }

    // 利用 withFrameNanos 在每一帧按流逝时间推进滚动距离
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = initialIndex)

    // 使用 LaunchedEffect 启动无限滚动协程
    LaunchedEffect(listState, scrollSpeed, direction) {
        // Zero means no frame has been seen yet, so the first frame only records its time and does
        // not scroll.
        var previousTimeNanos = 0L

        while (isActive) {

            // Suspends until the next frame and returns its timestamp, so the scroll distance
            // follows real elapsed time rather than the frame count.
            val currentTimeNanos = withFrameNanos { frameTimeNanos ->
                frameTimeNanos
            }

            if (previousTimeNanos != 0L) {
                // 两帧之间流逝的毫秒数
                val deltaMillis = (currentTimeNanos - previousTimeNanos) / 1_000_000f
                // The sign of direction decides which way the list moves. Distances below one
                // pixel are still passed to scrollBy each frame.
                listState.scrollBy(scrollSpeed * deltaMillis * direction)

                // 图片列表拼接了 3 份：滚出第二份末尾或回到开头时，
                // 静默跳回中间一份的对应位置，从而形成无限循环。
                if (direction == 1 && listState.firstVisibleItemIndex >= images.size * 2) {
                    // Example with 5 images: when the first visible index reaches 10, the start of
                    // the third copy, the list jumps to index 5 with the same offset, which shows
                    // the same image because 10 % 5 == 5 % 5.
                    listState.scrollToItem(images.size, listState.firstVisibleItemScrollOffset)
                } else if (direction == -1 && listState.firstVisibleItemIndex <= 0) {
                    // A reverse row that starts at index 0 cannot move further back, so on its
                    // first scrolling frame it jumps straight to index 5 and then scrolls back
                    // through the middle copy.
                    listState.scrollToItem(images.size, listState.firstVisibleItemScrollOffset)

                }


            }
            previousTimeNanos = currentTimeNanos
        }

    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(imageHeight)
    ) {
        // Touch scrolling is turned off, so only the frame loop moves the list.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(imageHeight),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            userScrollEnabled = false,

        ) {
            // index % images.size maps every copy back onto the original list, so copies two and
            // three show the same drawables as copy one.
            items(duplicatedImages.size) { index ->

                Image(
                    painter = painterResource(id = duplicatedImages[index % images.size]),
                    contentDescription = null,
                    modifier = Modifier
                        .size(imageWidth, imageHeight)
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                    contentScale = ContentScale.Crop // 等于Android原生 scaleType="centerCrop"
                )
            }

        }
    }

}


// Compose Preview：按名称动态查找示例图片资源
@ThemePreviews
@Composable
fun PreviewAnimatedCarousel() {

    val context = LocalContext.current
    val resources = LocalResources.current
    val defaultMockImagesRows = buildList {
        val itemsPerRow: Int = 5
        val maxRows: Int = 3

        for (i in 0 until maxRows){

            val rowImageIds = mutableListOf<Int>()

            for (index in 1..itemsPerRow){
                // getIdentifier returns 0 when no drawable with that name exists in the package.
                val drawableRes = resources.getIdentifier(
                    "register_women_character_${i + 1}_$index", // 例如 register_women_character_1_1
                    "drawable",
                    context.packageName
                )
                rowImageIds.add(drawableRes)

            }

            add(rowImageIds)
        }

    }

    AppTheme() {
        Column{
            Box(
                modifier = Modifier.fillMaxWidth()
                    .fillMaxHeight(0.55f)
            ) {
                // The height comes from 55% of the preview, so the computed total height is
                // clamped against that space.
                AnimatedCarouselPictures(
                    modifier = Modifier.fillMaxWidth(),
                    imageRows = defaultMockImagesRows
                )
            }

            // 固定高度（sw_400dp）容器内的效果
            Box(modifier = Modifier.height(dimensionResource(R.dimen.sw_400dp))) {
                // The same rows inside a fixed-height box show how the clamp at measure time
                // limits the block.
                AnimatedCarouselPictures(
                    modifier = Modifier.fillMaxWidth(),
                    imageRows = defaultMockImagesRows
                )
            }
        }
    }

}
