/*
 * Fragment that only supplies the layout for a personal video list popup; onViewCreated adds
 * nothing to the base class.
 */
package com.lorrarel.main.fragment.shortvideo

import android.os.Bundle
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.fragment.BaseManagerFragment

class PersonalVideoListCommonFragment : BaseManagerFragment() {
    override fun setLayoutId(): Int {
        return R.layout.fragment_personal_video_list_common_poplayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
