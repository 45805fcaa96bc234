/*
 * Supplies the components and the per-component resource file lists bundled into the SDK as
 * backups. Both public factory methods return empty mutable collections, so DefaultBackupManager
 * ends up with no built-in components.
 */
package com.valdanor.pinduoduo.arch.vita.backup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;
import xmg.mobilebase.core.base_annotation.ApiSingle;

@ApiAllPublic
public class BuiltInInfo {

    /**
     * @return 需要打包到SDK中的组件列表。
     */
    @NonNull
    public static List<IVitaComponent> createVitaComponents() {
        // Returns a new ArrayList on each call, so callers may filter or add to it without
        // affecting later calls.
        return new ArrayList<>();
    }

    /**
     * Wraps the given values in an anonymous IVitaComponent whose getters return exactly what was
     * passed. The tag and schema lists are kept by reference, so later changes to them show
     * through tags() and dirSchemas().
     */
    @NonNull
    @ApiSingle
    private static IVitaComponent createVitaComponent(@NonNull final String uniqueName, @NonNull final String version,
                                                      @NonNull final String dirName, @NonNull final String type,
                                                      @NonNull final String buildNumber, final long fileSize,
                                                      final int backupType, @Nullable final List<String> tags, @Nullable final List<String> dirSchemas) {
        return new IVitaComponent() {
            @NonNull
            @Override
            public String uniqueName() {
                return uniqueName;
            }

            @NonNull
            @Override
            public String version() {
                return version;
            }

            @NonNull
            @Override
            public String dirName() {
                return dirName;
            }

            @NonNull
            @Override
            public String type() {
                return type;
            }

            @NonNull
            @Override
            public String buildNumber() {
                return buildNumber;
            }

            @Override
            public long fileSize() {
                return fileSize;
            }

            @Override
            public int backupType() {
                return backupType;
            }

            @Nullable
            @Override
            public List<String> tags() {
                return tags;
            }

            @Nullable
            @Override
            public List<String> dirSchemas() {
                return dirSchemas;
            }

            @NonNull
            @Override
            public String toString() {
                // For uniqueName "foo" and version "1.2.0" this yields "foo:1.2.0". This is the
                // form that appears when maps holding these components are logged.
                return uniqueName + ":" + version;
            }
        };
    }

    /**
     * @return 在SDK中的组件所需的资源文件。
     */
    @NonNull
    public static Map<String, List<String>> createVitaBackupFileMap() {
        // Keys are component uniqueNames, the same keys DefaultBackupManager uses when it filters
        // this map against manualComponents.
        return new HashMap<>();
    }
}
