package com.cytavel.platform.balance.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.item.ListPageData
import com.cytavel.platform.balance.model.response.MonthGroup
import com.cytavel.platform.balance.model.response.MonthHeadData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.isTokenError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 按月分组的明细列表：每月一个月份头（类型 2）后跟当月记录（类型 1），记录也带着所属月份头。
 * 首页结果替换列表，加载更多的结果接在后面（与末尾同月时不再加月份头）；itemList 与列表的数据一一对应。
 */
abstract class MonthListVM<R, I> : ViewModel() {

    private val main = Handler(Looper.getMainLooper())

    val stateLiveData = MutableLiveData<ApiState.State>()
    val itemLiveData = MutableLiveData<ListPageData<I>>()
    val itemList = ArrayList<I>()
    private var lastMonth: String? = null

    protected abstract fun newItem(type: Int, head: MonthHeadData, record: R?, firstInSection: Boolean): I

    private fun toItems(groups: List<MonthGroup<R>>?, append: Boolean): List<I> {
        val items = ArrayList<I>()
        var month = if (append) lastMonth else null
        var first = append && month != null
        groups?.forEach { group ->
            val head = MonthHeadData().also {
                it.monthTime = group.monthTime
                it.totalInAmount = group.totalInAmount
                it.totalOutAmount = group.totalOutAmount
            }
            val newMonth = !(first && group.monthTime == month)
            first = false
            if (newMonth) items.add(newItem(2, head, null, false))
            group.records.orEmpty().forEachIndexed { index, record ->
                items.add(newItem(1, head, record, newMonth && index == 0))
            }
            month = group.monthTime
        }
        lastMonth = month
        return items
    }

    private fun post(block: () -> Unit) {
        main.post(block)
    }

    /** [read] 取出一页的月份分组与是否还有更多 */
    protected fun <T> load(call: Call<HiResponse<T>>, loadMore: Boolean, read: (T?) -> Pair<List<MonthGroup<R>>?, Boolean>) {
        if (!loadMore) post { stateLiveData.value = ApiState.State.SHOW_LOADING }
        call.enqueue(object : Callback<HiResponse<T>> {
            override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    post { onData(read(body.data), loadMore, body.msg) }
                } else {
                    post { onError(body?.code ?: response.code(), body?.msg, loadMore) }
                }
            }

            override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
                post { onError(HiResponse.CODE_NET_ERROR, t.message, loadMore) }
            }
        })
    }

    private fun onData(page: Pair<List<MonthGroup<R>>?, Boolean>, loadMore: Boolean, msg: String?) {
        val items = toItems(page.first, loadMore)
        val hasMore = page.second
        if (loadMore) {
            itemList.addAll(items)
            itemLiveData.value = ListPageData(items, true, if (hasMore) 1 else 3)
            return
        }
        itemList.clear()
        itemList.addAll(items)
        stateLiveData.value = ApiState.State.HIDE_LOADING
        if (items.isEmpty()) {
            stateLiveData.value = ApiState.empty(msg)
        } else {
            stateLiveData.value = ApiState.State.SUCCESS
            itemLiveData.value = ListPageData(items, false, noMoreData = !hasMore)
        }
    }

    private fun onError(code: Int, msg: String?, loadMore: Boolean) {
        if (loadMore) {
            itemLiveData.value = ListPageData(null, true, if (isTokenError(code)) 4 else 2)
        } else {
            stateLiveData.value = ApiState.State.HIDE_LOADING
            stateLiveData.value = ApiState.error(code, msg)
        }
    }
}
