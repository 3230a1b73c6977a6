/*
 * Pages a ViewPager through 35 days, one DayTableFragment per day, with dates counted from the
 * shifted today of Utils.today(). Fragments that are currently instantiated are kept by position
 * in registeredFragments, so callers can reach the live page.
 */
package info.zalsaro.fpc.adapters

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import info.zalsaro.fpc.DayTableFragment
import info.zalsaro.fpc.Utils

import java.util.Calendar
import java.util.Date

class DayTableAdapter(fm : androidx.fragment.app.FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(fm) {
    var registeredFragments = SparseArray<Fragment>()

    fun getRegisteredFragment(position: Int): Fragment {
        return registeredFragments.get(position)
    }

    fun clear(vp: androidx.viewpager.widget.ViewPager) {
        registeredFragments.clear()
    }

    fun getDate(position: Int): Date {
        val tod = Utils.today()
        // With count 35 the offset is position - 27: position 27 is today, 34 is seven days ahead
        // and 0 is 27 days back.
        tod.add(Calendar.DAY_OF_MONTH, position - count + 8)
        return tod.time
    }

    override fun getItem(position: Int): Fragment {
        return DayTableFragment.newInstance(getDate(position))
    }

    override fun getCount(): Int {
        return 35
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Entries are added here and removed in destroyItem, so the map holds only pages the pager
        // currently keeps.
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

}
