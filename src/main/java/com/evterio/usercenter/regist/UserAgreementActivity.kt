/*
 * Shows a web page chosen by the launching intent's "page" extra: 1 loads the bundled
 * user-agreement asset, 10001 renders HTML passed in "content" under the passed "title", and
 * anything else, including a missing extra read as -1, loads the bundled privacy-policy asset.
 * After a page finishes loading, the nested client hands the page name replacements through
 * JavaScript.
 */
package com.evterio.usercenter.regist

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evterio.base.RippleApi
import com.evterio.base.onair.OnAirConsts
import com.evterio.base.ui.statusbar.StatusBarUtil
import com.evterio.usercenter.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class UserAgreementActivity : AppCompatActivity() {

    lateinit var x5WebView: WebView
    /**
     * title and content are assigned only in mode 10001; in other modes they stay uninitialized
     * and must not be read.
     */
    lateinit var title: String
    lateinit var content: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uc_useragreement_activity_layout)
        val mode = intent.getIntExtra("page", -1)
        if (mode == 10001){
            title = intent.getStringExtra("title")
            content = intent.getStringExtra("content")
        }
        StatusBarUtil.darkMode(this)
        var commonTitle = findViewById<RelativeLayout>(R.id.commonTitle)
        var toolBar = findViewById<Toolbar>(R.id.toolbar)
        x5WebView = findViewById<WebView>(R.id.x5WebView)
        // JavaScript must be enabled for the ownerReplace call made after each page finishes
        // loading.
        x5WebView.settings.javaScriptEnabled = true

        // Context.getColor exists only from API 23, so older devices use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            commonTitle.setBackgroundColor(getColor(R.color.white))
        } else {
            commonTitle.setBackgroundColor(resources.getColor(R.color.white))
        }
        var title_desc = findViewById<TextView>(R.id.title)
        var web_url = ""
        if (mode == 1) {
            title_desc.text = "用户协议"
            web_url = "file:///android_asset/userAgreement.html"
        } else if (mode == 10001) {
            title_desc.text = intent.getStringExtra("title")
            // In this mode web_url holds HTML markup rather than an address, which is why it is
            // rendered with loadDataWithBaseURL below.
            web_url = content
        } else {
            title_desc.text = "隐私政策"
            web_url = "file:///android_asset/index.html"
        }
        // Besides closing the screen, the tap is reported to the analytics helper.
        toolBar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

        })
        StatusBarUtil.immersive(this)
        StatusBarUtil.setPaddingSmart(this, commonTitle)

            if (mode == 10001) {
                x5WebView.loadDataWithBaseURL(null, web_url, "text/html", "UTF-8", null)
            }
            else{
                x5WebView.loadUrl(web_url)
            }
            x5WebView.webViewClient = MyWebViewClient()

    }
    class MyWebViewClient : WebViewClient() {
        // Replaces the XXX / YYYY placeholders in the page with the company and app names
        override fun onPageFinished(view: WebView?, url: String?) {

            // The array serializes to [{"reg":"XXX","str":company},{"reg":"YYYY","str":appName}]
            // and is inlined into a javascript: URL, so the loaded page must define ownerReplace.
            val arrays = JSONArray()

            val dict1 = JSONObject()
            dict1.put("reg", "XXX")
            dict1["str"] = OnAirConsts.COMPANY_NAME

            val dict2 = JSONObject()
            dict2.put("reg", "YYYY")
            var appName = RippleApi.getInstance().context.getString(R.string.app_name)
            dict2["str"] = appName

            arrays.add(dict1)
            arrays.add(dict2)
            if (view != null) {
                view.loadUrl("javascript:ownerReplace("+arrays.toString()+")")
            }
        }
    }
}
