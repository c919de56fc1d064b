/*
 * Runs web-service work on background threads and lets callers collect each result later by a
 * random task id. executeNewTask starts the work on its own single-thread executor and then
 * behaves like getResponse. When the work finishes, the task stores its response with an expiry 30
 * minutes ahead and wakes any caller waiting on that id. A response is handed out once: collecting
 * it drops the task, so asking again for the same id gives the "does not exist" error. Uncollected
 * results past their expiry are purged only when the next task is submitted.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FLModelerResponses;

import jakarta.ws.rs.core.Response;

import java.time.Duration;
import java.time.Instant;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public 	class FLAsyncTasksManager {

	/**
	 * Finished responses, kept until they are collected or purged.
	 */
	private  Map<String, Response> taskIdToResponse;
	/**
	 * A task id counts as known while it has an entry here; the entry is dropped when the result
	 * is collected or purged.
	 */
	private  Map<String, ExecutorService> taskIdToExecutor;
	/**
	 * Lock object of a caller currently blocked in getResponse for that id; the task thread
	 * signals it.
	 */
	private  Map<String, Object> taskIdToWaiter;
	private  Map<String, Instant> taskIdToExpiredInstant;

	public FLAsyncTasksManager() {
		super();
		taskIdToResponse = new ConcurrentHashMap<String, Response>();
		taskIdToExecutor = new ConcurrentHashMap<String, ExecutorService>();
		taskIdToWaiter = new ConcurrentHashMap<String, Object>();
		taskIdToExpiredInstant = new ConcurrentHashMap<String, Instant>();
	}

	/**
	 * waitingTime is in milliseconds, and zero or a negative value returns at once. While the task
	 * still runs, the caller gets either an ok response carrying only the task id
	 * (doNotThrowError) or a 200 JSON body with a not-done status.
	 */
	public  Response getResponse(final String taskId,  final int waitingTime, final boolean doNotThrowError) {

		if (waitingTime > 0) {
			final Object waiter = new Object();
			taskIdToWaiter.put(taskId, waiter);
			synchronized (waiter) {
				try {
					if (!taskIdToResponse.containsKey(taskId)) {
						// The wait is skipped if the result already arrived, because that notify
						// has already happened.
						waiter.wait(waitingTime);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				finally {
					taskIdToWaiter.remove(taskId);
				}
			}
		}

		Response response = getResponse(taskId);

		if (response != null) {
			return response;
		}

		if (doNotThrowError) {
			DataContainer data = new DataContainer();
			data.taskId = taskId;
			return FLModelerResponses.buildOkResponse(data);
		}

		return Response.status(Response.Status.OK).entity("{\"taskId\": \"" + taskId + "\", \"status\": \"FLModeler_ResponseCode_01_AsyncTaskNotDone\"}").build();

	}
	private synchronized void clean() {

		Instant now = Instant.now();

		Iterator<Map.Entry<String, Instant>> it = taskIdToExpiredInstant.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Instant> pair = it.next();
			String taskId = pair.getKey();
			Instant instant = pair.getValue();
			// Expiry entries are only added when a task finishes, so only completed but
			// uncollected results are purged here.
			if (now.compareTo(instant) > 0) {
				it.remove();
				removeResponse(taskId);
			}
		}

	}
	private  Response removeResponse(final String taskId) {
		try {
			// If the id has no executor, get returns null and the resulting exception is printed;
			// the finally block still clears the entry.
			taskIdToExecutor.get(taskId).shutdown();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			taskIdToExecutor.remove(taskId);
		}
		return taskIdToResponse.remove(taskId);
	}
	/**
	 * Returns one of three things: the stored response, after forgetting the task; null while the
	 * task runs; or a BAD_REQUEST error if the id is unknown or already collected.
	 */
	private  Response getResponse(final String taskId) {
		if (taskIdToExecutor.containsKey(taskId)) {
			if (taskIdToResponse.containsKey(taskId)) {
				taskIdToExpiredInstant.remove(taskId);
				return removeResponse(taskId);
			}
			return null;
		}
		else {
			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "FLModeler_ErrorCode_01_AsyncTaskNotExist - Task does not exist");
		}
	}

	public  Response executeNewTask(final Callable<Response> callable, final int waitingTime, final boolean doNotThrowError, final Locale locale) {

		clean();

		final String taskId = UUID.randomUUID().toString();

		ExecutorService executor = Executors.newSingleThreadExecutor();

		// Turns a thrown exception into an error response in the caller's locale, so the failure
		// is stored like any other result.
		Callable<Response> task = new Callable<Response>() {
			@Override
			public Response call() throws Exception {
				Response response;
				try {
					response = callable.call();
				} catch (Exception e) {
					e.printStackTrace();
					response = FLModelerResponses.buildErrorResponse(e, locale);
				}
				// The expiry is written before the response, so when getResponse finds the
				// response and removes the expiry, no stale expiry is left behind.
				taskIdToExpiredInstant.put(taskId, Instant.now().plus(Duration.ofMinutes(30)));
				taskIdToResponse.put(taskId, response);
				final Object waiter = taskIdToWaiter.get(taskId);
				if (waiter != null) {
					synchronized (waiter) {
						try {
							waiter.notify();
						}
						catch (Exception e) {}
					}
				}
				return response;
			}
		};

		// Registered before submit so that the id is known even if the task finishes at once.
		taskIdToExecutor.put(taskId, executor);

		executor.submit(task);

		return getResponse(taskId, waitingTime, doNotThrowError);
	}


}
