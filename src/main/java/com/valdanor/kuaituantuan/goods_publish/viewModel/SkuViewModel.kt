/*
 * Keeps the state of the goods publishing spec editor. parentSpecs holds the parent specs, each
 * with its child values and its selected and visible flags. skuList holds the SKU form rows built
 * from the selected specs. initParentSpec seeds both by merging the specs found in existing SKUs
 * with the spec config queried from CustomSpecApi. After that, each edit to parents or children
 * either rebuilds skuList from the first two selected parents or patches only the rows it affects.
 * Most edits wrap the current LiveData value in Observable.just, mutate that same container in
 * place on the computation scheduler, then assign it back on the main thread so observers are
 * notified.
 */
package com.valdanor.kuaituantuan.goods_publish.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import model.BatchEditResult
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.PostSkuItem
import com.valdanor.kuaituantuan.data.bean.Price
import com.valdanor.kuaituantuan.data.bean.SpecRule
import com.valdanor.kuaituantuan.goods_publish.bean.ParentSpecContainer
import com.valdanor.kuaituantuan.goods_publish.bean.ParentSpecItem
import com.valdanor.kuaituantuan.goods_publish.bean.SkuListEntity
import com.valdanor.kuaituantuan.goods_publish.bean.SpecDto
import com.valdanor.kuaituantuan.goods_publish.bean.UploadSpecReq
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage
import app.fenveto.CustomSpecApi

class SkuViewModel : ViewModel() {
    /**
     * Collects every Rx subscription started here. After dispose() has run, a subscription added
     * to it is disposed at once, so later edits may never reach the LiveData.
     */
    private val disposables = CompositeDisposable()
    /**
     * Retrofit service for the custom spec config. It is shared by the queries in initParentSpec
     * and updateParentSpec and by the batch upload in onUploadClicked.
     */
    private val specService =
        RetrofitManager.getInstance().createService(CustomSpecApi::class.java)

    // 属性规格列表容器
    val parentSpecs = MutableLiveData<ParentSpecContainer>()

    // sku表单列表
    val skuList = MutableLiveData<SkuListEntity>()

    // 是否上传成功的标志
    val uploadSucceeded = MutableLiveData<Boolean>()

    // 是否正在上传
    val uploading = MutableLiveData<Boolean>(false)

    // 上传错误信息
    val uploadErrorMessage = MutableLiveData<String>()

