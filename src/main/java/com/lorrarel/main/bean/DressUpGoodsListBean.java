package com.lorrarel.main.bean;

import java.util.List;

/**
 * The goods of a dress-up store tab, or of the user's wardrobe.
 */
public class DressUpGoodsListBean extends BaseResultInfo {

    private List<DressUpGoods> data;

    public List<DressUpGoods> getData() {
        return data;
    }
}
