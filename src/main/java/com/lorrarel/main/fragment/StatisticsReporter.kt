/*
 * Single-method contract for running a statistics step on request.
 */
package com.lorrarel.main.fragment

interface StatisticsReporter{

    fun doStatistics()
}
