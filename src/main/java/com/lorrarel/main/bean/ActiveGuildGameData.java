/*
 * Wraps an ActiveGuildGameResult as the data of a BaseResultInfo response.
 */
package com.lorrarel.main.bean;

public class ActiveGuildGameData extends BaseResultInfo {

    private ActiveGuildGameResult data;

    public ActiveGuildGameResult getData() {
        return data;
    }
}
