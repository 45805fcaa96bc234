/*
 * Splits a map of changed config entries into text batches of bounded length and posts one
 * PrintBatchTask per batch to a handler, so a long update list is logged in several pieces. Batch
 * i is delayed 100 × i ms, which keeps the batches in order: 0, 100, 200 ms for three batches.
 */
package app.remoteconfig;

import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrintUpdatedKeysTask implements Runnable {
	public final Map map;
	public final String tag;
	public final String version;

	public PrintUpdatedKeysTask(Map map, String tag, String version) {
		this.map = map;
		this.tag = tag;
		this.version = version;
	}


	@Override
	public void run() {
		StringBuilder toPrintStr = new StringBuilder();
		List<StringBuilder> toPrintSBList = new ArrayList<>();
		for (Object o: map.entrySet()) {
			Map.Entry entry = (Map.Entry<String, String>) o;
			// Entries with a null key or value are skipped.
			if (entry == null || entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			// A new batch starts when adding this entry would reach 14336 characters; the ':'
			// isn't counted, and an entry is never split, so one longer than the limit goes whole
			// into a batch.
			if (toPrintStr.length() + ((String) entry.getKey()).length() +
					((String) entry.getValue()).length() >= 14336) {
				toPrintSBList.add(toPrintStr);
				toPrintStr = new StringBuilder();
			}
			// The PinRC.ABWorker tag logs values only; every other tag logs "key:value" with no
			// separator between entries.
			if ("PinRC.ABWorker".equals(tag)) {
				toPrintStr.append(entry.getValue());
			} else {
				toPrintStr.append(entry.getKey()).append(":").append(entry.getValue());
			}
		}
		if (toPrintStr.length() > 0) {
			toPrintSBList.add(toPrintStr);
		}
		int size = toPrintSBList.size();
		// each batch is printed 100 ms after the previous one
		for (int i = 0; i < size; i++) {
			final int finalI = i;
			final List finalToPrintSBList = toPrintSBList;
			final int finalSize = size;
			HandlerBuilder
					.createCompat(ThreadBiz.BS)
					.postDelayed("RemoteConfig#delayPrintUpdatedKey", new PrintBatchTask(this, finalI, finalSize, finalToPrintSBList), 100L * finalI);
		}
	}
}
