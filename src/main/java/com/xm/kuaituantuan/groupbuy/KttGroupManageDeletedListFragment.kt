/*
 * Declares a fragment with no members of its own, relying entirely on BaseFragment.
 */
package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.common.base.BaseFragment

class KttGroupManageDeletedListFragment : BaseFragment()
