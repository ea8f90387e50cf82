/*
 * Fetches the list of legal and license items and shows it in a ListView under a fixed title.
 * onViewCreated finds the list and title views, sets the title, and starts the request. The
 * success handler builds a new adapter from the response data and attaches it only for code 200
 * with at least one item.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.RelatedLicenseAdapter
import com.lorrarel.main.bean.RelatedLicenseBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import okhttp3.Callback

class RelatedLicenseFragment : BaseFragment() {

    private var listView: ListView? = null
    override fun createFragmentView(inflater: LayoutInflater): View? {

        return inflater.inflate(R.layout.fragment_license_umeng_related, null)
    }

    override fun onViewCreated(view: View, saveInstanceState: Bundle?) {
        super.onViewCreated(view, saveInstanceState)
        listView = view.findViewById(R.id.list_view)
        // The title view is looked up with an id from com.therouter.R rather than from this
        // module's R.
        val titleTV = view.findViewById<TextView>(com.therouter.R.id.title)
        titleTV.text = "相关许可证"
        getLoadData()
    }

    private fun getLoadData() {
        
        // This local class is passed to getPlain as the response handler for this one request.
        class LicenseListCallback : Callback, JsonHttpResponseHandler<RelatedLicenseBean>() {

            public override fun onSuccess(statusCode: Int, headers: String?, rawJsonData: String?, response: RelatedLicenseBean?) {
                if (response != null) {
                    if (response.code == 200) {
                        // data is asserted non-null with !!, so a 200 response with null data
                        // throws here; an empty list leaves the ListView without an adapter.
                        if (response.data!!.size > 0) {
                            val licenseAdapter = RelatedLicenseAdapter(response.data, activity)
                            listView?.adapter = licenseAdapter
                            return
                        }
                    }
                }
            }

            /**
             * Failures are ignored, and the list stays as it was.
             */
            public override fun onFailure(statusCode: Int, errorMsg: String) {

            }
        }
        HttpClient.getInstance()
            .getPlain("https://api.app.example/common/legal/itemlist", NSRequestParams(), LicenseListCallback())
    }
}
