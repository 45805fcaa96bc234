/*
 * Holds a VitaComp and forwards file listing, root-directory lookup, release and release-state
 * queries to it unchanged.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;

import java.io.File;
import java.util.List;

public class VitaCompWrapper {
   @NonNull
   public final VitaComp vitaComp;

   public VitaCompWrapper(@NonNull VitaComp vitaComp) {
      this.vitaComp = vitaComp;
   }

   @NonNull
   public List<String> listFiles() {
      return vitaComp.listFiles();
   }

   @Nullable
   public File getRootDir() {
      return vitaComp.getRootDir();
   }

   public void release() {
      vitaComp.release();
   }

   public boolean isReleased() {
      return vitaComp.isReleased();
   }
}
