package com.ralmevo.btlibrary.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared executors are created lazily on first use and never shut down here.
 */
public class BtThreadPool {
	private static ExecutorService cachedService;
	private static ExecutorService fixedService;
	private static ScheduledExecutorService scheduledService;
	
	public static synchronized void addCachedThreadPoll(Runnable r){
		if(cachedService==null){
			cachedService = Executors.newCachedThreadPool();
		}
		
		cachedService.execute(r);
	}
	
	/**
	 * At most five tasks run at once. The rest wait in an unbounded queue.
	 */
	public static synchronized void addFixedThreadPoll(Runnable r){
		if(fixedService==null){
			fixedService = Executors.newFixedThreadPool(5);
		}
		fixedService.execute(r);
	}
	

	// 延迟与周期均以秒为单位
	public static synchronized void addScheduledThreadPoll(Runnable r,int delayTime,int rate){
		if(scheduledService==null){
			scheduledService = Executors.newScheduledThreadPool(5);
		}
		// If one run throws, all later runs are cancelled. A run longer than rate delays the next
		// one rather than overlapping it.
		scheduledService.scheduleAtFixedRate(r, delayTime, rate, TimeUnit.SECONDS);
	}
}
