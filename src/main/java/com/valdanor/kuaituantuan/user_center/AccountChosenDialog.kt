package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import app.info.SubAccountStore
import callback.ResultCallback
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo

/**
 * Lists the accounts the user may act as: the own account and the sub-accounts that
 * queryOwnerAccountList stored. Picking one makes it the current account; the caller then gets
 * result code 2 with the account's uin.
 */
class AccountChosenDialog(
    context: Context,
    private val callback: ResultCallback<Bundle>?
) : SafeBottomSheetDialog(context) {

    private val accounts: List<OwnerAccountItemInfo> =
        KttAppInfo.ownerAccountMap.values.sortedByDescending { it.isSelf }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_account_chosen, null)
        setContentView(root)
        root.findViewById<View>(R.id.account_chosen_close).setOnClickListener { dismiss() }
        val list = root.findViewById<RecyclerView>(R.id.account_chosen_list)
        list.layoutManager = LinearLayoutManager(context)
        val adapter = AccountAdapter(context, ResultCallback { _, result ->
            onAccountClick(result?.getInt("account_position", -1) ?: -1)
        })
        list.adapter = adapter
        adapter.setData(accounts)
    }

    private fun onAccountClick(position: Int) {
        val account = accounts.getOrNull(position) ?: return
        if (account.isSelf) {
            SubAccountStore.setSubAccountUin("")
            SubAccountStore.setSubAccountNickname("")
        } else {
            SubAccountStore.setSubAccountUin(account.uin ?: "")
            SubAccountStore.setSubAccountNickname(account.nickname ?: "")
        }
        dismiss()
        callback?.onResult(2, Bundle().apply { putString("account_uin", account.uin) })
    }
}
