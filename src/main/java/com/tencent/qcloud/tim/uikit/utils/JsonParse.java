/*
 * Reads custom-face and topic data from IM messages and from the locally saved list of favourite
 * faces. Message checks decode the custom element's byte payload to a string and run cheap
 * substring tests on it. For faces, a JSON parse of msgType, faceUrl and collect follows.
 * getCollectionFaceList parses the saved JSON from shared preferences on every call, and
 * isHasCustomFace uses it to test a URL. Parsing failures are printed and turned into empty or
 * default results rather than thrown.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import com.lorrarel.main.bean.CollectEmoji;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.bean.ExpressionObject;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"msgType":"jximCustomFace","faceUrl":"...","collect":0}
 */
public class JsonParse {

    public static CollectEmoji currentItemUrl(ChatMessageInfo message){
        // The empty url and zero collect are returned as they are for a null message, a non-custom
        // message, a payload that is not a face message, or an exception while decoding or
        // parsing.
        CollectEmoji emoji = new CollectEmoji("", 0);
        if (message == null) {
            return emoji;
        }
        V2TIMMessage timMessage = message.getTimMessage();
        if (timMessage != null && timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem elemTim = timMessage.getCustomElem();
            try {
                String data = new String(elemTim.getData());
                String faceUrl = "";
                int collect = 0;
                // The substring test only skips parsing. The payload counts as a face only when
                // its parsed msgType is exactly jximCustomFace, and a missing faceUrl or collect
                // becomes "" or 0.
                if (!TextUtils.isEmpty(data) && data.contains("msgType") && data.contains("jximCustomFace")) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!TextUtils.isEmpty(jsonObject.optString("msgType")) && TextUtils.equals(jsonObject.optString("msgType"), "jximCustomFace")) {
                        faceUrl = jsonObject.optString("faceUrl");
                        collect = jsonObject.optInt("collect");
                        emoji.setUrl(faceUrl);
                        emoji.setCollect(collect);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emoji;
    }

    public static ExpressionObject getCollectionFaceList(){
        ExpressionObject expressionObject = new ExpressionObject();
        ExpressionObject.DataBean dataBean = new ExpressionObject.DataBean();
        ArrayList<ExpressionObject.CollectionFaceBean> faceList = new ArrayList<>();
        // The stored string is read as {"data":{"list":[{"url","tm","url_s"}],"faceText":...}}.
        String collectionFace = SharedPreferenceConstantsUtils.getStringData("sp_collection_face_list");
        try {
            // An empty stored value or malformed JSON gives data holding an empty list. When the
            // JSON has no data object, setData is never called. When data has no list array,
            // setList is not called.
            if (!TextUtils.isEmpty(collectionFace)){
                JSONObject jsonObject = new JSONObject(collectionFace);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null){
                    JSONArray list = data.optJSONArray("list");
                    if (list != null){
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            ExpressionObject.CollectionFaceBean faceBean = new ExpressionObject.CollectionFaceBean();
                            String url = item.optString("url");
                            String tm = item.optString("tm");
                            String url_s = item.optString("url_s");
                            faceBean.setUrl(url);
                            faceBean.setTm(tm);
                            faceBean.setUrl_s(url_s);
                            faceList.add(faceBean);
                        }
                        dataBean.setList(faceList);
                    }
                    dataBean.setFaceText(data.optString("faceText"));
                    expressionObject.setData(dataBean);
                }
            } else {
                dataBean.setList(faceList);
                expressionObject.setData(dataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataBean.setList(faceList);
            expressionObject.setData(dataBean);
        }
        return expressionObject;
    }

    public static boolean isHasCustomFace(String url){
        boolean isIndexOf = false;
        ExpressionObject collectionFaceList = getCollectionFaceList();
        // Preferences are read and parsed again on each call. Matching is exact string equality
        // and the loop runs to the end, so the result is true if any stored url matches.
        List<ExpressionObject.CollectionFaceBean> faceList = collectionFaceList.getData().getList();
        for (ExpressionObject.CollectionFaceBean faceBean : faceList) {
            boolean contains = TextUtils.equals(faceBean.getUrl(),url);
            if (contains){
                isIndexOf = true;
            }
        }
        return isIndexOf;
    }

    public static boolean isTalkMessage(ChatMessageInfo message){
        boolean isTalkMessage = false;
        if (message != null){
            try {
                if (message.getTimMessage() != null && message.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                    V2TIMCustomElem customElem = message.getTimMessage().getCustomElem();
                    String data = new String(customElem.getData());
                    // Substring tests alone decide a topic message. The payload is not parsed as
                    // JSON, so any text holding both words matches.
                    if (!TextUtils.isEmpty(data) && data.contains("msgType") && data.contains("jximCustomTopic")){
                        isTalkMessage = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isTalkMessage;
    }

    public static String getTalkMessage(String cloudCustomData){
        String message = "";
        try {
            // A missing message field gives "". A null or malformed input is caught and also gives
            // "".
            JSONObject jsonObject = new JSONObject(cloudCustomData);
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static boolean isOtherSendCustomFace(ChatMessageInfo message){
        boolean isCustomFace = false;
        if (message != null && message.getTimMessage() != null && message.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
            V2TIMCustomElem customElem = message.getTimMessage().getCustomElem();
            try {
                String data = new String(customElem.getData());
                // Uses the same substring test as isTalkMessage but for jximCustomFace, and passes
                // only messages not sent by the current user, as isSelf reports.
                if (!message.isSelf() && !TextUtils.isEmpty(data) && data.contains("msgType") && data.contains("jximCustomFace")){
                    isCustomFace = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCustomFace;
    }
}
