/*
 * Runs Runnables on one shared single-thread executor, so tasks run one at a time in order,
 * reached through a lazily created instance. executeTagged drops a task whose tag is already in
 * runningTags, and the tag stays there until removeTag is called, so later tasks with that tag are
 * dropped until then.
 */
package com.lorrarel.main.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionScheduler {

	public ExecutorService executor = null;// 线程执行器
	public BlockingQueue<Runnable> taskQueue = null;// 任务阻塞队列

	public List<String> runningTags = new ArrayList<String>();// 执行同一任务tag

	public static final long keepAliveSeconds = 30L;
	public static final int halfCoreCount = Runtime.getRuntime().availableProcessors() / 2;// CPU核心数的一半
	public static final int maxPoolSize = 20;

	public static ConnectionScheduler instance;

	public static ConnectionScheduler getInstance() {
		if (instance == null) {
			instance = new ConnectionScheduler();
		}
		return instance;
	}

	public ConnectionScheduler() {
		taskQueue = new ArrayBlockingQueue<Runnable>(30);
		executor = Executors.newSingleThreadExecutor();
	}
	
    public synchronized void executeTagged(String tag, Runnable task) {
        if(runningTags.contains(tag)){
            return;
        }else{
            runningTags.add(tag);
            executor.execute(task);
        }
    }

	public synchronized void removeTag(String tag) {
		runningTags.remove(tag);
	}

	/**
	 * After shutdown this object's executor rejects new tasks with RejectedExecutionException;
	 * clearing instance lets the next getInstance build a working scheduler.
	 */
	public void release() {
		executor.shutdown();
		instance = null;
	}

	/** 空实现，不执行任务 */
	public void runIdle(Runnable task) {
	}

	public boolean isBusy() {
		return false;
	}

    /** 执行任务*/
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
