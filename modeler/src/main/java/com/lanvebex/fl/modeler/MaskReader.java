/*
 * Loads security mask definitions per role from classpath files and keeps them in a time-limited
 * in-memory cache. getMask and getMasks go through readRole, which first checks the shared static
 * cache maskMap. On a miss it reads vplm/mask/<role>.SecurityMask, parses it with MaskParser and
 * stores the entity map under the role. When a role has no file, the DEFAULT file is used instead.
 * Cache entries are held by soft references, expire after a period without reads, and are purged
 * by a background daemon thread.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.mask.MaskEntity;
import com.lanvebex.fl.modeler.parsing.ReaderParserInput;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 *	Class to parse and read the masks configuration file
 */

public final class MaskReader {

	/**
	 * Values sit behind SoftReferences, so the garbage collector may drop them under memory
	 * pressure regardless of expiry.
	 */
	protected static class MapCache<T>{
		private final ConcurrentHashMap<String, SoftReference<CacheObject<T>>> cache = new ConcurrentHashMap<String, SoftReference<CacheObject<T>>>();

		public MapCache(int cleaner_period) {
			// The thread is a daemon, so it does not keep the JVM alive. It wakes every
			// cleaner_period seconds, removes expired entries and stops once interrupted.
			Thread cleaner = new Thread(()->{
				while(!Thread.currentThread().isInterrupted()) {					
					try {
						Thread.sleep(cleaner_period *1000);
						if(trace)System.out.println("Mask Cache: Size before cleanup = " + cache.size());
						cache.entrySet().removeIf(entry->isExpired(entry.getKey()));
						if(trace)System.out.println("Mask Cache: Size after cleanup = " + cache.size());
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
			cleaner.setDaemon(true);
			cleaner.start();
		}

		public void add(String key,T obj,long lifeTime) {
			if(key!=null) {
				// Adding null for a key deletes it, so a later get for that key returns null.
				if(obj==null) {
					cache.remove(key);
				}else {
					cache.put(key, new SoftReference<CacheObject<T>>(new CacheObject<T>(obj,lifeTime)));
				}
			}
		}

		public void remove(String key) {
			cache.remove(key);
		}

		/**
		 * Returns null when the key is absent, its soft reference was cleared, or the entry has
		 * expired; otherwise reading the value restarts its life time.
		 */
		public T get(String key) {
			return Optional.ofNullable(cache.get(key))
					.map(j->j.get())
					.filter(e->!e.isExpired())
					.map(CacheObject::getValue)
					.orElse(null);
		}

		/**
		 * A missing key or a cleared reference counts as not expired, so the cleaner removes only
		 * entries whose value is still reachable and timed out.
		 */
		public boolean isExpired(String key) {
			return Optional.ofNullable(cache.get(key))
					.map(j->j.get())
					.map(CacheObject::isExpired)
					.orElse(false);
		}

		public void clear() {
			cache.clear();
		}

	}
	
	private static class CacheObject<T>{
		private T value;
		private long startTime;
		private long periodTime;

		public CacheObject(T obj,long lifeTime) {
			this.value = obj;
			this.startTime= System.currentTimeMillis();
			this.periodTime= lifeTime;
		}
		
		public T getValue() {
			// Each read resets the start time, giving a sliding expiry: an entry that is read
			// often enough never expires.
			this.startTime= System.currentTimeMillis();
			return value;
		}

		public boolean isExpired() {
			// Expired once more than periodTime milliseconds have passed since creation or the
			// last read.
			return System.currentTimeMillis()>(startTime+periodTime);
		}

	}
	
	private static boolean trace = false;
	private static final String DEFAULT_MASK_FILE="DEFAULT";
	/**
	 * Multiplied by 1000 in the cleaner, so it runs once an hour.
	 */
	private static int CLEAN_UP_PERIOD= 3600; //seconds
	/**
	 * CacheObject measures in milliseconds, so a role map left unread for 3.6 seconds is treated
	 * as expired and read again from its file on next use.
	 */
	private static long CACHE_LIFE_TIME = 3600;//milliseconds
	private static MapCache<Map<String,MaskEntity>> maskMap = new MapCache<Map<String,MaskEntity>>(CLEAN_UP_PERIOD);

	private MaskReader() {
		/*DO NOTHING*/
	}

	public static MaskEntity getMask(String role,String entityName) throws FLModelerException {

		Map<String,MaskEntity> rolemap = readRole(role);
		// Falls back only when readRole returns null, meaning the role has no file; a parse
		// failure throws instead, and a request for DEFAULT itself does not retry.
		if(rolemap==null && !DEFAULT_MASK_FILE.equals(role)) {
			rolemap = readRole(DEFAULT_MASK_FILE);
		}
		if(rolemap!=null) return rolemap.get(entityName);
		else return null;
	}

	public static Map<String,MaskEntity> getMasks(String role,Collection<String> entityNames) throws FLModelerException {

		Map<String,MaskEntity> rolemap = readRole(role);
		if(rolemap==null && !DEFAULT_MASK_FILE.equals(role)) {
			rolemap = readRole(DEFAULT_MASK_FILE);
		}
		if(rolemap!=null) {
			// Keeps only the requested names; names missing from the role map are simply absent
			// from the result.
			return rolemap.entrySet().stream()
					.filter(m->entityNames.contains(m.getKey()))
					.collect(Collectors.toMap(e->e.getKey(), e->e.getValue()));
		}else {
			return null;
		}
	}

	private static Map<String,MaskEntity> readRole(String role) throws FLModelerException {

		Map<String,MaskEntity> rolemap = maskMap.get(role);
		if (rolemap == null) {
			// For role Designer this looks up vplm/mask/Designer.SecurityMask through the class
			// loader; a missing resource leaves rolemap null and nothing is cached.
			URL fileURL = MaskReader.class.getClassLoader().getResource("vplm/mask/"+role+".SecurityMask");
			if (fileURL != null) {
				if(trace) System.out.println("Reading mask file " +fileURL);
				rolemap = readFile(fileURL.toString());
				if(rolemap!=null) {
					// If two threads miss at once, both parse the file and the later add replaces
					// the earlier map.
					maskMap.add(role, rolemap, CACHE_LIFE_TIME);
				}
			}
		}

		return rolemap;
	}

	private static void readAll() throws FLModelerException {
		File dir = null;
		URL dirURL = MaskReader.class.getClassLoader().getResource("vplm/mask");
		if (dirURL != null) {
			dir = new File(URI.create(dirURL.toString()));			
		}else {
			return;
		}

		for(File file : dir.listFiles()) {
			String fileName = file.getName();
			if(fileName.endsWith(".SecurityMask")) {
				Map<String,MaskEntity> rolemap = readFile(file.toURI().toString());
				if(rolemap!=null) {
					maskMap.add(fileName.substring(0,(fileName.length()-".SecurityMask".length())), rolemap, CACHE_LIFE_TIME);
				}
			}
		}
	}

	private static Map<String,MaskEntity> readFile(String file) throws FLModelerException {
		// InputStreamReader without a charset decodes with the platform default.
		// Try-with-resources closes the stream even when parsing fails.
		try (InputStreamReader reader = new InputStreamReader(new URL(file).openStream())) {
			MaskParser mParser = new MaskParser(new ReaderParserInput(reader));
			Collection<MaskEntity> maskEntities = mParser.parse();			
			if(maskEntities!=null) {
				if(trace) System.out.println("Mask file parsing successfully");
				// Entities are keyed by name. Two entities with the same name make toMap throw,
				// which is caught below and reported as a parsing failure.
				return maskEntities.stream().collect(Collectors.toMap(e->e.name, e->e));
			}
		} catch (Exception e) {
			if(trace)e.printStackTrace();			
			// Every failure, including IOException and ParseException, is wrapped in
			// FLModelerException, so callers see one exception type.
			throw new FLModelerException("Mask file parsing failed", e);
		}
		if(trace) System.out.println("Mask file parsing failed");
		return null;
	}
}
