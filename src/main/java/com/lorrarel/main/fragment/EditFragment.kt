/*
 * A pager fragment that adds no behaviour to its base class.
 */
package com.lorrarel.main.fragment

class EditFragment : BasePagerFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
