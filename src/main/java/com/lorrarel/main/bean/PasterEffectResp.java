/*
 * Splits the effect files into two lists inside a PasterEffectData, one for gifts and one for
 * punishments. Both lists are read-only and null when absent.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sticker and effect files of the gift and punishment effects.
 */
public class PasterEffectResp extends BaseResultInfo {

    private PasterEffectData data;

    public PasterEffectData getData() {
        return data;
    }

    public static class PasterEffectData implements Serializable {

        private ArrayList<SpecialBean> giftList;
        private ArrayList<SpecialBean> punishList;

        public ArrayList<SpecialBean> getGiftList() {
            return giftList;
        }

        public ArrayList<SpecialBean> getPunishList() {
            return punishList;
        }
    }
}
