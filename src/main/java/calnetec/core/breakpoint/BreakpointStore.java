package calnetec.core.breakpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import breakpoint.TaskBreakpoint;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Ids and progress of the tasks of this process. An id comes from the task's url and file, so a
 * task built again after a restart gets the id it had; progress is kept in memory only, so after a
 * restart a task downloads from the beginning.
 */
public class BreakpointStore {

    private final Map<Integer, String> keys = new HashMap<>();
    private final Map<Integer, File> files = new HashMap<>();
    private final Map<Integer, TaskBreakpoint> infos = new HashMap<>();

    public synchronized int findOrCreateId(@NonNull String url, @NonNull File file) {
        String key = url + '\n' + file.getAbsolutePath();
        int id = key.hashCode();
        while (keys.containsKey(id) && !key.equals(keys.get(id))) {
            id++;
        }
        keys.put(id, key);
        files.put(id, file);
        return id;
    }

    @Nullable
    public synchronized TaskBreakpoint get(int id) {
        return infos.get(id);
    }

    public synchronized void put(@NonNull TaskBreakpoint info) {
        infos.put(info.getId(), info);
    }

    /**
     * Forgets the progress of the task and deletes its file.
     */
    public void remove(int id) {
        File file;
        synchronized (this) {
            infos.remove(id);
            file = files.get(id);
        }
        if (file != null && file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
