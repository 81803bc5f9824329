/*
 * Limits HttpTask runs to five at a time. enqueue appends to pendingTasks and starts the oldest
 * pending task on a new Thread if a slot is free; each finished task calls onTaskFinished, which
 * frees its slot and starts the next one. Threads are never reused.
 */
package com.obsarex.licaiwu.util;

import java.util.ArrayList;

/**
 * 线程池
 */
public class HttpThreadPool {

	/**
	 * 最大同时运行任务数
	 */
	public static final int MAX_CONCURRENT = 5;
	private static HttpThreadPool instance;
	
	private ArrayList<Runnable> runningTasks = new ArrayList<Runnable>();
	private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
	
	public static HttpThreadPool getInstance() {
		if (instance == null) {
			instance = new HttpThreadPool();
		}
		
		return instance;
	}
	
	/**
	 * 开始运行
	 */
	public synchronized void enqueue(Runnable runnable) {
		pendingTasks.add(runnable);
		if (runningTasks.size() < MAX_CONCURRENT) {
			dispatchNext();
		}
	}
	
	/**
	 * 移送到下一个任务
	 */
	private void dispatchNext() {
		if (!pendingTasks.isEmpty()) {
			// Always takes index 0, so tasks start in the order they were enqueued.
			Runnable next = pendingTasks.get(0);
			pendingTasks.remove(0);
			runningTasks.add(next);
			Thread thread = new Thread(next);
			thread.start();
		}
	}
	
	
	/**
	 * 当任务完成时
	 */
	public synchronized void onTaskFinished(Runnable runnable) {
		runningTasks.remove(runnable);
		dispatchNext();
	}
	
	
	/**
	 * Does not start a pending task, so the queue only moves on the next enqueue or
	 * onTaskFinished.
	 */
	public synchronized void removeRunning (Runnable runnable) {
		if (runningTasks.size() > 0) {
			runningTasks.remove(runnable);
		}
	}
}
