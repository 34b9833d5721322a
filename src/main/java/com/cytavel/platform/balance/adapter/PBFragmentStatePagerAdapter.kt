/*
 * Serves a fixed list of fragments to a ViewPager, returning the fragment at each position and the
 * list size as the page count.
 */
package com.cytavel.platform.balance.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PBFragmentStatePagerAdapter(
    private var mFragmentList: List<Fragment>,
    mManager: FragmentManager,
) : FragmentStatePagerAdapter(mManager) {

    override fun getItem(index: Int): Fragment = mFragmentList[index]

    override fun getCount(): Int = mFragmentList.size

}
