/*
 * Wraps SLF4J profilers kept in the current thread's ProfilerRegistry. createProfiler stores the
 * profile tag in the Context's custom data under webMethod. It then registers a profiler named
 * FL_PROFILE ?<tag>. When the other methods get FL_PROFILE as the name, they rebuild that full
 * name from the same Context. So they must run on the same thread with the same Context after
 * createProfiler.
 */
package com.lanvebex.fl.modeler.services;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

public class FLProfilingServices {

	public static final String FL_PROFILER_NAME = "FL_PROFILE";
	public static final String _webMethod = "webMethod";

	public static Profiler createProfiler(Logger logger, Context context, String profileTag) {
		try {
			context.setCustomData(_webMethod, profileTag);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		Profiler anyProfiler = new Profiler(FLProfilingServices.FL_PROFILER_NAME + " ?" + profileTag);
		anyProfiler.registerWith(ProfilerRegistry.getThreadContextInstance());
		anyProfiler.setLogger(logger);
		return anyProfiler;
	}

	public static void stepProfile(String stepName, String profilerName, Context context) {
		String fullProfilerName = profilerName;
		// The name is compared ignoring case, and other names are used as given. For example, the
		// tag save turns FL_PROFILE into FL_PROFILE ?save.
		if (profilerName.equalsIgnoreCase(FLProfilingServices.FL_PROFILER_NAME))
			fullProfilerName += " ?" + context.getCustomData(_webMethod);
		Profiler aProfiler = ProfilerRegistry.getThreadContextInstance().get(fullProfilerName);
		// A missing profiler is ignored, so stepping without createProfiler does nothing.
		if (aProfiler != null)
			aProfiler.start(stepName);
	}

	public static Profiler getProfile(String profilerName, Context context) {
		String fullProfilerName = profilerName;
		if (profilerName.equalsIgnoreCase(FLProfilingServices.FL_PROFILER_NAME))
			fullProfilerName += " ?" + context.getCustomData(_webMethod);
		return ProfilerRegistry.getThreadContextInstance().get(fullProfilerName);
	}

	public static void stopProfile(String profilerName, Context context) {
		String fullProfilerName = profilerName;
		if (profilerName.equalsIgnoreCase(FLProfilingServices.FL_PROFILER_NAME))
			fullProfilerName += " ?" + context.getCustomData(_webMethod);
		ProfilerRegistry myRegistry = ProfilerRegistry.getThreadContextInstance();
		Profiler aProfiler = myRegistry.get(fullProfilerName);
		if (aProfiler != null) {
			aProfiler.stop();
			// Stopping also clears the registry entry, so later lookups under that name return
			// null.
			myRegistry.put(fullProfilerName, null);
		}
	}

	public static Profiler startNested(String profilerName, String tag, Context context) {

		Profiler aProfiler = FLProfilingServices.getProfile(profilerName, context);
		// Returns null when no profiler is registered, so callers must check before using the
		// nested profiler.
		if (aProfiler != null)
			return aProfiler.startNested(tag);
		else
			return null;
	}
}
