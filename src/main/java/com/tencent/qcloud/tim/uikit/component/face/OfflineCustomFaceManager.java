/*
 * Keeps the collected-face list as JSON under the key "sp_collection_face_list" through
 * SharedPreferenceConstantsUtils. Both methods wrap a list in ExpressionObject and DataBean,
 * serialize it with GsonIteratorUtil and overwrite the stored string. addImageCacheData prepends
 * one face to the list from JsonParse.getCollectionFaceList(), and deleteImageCacheData writes the
 * caller's list as it is.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import com.tencent.qcloud.tim.uikit.bean.ExpressionObject;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.tencent.qcloud.tim.uikit.utils.JsonParse;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils;

import java.util.ArrayList;

/**
 * 收藏表情的本地缓存管理类 用来保存图片数据
 */
public class OfflineCustomFaceManager {
    /**
     * The new face goes to index 0, so the newest comes first; duplicates are not checked.
     * FaceListFragment later puts its manage entry ahead of it.
     */
    public static void addImageCacheData(String urlL, String urlS) {
        ArrayList<ExpressionObject.CollectionFaceBean> list = JsonParse.getCollectionFaceList().getData().getList();
        list.add(0, new ExpressionObject.CollectionFaceBean(urlL, urlS));
        ExpressionObject expressionObject = new ExpressionObject();
        ExpressionObject.DataBean dataBean = new ExpressionObject.DataBean();
        dataBean.setList(list);
        expressionObject.setData(dataBean);
        String json = GsonIteratorUtil.toJson(expressionObject);
        SharedPreferenceConstantsUtils.putStringData("sp_collection_face_list", json);
    }

    /**
     * Nothing is removed here: the stored list is replaced by exactly the list passed in, so the
     * caller must have taken out the deleted faces already.
     */
    public static void deleteImageCacheData(ArrayList<ExpressionObject.CollectionFaceBean> list) {
        ExpressionObject expressionObject = new ExpressionObject();
        ExpressionObject.DataBean dataBean = new ExpressionObject.DataBean();
        dataBean.setList(list);
        expressionObject.setData(dataBean);
        String json = GsonIteratorUtil.toJson(expressionObject);
        SharedPreferenceConstantsUtils.putStringData("sp_collection_face_list", json);
    }
}
