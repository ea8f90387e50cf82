/*
 * Samples network counters and warns about slow downloads. startMonitor seeds lastTotalBytes and
 * starts an RxJava timer. On each tick, computeSpeed measures the device-wide bytes received since
 * the previous tick, and a value below 50 is shown as a toast on the main thread. The per-app TCP
 * readers combine TrafficStats for this app's uid with the /proc/uid_stat files and return -1 when
 * a count is unavailable. One shared instance holds the subscription and the last counter reading.
 */
package com.lorrarel.main.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import session.AppContext;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Observable;

public class TrafficMonitor {

    public static final String TAG = "test";

    /**
     * Matches the -1 that TrafficStats returns for an unsupported counter, and the value getAppUid
     * returns when the lookup fails.
     */
    public static final int INVALID_VALUE = -1;
    /**
     * Static but assigned in the constructor, so it holds the app's uid only after getInstance has
     * run once.
     */
    public static int uid;

    public static TrafficMonitor INSTANCE;
    public long lastTotalBytes = 0;

    public final int initialState = 1;
    public int currentState = 1;
    public Disposable disposable = null;

    /**
     * Used as a number of ticks, not seconds: 14400 ticks every 10 s keep the timer running for
     * about 40 hours.
     */
    public long monitorPeriod = 4 * 60 * 60;

    public static TrafficMonitor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TrafficMonitor();
        }
        return INSTANCE;
    }

    public TrafficMonitor() {
        uid = getAppUid();
    }


    /**
     * Returns the kilobytes received since the previous call, rounded half up to one decimal,
     * without dividing by elapsed time; for example, 51200 new bytes give 50.0. A zero baseline is
     * seeded first, so that reading is 0.0.
     */
    public double computeSpeed() {
        long totalRxBytes = getTotalRxBytes();

        if (lastTotalBytes == 0) {
            lastTotalBytes = totalRxBytes;
        }
        long dif = totalRxBytes - lastTotalBytes;
        lastTotalBytes = totalRxBytes;
        return new BigDecimal(dif / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public long getTcpRxBytes() {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        // An unsupported uid counter returns -1 before the /proc file is tried.
        if (rxBytes == INVALID_VALUE) {
            return -1;
        }
        LogUtil.logVerboseWithTag(TAG,rxBytes+"--1");
        String filePath = "/proc/uid_stat/" + uid + "/tcp_rcv";
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(filePath, "r");
            // The file value replaces the TrafficStats value; a missing file gives -1, while any
            // other IOException keeps the TrafficStats figure.
            rxBytes = Long.parseLong(reader.readLine());
        } catch (FileNotFoundException exception) {
            LogUtil.logWarnWithTag(TAG, "FileNotFoundException: " + exception.getMessage());
            rxBytes = -1;
        } catch (IOException e) {
            LogUtil.logWarnWithTag(TAG,  "IOException: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LogUtil.logWarnWithTag(TAG,"Close RandomAccessFile exception: " + ex.getMessage());
                }
            }
        }
        LogUtil.logVerboseWithTag(TAG,rxBytes+"--2");
        return rxBytes;
    }

    public long getTcpTxBytes() {
        long txBytes = TrafficStats.getUidTxBytes(uid);
        if (txBytes == INVALID_VALUE) {
            return -1;
        }
        String filePath = "/proc/uid_stat/" + uid + "/tcp_snd";
        RandomAccessFile reader = null;
        // Same fallback as the receive side, tracked with a flag: a missing file returns -1, and
        // other read errors keep the TrafficStats figure.
        boolean isSucceed = true;
        try {
            reader = new RandomAccessFile(filePath, "r");
            txBytes = Long.parseLong(reader.readLine());
        } catch (FileNotFoundException exception) {
            LogUtil.logWarnWithTag(TAG,"FileNotFoundException: " + exception.getMessage());
            isSucceed = false;
        } catch (IOException e) {
            LogUtil.logWarnWithTag(TAG, "IOException: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LogUtil.logWarnWithTag(TAG,"Close RandomAccessFile exception: " + ex.getMessage());
                }
            }
        }
        if (isSucceed) {
            return txBytes;
        } else {
            return -1;
        }
    }

    public long getTcpTotalBytes() {
        long rx = getTcpRxBytes();
        long tx = getTcpTxBytes();
        // A -1 from either side makes the total -1 rather than a partial sum.
        if (rx != -1 && tx != -1) {
            return rx + tx;
        }
        return -1;
    }

    public int getAppUid() {
        try {
            final PackageManager pm = AppContext.appContext.getPackageManager();
            // Looks up this package's own ApplicationInfo for its uid; a failed lookup returns
            // INVALID_VALUE.
            ApplicationInfo ai = pm.getApplicationInfo(AppContext.appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return INVALID_VALUE;
        }
    }


    public void startMonitor() {
        // An earlier subscription that is still active is disposed first so repeated calls do not
        // leave two timers running; onSubscribe then stores the new one.
        if (disposable != null) {
            //重复调用停止监听将前一个给停止
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
        // Seeding the baseline now makes the first tick measure only the bytes received since this
        // call.
        lastTotalBytes = getTotalRxBytes();
        // The first tick comes after 5 s and then one every 10 s, monitorPeriod ticks in all; the
        // remaining-tick count produced by map is not read in onNext.
        Observable.intervalRange(0L, monitorPeriod, 5, 10, TimeUnit.SECONDS)
                .subscribeOn( Schedulers.io())
                .map(aLong -> monitorPeriod - aLong)
                .subscribe(new Observer<Object>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Object aLong) {

                        double speed = computeSpeed();
                        LogUtil.logWarnWithTag("NoticeTrafficInfo", "NetSpeed:" + speed + "kb");
                        // Only speeds under 50 KB per 10-second tick produce a toast, which is
                        // posted through a main-looper Handler because onNext runs off the main
                        // thread.
                        if (speed < 50) {
                            new Handler(Looper.getMainLooper()).post(() -> ToastUtils3.showShort("当前网速为：" + speed + "kb"));
                        }


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Disposes the subscription but keeps the reference; startMonitor handles an already disposed
     * one.
     */
    public void stopMonitor() {
        if (disposable != null) {
            disposable.dispose();
        }
    }


    public static long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 统计全部的上行数据量
     */
    public static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }


}
