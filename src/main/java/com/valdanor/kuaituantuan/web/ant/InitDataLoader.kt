/*
 * Fills the selection fragment from its argument Bundle. The title and each moment's text are
 * joined into one text block. Web images, filtered by size unless filtering is off, and web videos
 * become selectable items that all receive the same headers map. Then the text, image and video
 * groups are refreshed. Nothing here clears imageListAll, videoListAll or momentsOrigin before
 * adding to them, so each call appends to whatever they already hold.
 */
package com.valdanor.kuaituantuan.web.ant

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.valdanor.kuaituantuan.web_ant.Moment
import com.valdanor.kuaituantuan.web_ant.WebImage
import com.valdanor.kuaituantuan.web_ant.WebVideo
import feeds.SpacerItem
import util.ScreenUtil

/**
 * 初始化数据
 */
private fun WebAntSelectionFragment.loadInitData(arg: Bundle) {
    // Builds one line per part, with the title first; for example, title "A" and moments "B" and
    // "C" give "A\nB\nC\n".
    val contentBuilder = StringBuilder()
    // 文字信息
    arg.getString("title_text")?.let {
        textOrigin = it
        contentBuilder.append(it).append("\n")
    }
    //  图片流和指定图片
    val referer = arg.getString("referer") ?: ""
    val imgs = arg.getStringArrayList("image_list") ?: arrayListOf<String>()
    // A missing key yields null, and casting null to a non-null List throws, so the catch turns
    // both a missing key and a wrong type into an empty list; element types are not checked by
    // this cast.
    val webImages = try{arg.getSerializable("web_image_list") as List<WebImage>}catch (e:Throwable){arrayListOf()}
    val webVideos = try{arg.getSerializable("web_video_list") as List<WebVideo>}catch (e:Throwable){arrayListOf()}
    val momentList = arg.getSerializable("moment_list")
    val moments = try{momentList as List<Moment>}catch (e:Throwable){arrayListOf()}
    momentsOrigin.addAll(moments)
    moments.forEach {
        contentBuilder.append(it.text)
        contentBuilder.append("\n")
    }
    webAntText.state.updateText(contentBuilder.toString())
    // url header
    headers.clear()
    // The map is cleared first so that headers from an earlier load do not remain.
    headers["referer"] = referer
    headers["user-agent"] = ua.getUserAgent()
    // When isFilterSmall has no value yet, filtering is on; an image is kept if filtering is off
    // or isSmallImg returns false.
    val isFilterValue = isFilterSmall.value ?: true
    webImages.forEach {
            if (!isFilterValue || (!isSmallImg(it))) {
                imageListAll.add(
                    WebAntSelectionImgItem(
                        url = it.url,
                        header = headers,
                        width = it.width,
                        height = it.height,
                        isCheckState = MutableLiveData(false),
                        selectable = imageSelectable
                    )
                )
            }
        }

    // 图片-url header
    // 视频-按照原始视频处理
    webVideos.forEach {
        videoListAll.add(
            WebAntSelectionVideoItem(
                url = it.url,
                header = headers,
                width = it.width,
                height = it.height,
                duration = it.duration.toLong(),
                isCheckState = MutableLiveData(false),
                selectable = videoSelectable
            )
        )
    }
    dataGroupText.appendData(listOf(webAntText))
    // With no images, the group shows its title and then an empty-state row wrapped in ItemHolder2
    // with view type 20501, which ViewTypeResolver returns unchanged.
    if (imageListAll.isEmpty()) {
        dataGroupImage.refreshData(
            arrayListOf(
                webAntImageTitle,
                ItemHolder2(
                    EmptyData(
                        getString(R.string.catch_empty_image),
                        R.dimen.empty_content_height
                    ), 20501
                )
            )
        )
    } else {
        val list = arrayListOf<Any>(webAntImageTitle)
        list.addAll(imageListAll)
        list.add(SpacerItem(ScreenUtil.dip2px(16f)))
        dataGroupImage.refreshData(list)
    }
    // This runs after filtering, so it receives the number of kept images, not the number of web
    // images passed in.
    maxImageSize.n(imageListAll.size)
    if (videoListAll.isEmpty()) {
        // With no videos, the preset videoEmptyData object follows the title;
        // ScrollTabSyncListener compares against this same instance.
        dataGroupVideo.refreshData(arrayListOf(webAntVideoTitle, videoEmptyData))
    } else {
        dataGroupVideo.refreshData(arrayListOf<Any>(webAntVideoTitle).apply { addAll(videoListAll) })
    }
}
