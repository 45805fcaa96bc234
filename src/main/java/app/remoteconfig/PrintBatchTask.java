/*
 * Logs one prepared batch of updated config entries under the tag of its owning
 * PrintUpdatedKeysTask; the first batch also logs the batch count and version, and the last logs a
 * finish line.
 */
package app.remoteconfig;

import com.valdanor.core.log.Logger;

import java.util.List;

public class PrintBatchTask implements Runnable {
	public final PrintUpdatedKeysTask outer;
	public final int index;
	public final int total;
	public final List batches;

	public PrintBatchTask(PrintUpdatedKeysTask outer, int index, int total, List batches) {
		this.outer = outer;
		this.index = index;
		this.total = total;
		this.batches = batches;
	}

	@Override
	public void run() {
		// index must lie in [0, total); when total is 1 the single batch logs both extra lines.
		if (index == 0) {
			Logger.i(outer.tag, "toPrintStr size is %s, version is %s",
					total, outer.version);
		}
		Logger.i(outer.tag, "update key-value: %s", String.valueOf(batches.get(index)));
		if (index == total-1) {
			Logger.i(outer.tag, "finish update, version is %s", outer.version);
		}
	}
}
