/*
 * Holds mutable base URLs for each backend role, each preset to a default host that callers may
 * overwrite.
 */
package com.lorrarel.main.bean

class CommonDoMainConfigBean {
    var mainUrl: String = "https://api.app.example"
    var webUrl: String = "https://www.app.example"
    var payUrl: String = "https://pay.app.example"
    var uploadUrl: String = "https://upload.app.example"
    var statUrl: String = "https://stat.app.example"// 埋点
    var resourceUrl: String = "https://img.app.example"
    var ocxUrl: String = "https://ocx.img.app.example"
    var sinaUrl: String = "http://www.app.example"
    var h5Url: String = "https://h5.app.example"
    /**
     * Unlike the other defaults, this names a specific page rather than a bare host.
     */
    var byGameUrl: String = "https://g.app.example/redirect.html"
}