    // 初始化父规格列表
    fun initParentSpec(entity: SkuListEntity?) {
        // A null entity is replaced by an empty SkuListEntity, which yields an empty container
        // here. Each spec in each existing SKU is grouped by parentName into one selected item
        // that collects its distinct child names. For example, rows Red/S and Blue/S under Color
        // and Size give Color [Red, Blue] and Size [S].
        val specObservable = Observable.just(entity ?: SkuListEntity()).map {
            ParentSpecContainer().apply {
                list = arrayListOf()
                it.skuList?.forEach { sku ->
                    sku.specList?.forEach { item ->

                        list?.let { specList ->
                            val selectParent = specList.firstOrNull { parentSpec ->
                                (parentSpec.parentName == item.parentName)
                            }
                            // The first time a parentName appears, it creates the item. Its child
                            // list starts with this childName, or stays null when childName is
                            // null.
                            if (selectParent == null) {
                                val newContainerItem = ParentSpecItem(
                                    selected = true,
                                    parentName = item.parentName,
                                    childSpecList = null
                                )
                                item.childName?.let { childName ->
                                    newContainerItem.childSpecList = arrayListOf(childName)
                                }
                                specList.add(newContainerItem)
                            } else {
                                // For a parentName already seen, the child name is appended only
                                // if it is not already present, so duplicates across SKUs collapse
                                // into one entry.
                                val findResult = selectParent.childSpecList?.firstOrNull { child ->
                                    child == item.childName
                                }
                                if (findResult == null) {
                                    item.childName?.let { childName ->
                                        selectParent.childSpecList?.add(childName)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.subscribeOn(Schedulers.computation())
        // Config entries start unselected, while every item built from the SKUs above is selected.
        // After the merge, only specs already used by the SKUs come out selected.
        val configObservable = specService.queryCustomSpec().map {
            ParentSpecContainer().apply {
                list = arrayListOf()
                it.specDtoList?.forEach { spec ->
                    list?.add(
                        ParentSpecItem(
                            selected = false,
                            parentName = spec.type,
                            childSpecList = spec.nameList?.toMutableList()
                        )
                    )
                }
            }
        }.subscribeOn(Schedulers.io())
        // Merge rule: the queried config list is the base. An old spec whose parentName is also in
        // the config replaces that entry in place and is made visible. An old spec missing from
        // the config is appended as invisible. If either source fails, zip emits nothing and
        // parentSpecs falls back to an empty container when it has no value yet.
        Observable.zip(
            specObservable,
            configObservable,
            BiFunction<ParentSpecContainer, ParentSpecContainer, ParentSpecContainer> { oldSpecs, configSpecs ->
                // 这里将已有sku中的规格与接口返回的规格配置混合成最终我们需要的
                ParentSpecContainer().apply {
                    val configList = mutableListOf<ParentSpecItem>().apply {
                        configSpecs.list?.let {
                            addAll(it)
                        }
                    }
                    val configNames = configList.map { item ->
                        item.parentName
                    }

                    oldSpecs.list?.forEach { item ->
                        if (configNames.contains(item.parentName)) {
                            // 存在旧数据中的parent规格项
                            configList.forEachIndexed { index, parent ->
                                if (parent.parentName == item.parentName) {
                                    item.visible = true
                                    configList[index] = item
                                }
                            }

                        } else {
                            item.visible = false
                            configList.add(item)
                        }
                    }
                    // Items whose parentName is null or empty are dropped from the merged result.
                    // The position lookups in onParentSpecClicked and addChildSpec apply the same
                    // filter.
                    list = configList.filter {
                        it.parentName?.isNotEmpty() == true
                    }.toMutableList()
                }
            }
        )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                parentSpecs.value = it
                // Fills skuList from the original entity, appending rows for spec combinations it
                // does not have yet. The entity's existing rows are used, not rows rebuilt from
                // the merged container.
                setZippedSpecFormEntity(entity ?: SkuListEntity(), it)
            }, { error ->
                PLog.i("SpecViewModel", "init parent spec failed: ${error.message}")
                if (parentSpecs.value == null) {
                    parentSpecs.value = ParentSpecContainer(list = arrayListOf())
                }
            }
            ).let {
                disposables.add(it)
            }
    }

    // 更新父规格列表,更新接口查到的最新规格
    fun updateParentSpec() {
        // Re-queries the config and rebuilds the list around it without touching skuList. Errors
        // are ignored, which leaves parentSpecs unchanged.
        specService.queryCustomSpec().map { queryResp ->
            arrayListOf<ParentSpecItem>().apply {
                queryResp.specDtoList?.forEach {
                    add(ParentSpecItem(selected = false, parentName = it.type, childSpecList = it.nameList?.toMutableList()))
                }
            }
        }.subscribeOn(Schedulers.io())
            .subscribe({ newList ->

                val newContainer = ParentSpecContainer(list = arrayListOf()).apply {
                    list!!.addAll(newList)
                }
                // Only selected items and items marked newCommonSpec survive from the current
                // list. Unselected config entries are replaced by the fresh query result.
                val oldSelected = parentSpecs.value?.list?.filter { it.selected || it.newCommonSpec }
                if (oldSelected != null) {
                    val newNames = newContainer.list!!.map {
                        it.parentName
                    }
                    oldSelected.forEach { old ->
                        if (newNames.contains(old.parentName)) {
                            // A surviving item whose name is in the new config replaces that entry
                            // only if it is selected. An unselected newCommonSpec item with a
                            // matching name is dropped in favour of the config entry.
                            if (old.selected) {
                                newContainer.list!!.forEachIndexed { index, parent ->
                                    if (parent.parentName == old.parentName) {
                                        old.visible = true
                                        newContainer.list!![index] = old
                                    }
                                }
                            }
                        } else {
                            // Names missing from the new config are appended, visible only when
                            // marked newCommonSpec. An old selected spec absent from the config
                            // therefore stays selected but hidden.
                            old.visible = old.newCommonSpec
                            newContainer.list!!.add(old)
                        }
                    }
                }
                // postValue is required here because there is no observeOn, so this callback runs
                // on the io scheduler.
                parentSpecs.postValue(newContainer)
            }, {

            }).let {
                disposables.add(it)
            }
    }

    // 规格折叠里面预览的点击或取消点击
    fun onParentSpecClicked(parentPos: Int) {
        // parentPos counts only items with a non-empty parentName, so it indexes the same filtered
        // view that addChildSpec uses.
        Observable.just(parentSpecs.value).map {
            // 只在父规格名非空的项中按位置查找
            val selectedItem = it.list?.filter { parentSpec ->
                !parentSpec.parentName.isNullOrEmpty()
            }?.get(parentPos)
            // A hidden item is removed from the list instead of being toggled, while a visible one
            // flips selected. Either way, the SKU rows are then rebuilt by resetFormSpecData.
            selectedItem?.also { parentSpec ->
                if (!parentSpec.visible) {
                    it.list?.remove(parentSpec)
                } else {
                    parentSpec.selected = !parentSpec.selected
                }
            }
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                parentSpecs.value = it
                // The rebuild replaces all rows with fresh ones, so prices and stock already
                // entered in skuList are not carried over.
                resetFormSpecData()
            }.let {
                disposables.add(it)
            }
    }

    // 修改sku信息为批量设置的值
    fun onBatchSet(batchSetInfo: BatchEditResult) {
        // Edits each row of the current skuList in place, and a negative field in batchSetInfo
        // means leave that field alone. For example, price 1200, costPrice -1 and quantity 5 sets
        // every price entry to 1200, keeps each cost price, and sets quantityType 0 with
        // quantityDelta 5.
        Observable.just(skuList.value).map {
            it.skuList?.forEach { form ->
                // 批量修改价格或库存时,要注意空指针
                if (batchSetInfo.price >= 0L) {
                    val formPrices = form.priceList
                    if (formPrices.isNullOrEmpty()) {
                        // A row with no price entries gets one new Price holding the batch amount,
                        // so the batch price still lands on rows that had none.
                        form.priceList = mutableListOf(Price(priceAmount = batchSetInfo.price))
                    } else {
                        formPrices.forEach { price ->
                            price.priceAmount = batchSetInfo.price
                        }
                    }
                }
                if (batchSetInfo.costPrice >= 0L) {
                    form.costPrice = batchSetInfo.costPrice
                }
                if (batchSetInfo.quantity >= 0L) {
                    form.quantityType = 0
                    form.quantityDelta = batchSetInfo.quantity
                }
            }
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 更新Formdata列表
                skuList.value = it
            }.let {
                disposables.add(it)
            }
    }

    // 向对应的parentSpecContainer.list添加实体规格类
    fun addParentSpec(specName: String, visible: Boolean, isNew: Boolean) {
        // Appends a selected parent with no children. skuList is not rebuilt here, and a parent
        // without children adds no rows in buildPostSkuItems anyway.
        Observable.just(parentSpecs.value).map {
            it.list?.add(
                ParentSpecItem(
                    selected = true,
                    parentName = specName,
                    visible = visible,
                    newCommonSpec = isNew
                )
            )
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                parentSpecs.value = it
            }.let {
                disposables.add(it)
            }
    }

    // 向对应的子规格实体中添加子规格列表
    fun addChildSpec(parentPos: Int, childSpecName: String) {
        PLog.i("SpecViewModel", "add child spec adapterPos: $parentPos, childName: $childSpecName")
        // parentName is read before the async step, using the same non-empty-name filter as the
        // lookup below, so both refer to the same item.
        val parentName = parentSpecs.value?.list?.filter { parentSpec ->
            !parentSpec.parentName.isNullOrEmpty()
        }?.get(parentPos)?.parentName
        val disposable = Observable.just(parentSpecs.value).map {
            it.list?.filter { parentSpec ->
                !parentSpec.parentName.isNullOrEmpty()
            }?.get(parentPos)?.let { adapterPosItem ->
                val setChildItem = adapterPosItem.childSpecList ?: arrayListOf()
                // The child is appended without a duplicate check. A null child list is replaced
                // by a new one holding just this name.
                setChildItem.add(childSpecName)
                PLog.i("SpecViewModel", "add done")
                adapterPosItem.childSpecList = setChildItem
            }

            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                parentSpecs.value = it
                // 刷新表单列表数据
                refreshFormDataWhenAddChildSpec(parentName, childSpecName)
            }
        disposables.add(disposable)

    }

    // 删除对应子规格实体列表中index的子规格
    fun removeChildSpec(parentPos: Int, childPos: Int) {
        // Unlike addChildSpec, parentPos here indexes the unfiltered list. Both names are captured
        // before the removal, because the map step mutates the same container that parentSpecs
        // holds.
        val parentName = parentSpecs.value?.list?.get(parentPos)?.parentName
        val childName = parentSpecs.value?.list?.get(parentPos)?.childSpecList?.get(childPos)
        Observable.just(parentSpecs.value).map {
            it.list?.get(parentPos)?.childSpecList?.removeAt(childPos)
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                parentSpecs.value = it
                // 刷新表单列表数据
                refreshFormDataWhenDeleteChildSpec(parentName, childName)
            }.let {
                disposables.add(it)
            }
    }

    // 删除对应位置的父规格,被删除的规格已选中时重置表单数据
    fun removeParentSpec(parentPos: Int, selected: Boolean) {
        Observable.just(parentSpecs.value).map {
            it.list?.removeAt(parentPos)
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                parentSpecs.value = it
                // Only the caller's selected flag decides whether the rows are rebuilt. Removing
                // an unselected parent leaves skuList as it is.
                if (selected) {
                    resetFormSpecData()
                }
            }.let {
                disposables.add(it)
            }
    }

    // 根据当前选中的父规格重新构造sku表单数据
    private fun resetFormSpecData() {
        // Replaces skuList with rows built from the current selection, dropping all values entered
        // in the existing rows.
        Observable.just(parentSpecs.value).map {
            SkuListEntity().apply {
                skuList = buildPostSkuItems(it)
            }
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                skuList.value = it
            }.let {
                disposables.add(it)
            }
    }

    // 添加子规格(即叶子节点规格)的时候调用,如果之前没有则添加新的
    private fun refreshFormDataWhenAddChildSpec(
        changedParentSpec: String?,
        addChildSpec: String?
    ) {
        // Nothing changes when either name is null or empty, for example when addChildSpec could
        // not resolve the parent at parentPos.
        if (changedParentSpec.isNullOrEmpty() || addChildSpec.isNullOrEmpty()) {
            return
        }
        Observable.just(parentSpecs.value).map {
            val postItems = mutableListOf<PostSkuItem>()
            // 塞入规格列表
            it.list?.filter { parentSpec ->
                parentSpec.parentName == changedParentSpec
            }?.firstOrNull()?.apply {
                // If this parent now has more than one child, the existing rows are kept and only
                // new combinations are appended. When the added child is its first, postItems
                // starts empty, so rows built before this parent had children are dropped.
                val childSize = childSpecList?.size ?: 0
                if (childSize > 1) {
                    skuList.value?.skuList?.let { itemList ->
                        postItems.addAll(itemList)
                    }
                }
            }
            // The other column is the first selected parent other than the changed one. The
            // changed parent itself need not be selected.
            val containerSelectList = it.list?.filter { parentSpec ->
                parentSpec.selected && parentSpec.parentName != changedParentSpec
            }
            val containerFirst = containerSelectList?.firstOrNull()
            // With no other column, or one whose child list is empty, a single row holding only
            // the new child is added.
            if (containerFirst == null) {
                postItems.add(PostSkuItem(specList = arrayListOf<SpecRule>().apply {
                    add(
                        SpecRule(
                            changedParentSpec,
                            null,
                            addChildSpec,
                            null
                        )
                    )
                }))
            } else {
                if (containerFirst.childSpecList.isNullOrEmpty()) {
                    postItems.add(PostSkuItem(specList = arrayListOf<SpecRule>().apply {
                        add(
                            SpecRule(
                                changedParentSpec,
                                null,
                                addChildSpec,
                                null
                            )
                        )
                    }))
                } else {
                    // Otherwise one row is added per child of the other column, with the other
                    // column's spec first. Example: Color [Red, Blue] is selected and Size gains M
                    // as its second child, so existing rows are kept and Red/M and Blue/M are
                    // appended. Had M been Size's first child, the old Red and Blue rows would be
                    // replaced by Red/M and Blue/M.
                    containerFirst.childSpecList?.forEach { child ->
                            postItems.add(PostSkuItem(specList = arrayListOf<SpecRule>().apply {
                                add(
                                    SpecRule(
                                        containerFirst.parentName,
                                        null,
                                        child,
                                        null
                                    )
                                )
                                add(
                                    SpecRule(
                                        changedParentSpec,
                                        null,
                                        addChildSpec,
                                        null
                                    )
                                )
                            }))
                    }
                }
            }
            SkuListEntity().apply {
                skuList = postItems
            }
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                skuList.value = it
            }.let {
                disposables.add(it)
            }
    }

    // 删除子规格(即叶子节点规格)的时候调用,如果是只有一列规格的话直接删除对应条目就好啦
    // 如果是有多列规格的情况下,要重新拼装出一个不含该child的新表单列表
    private fun refreshFormDataWhenDeleteChildSpec(
        changedParentSpec: String?,
        deletedChildSpec: String?
    ) {
        if (changedParentSpec.isNullOrEmpty() || deletedChildSpec.isNullOrEmpty()) {
            return
        }
        // First drops every row containing this parent/child pair. Rows with no spec list are
        // kept.
        Observable.just(skuList.value).map {
            it.skuList?.filter { sku ->
                sku.specList?.none { spec ->
                    spec.parentName == changedParentSpec && spec.childName == deletedChildSpec
                } ?: true
            }?.toMutableList()
        }.map {
            // 要先看下子规格还有没有余量,不存在旧选择和新选择同时有两个子规格的情况
            // 因此如果留下来的有子规格的项超过一个的话,直接使用旧的表单数据规格
            var countChildSpecs = 0
            // Counts selected parents that still have children. With two or more, the surviving
            // rows are left as they are and nothing is added.
            parentSpecs.value?.let { parentSpecsContainer ->
                parentSpecsContainer.list?.forEach { parentSpec ->
                    if (parentSpec.selected) {
                        val childNum = parentSpec.childSpecList?.size ?: 0
                        if (childNum > 0) countChildSpecs++
                    }
                }
                // With at most one such parent, rows from buildPostSkuItems that do not equal a
                // surviving row are appended. Example: Color [Red] and Size [S] are selected with
                // one row Red/S. Deleting S removes that row and leaves one column, and the
                // rebuild adds a new Red row.
                if (countChildSpecs <= 1) {
                    buildPostSkuItems(parentSpecsContainer).forEach { item ->
                        if (!it.contains(item)) {
                            it.add(item)
                        }
                    }
                }
            }
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null row list leaves the new SkuListEntity with its default skuList.
                skuList.value = SkuListEntity().apply {
                    if (it != null) {
                        skuList = it
                    }
                }
            }.let {
                disposables.add(it)
            }
    }

    // 表单sku列表一旦规格变化后,需要就由 parentSpec容器 构造出符合 PostSkuItem 规范 的 sku表单实体列表
    private fun buildPostSkuItems(parentContainer: ParentSpecContainer) =
        parentContainer.list?.filter { spec ->
            spec.selected
        }.let { selectedList ->
            val firstChildList: MutableList<String> = mutableListOf()
            val secondChildList: MutableList<String> = mutableListOf()
            var firstParentName: String? = null
            var secondParentName: String? = null
            // Only the first two selected parents in list order become columns. Any further
            // selected parent is ignored.
            if (selectedList != null && selectedList.size > 0) {
                val firstItem = selectedList[0]
                firstParentName = firstItem.parentName
                firstItem.childSpecList?.let {
                    firstChildList.addAll(it)
                }
            }
            if (selectedList != null && selectedList.size > 1) {
                val secondItem = selectedList[1]
                secondParentName = secondItem.parentName
                secondItem.childSpecList?.let {
                    secondChildList.addAll(it)
                }
            }
            // With both columns non-empty, the rows are their cross product with the first column
            // outer. For example, Color [Red, Blue] and Size [S, M, L] give six rows: Red/S,
            // Red/M, Red/L, Blue/S, Blue/M, Blue/L. With one empty column the rows come from the
            // other alone, and no children at all gives an empty list.
            mutableListOf<PostSkuItem>().apply {
                if (firstChildList.isNotEmpty() || secondChildList.isNotEmpty()) {
                    if (firstChildList.isNotEmpty() && secondChildList.isNotEmpty()) {
                        // 两列规格的时候,两个外循环
                        firstChildList.forEach { firstChild ->
                            secondChildList.forEach { secondChild ->
                                add(PostSkuItem().apply {
                                    specList = arrayListOf<SpecRule>().apply {
                                        add(SpecRule(firstParentName, null, firstChild, null))
                                        add(SpecRule(secondParentName, null, secondChild, null))
                                    }
                                    // Each row starts with one default Price, so onBatchSet always
                                    // finds a price entry to overwrite on these rows.
                                    priceList = mutableListOf(Price())
                                })
                            }
                        }
                    } else if (firstChildList.isNotEmpty()) {
                        // 只有一列规格的时候
                        firstChildList.forEach { firstChild ->
                            add(PostSkuItem().apply {
                                specList = arrayListOf<SpecRule>().apply {
                                    add(SpecRule(firstParentName, null, firstChild, null))
                                }
                                priceList = mutableListOf(Price())
                            })
                        }
                    } else if (secondChildList.isNotEmpty()) {
                        secondChildList.forEach { secondChild ->
                            add(PostSkuItem().apply {
                                specList = arrayListOf<SpecRule>().apply {
                                    add(SpecRule(secondParentName, null, secondChild, null))
                                }
                                priceList = mutableListOf(Price())
                            })
                        }
                    }
                }
            }
        }

    // sku表单列表中特指规格编辑后的调用(用于处理规格项被取消勾选或补充后的表单数据重组工作,其他跟buildPostSkuItems一样)
    // 主要用来用于拼合已填SKU表单与重构后的表单数据
    private fun setZippedSpecFormEntity(skuEntity: SkuListEntity?, container: ParentSpecContainer) {
        // Appends to the entity's own skuList the built rows it does not already contain; whether
        // a built row counts as present depends on PostSkuItem equality. Existing rows are left
        // untouched, including those for combinations no longer selected. A null skuList adds
        // nothing.
        Observable.just(skuEntity).map {
            it.skuList?.run {
                // 考虑到有部分规格项被取消,先筛选出原来没有的值
                buildPostSkuItems(container)?.filter { item ->
                    if (it.skuList?.contains(item) == true) {
                        false
                    } else {
                        true
                    }
                }?.let { list ->
                    addAll(list)
                }
            }
            it
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                skuList.value = it
            }.let {
                disposables.add(it)
            }
    }

    /**
     * Sends each given item as a SpecDto of its parentName and child list, regardless of its
     * selected or visible flags. Returns the launched Job, and every LiveData update uses
     * postValue because the block runs on Dispatchers.IO.
     */
    fun onUploadClicked(list: List<ParentSpecItem>) =
        viewModelScope.launch(Dispatchers.IO) {
            uploading.postValue(true)

            val req = UploadSpecReq(
                list.map {
                    SpecDto(
                        type = it.parentName,
                        nameList = it.childSpecList
                    )
                }
            )

            val reqBody = specService.batchCreateCustomSpec(req)

            val response = reqBody.awaitResponse()

            // uploading is cleared once awaitResponse has returned, before the result flags are
            // posted.
            uploading.postValue(false)

            // A null response counts as a failure. The error message falls back to an empty string
            // when none is available.
            if (response == null || !response.isSuccessful) {
                uploadSucceeded.postValue(false)
                uploadErrorMessage.postValue(response?.getErrorMessage().orEmpty())
            } else {
                uploadSucceeded.postValue(true)
            }
        }

    /**
     * True only for exactly two selected items, which is the most buildPostSkuItems turns into
     * columns.
     */
    fun isTwoParentsSelected(): Boolean {
        return parentSpecs.value?.list?.filter { it.selected }?.size == 2
    }

    /**
     * parentPos indexes the unfiltered list. A missing container or list, or a null item, gives
     * false.
     */
    fun isParentSelected(parentPos: Int) = parentSpecs.value?.list?.get(parentPos)?.selected ?: false

    fun dispose() {
        disposables.dispose()
    }

    companion object
}
