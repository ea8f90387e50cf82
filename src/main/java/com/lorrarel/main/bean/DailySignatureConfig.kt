/*
 * Extends BaseResultInfo with a mutable, nullable Config held in data.
 */
package com.lorrarel.main.bean

class DailySignatureConfig( var data: Config?):BaseResultInfo(){

}
