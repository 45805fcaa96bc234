package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.valdanor.di_framework.config.ISdkVersion;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.tiny.common.device.LogicResetReceiver;
import com.valdanor.pinduoduo.tiny.share.utils.MediaFileUtils;
import com.valdanor.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Supplier;

import app.crash.CrashFiles;
import migration.MigrationTask;

/** Crash, performance and event reporting, and the platform plug-ins, each through the services and components that the started app registers. */
@RunWith(RobolectricTestRunner.class)
public class ReportingAndPluginTest {

    /** The app's start installs the crash plugin; a caught exception is kept for upload. */
    @Test
    public void aCaughtExceptionIsSavedByTheCrashPluginForUpload() throws Exception {
        RuntimeEnvironment.getApplication();
        CrashPlugin.getInstance().reportException(new IllegalStateException("caught in a test"));
        // The crash server can't be reached here, so the saved report stays for a later upload.
        Supplier<File[]> reports = () -> CrashFiles.getCrashReportDir().listFiles((dir, name) -> name.endsWith(".pddwrong"));
        assertEquals(1, (int) eventually(() -> reports.get().length, 1));
        File[] saved = reports.get();
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8)
                .contains("caught in a test"));
    }

    /** An effect plug-in found by name, a file shared by KttFileProvider, a uuid reset. */
    @Test
    public void pluginsProvidersAndReceiversServeTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ISdkVersion aipin = Router.build("effect_aipin_plugin").getModuleService(ISdkVersion.class);
        assertEquals(Collections.singletonList("effect_aipin_plugin.apk"), aipin.getFileName());
        assertEquals(65400, aipin.supportMinVersion());

        File file = new File(app.getFilesDir(), "shared.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Uri uri = MediaFileUtils.getImageUri(app, file.getPath());
        assertEquals("content://com.valdanor.kuaituantuan.FileProvider/files/shared.txt", uri.toString());
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(5, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, LogicResetReceiver.class))
                .putExtra("logic_receiver_uuid", "uuid-from-reset"));
        // PddConfig's copy is not checked: Robolectric's StatFs reports no free space, so
        // MMKVCompat opens its modules with writes turned off.
        assertEquals("uuid-from-reset", eventually(() -> MigrationTask.getInstance().uuid, "uuid-from-reset"));
    }
}
