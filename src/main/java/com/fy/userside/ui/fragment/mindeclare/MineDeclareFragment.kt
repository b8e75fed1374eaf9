/*
 * Hosts three tabbed declaration lists in a ViewPager. The same titles array names the tabs and
 * gives each list its type argument.
 */
package com.fy.userside.ui.fragment.mindeclare

import android.support.v4.app.Fragment
import com.fy.userside.R
import core.library.com.base.BaseFragment
import core.library.com.widget.xrecyclerview.adapter.SlidingFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_mine_declare.view.*
import java.util.ArrayList

class MineDeclareFragment : BaseFragment() {

     /**
      * The order matters, because fragment i is built from titles[i] and these strings select its
      * status filter.
      */
     private val titles = arrayOf(
         "未受理","未完结","已完结"
    )
    var mFragments = ArrayList<Fragment>()

    override fun setUpView() {
        initpage()

    }

    private fun initpage() {
        // Fragments are appended, so mFragments must be empty here for its order to match the
        // tabs.
        mFragments.add(MinDeclareList_Fragment.newInstance( titles[0]))
        mFragments.add(MinDeclareList_Fragment.newInstance(titles[1]))
        mFragments.add(MinDeclareList_Fragment.newInstance(titles[2]))
     val   adapter =
            SlidingFragmentPagerAdapter(
                childFragmentManager,
                mFragments,
                titles
            )
        contentView?.viewpager?.adapter =
            adapter
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs doesn't rebuild lists.
        contentView?.viewpager?.offscreenPageLimit =
            2
        contentView?.tablayout?.setupWithViewPager(contentView?.viewpager)
        contentView?.tablayout?.setTabIndicatorFullWidth(false)
    }

    override fun setParams(): Int {
        return R.layout.fragment_mine_declare
    }

}
