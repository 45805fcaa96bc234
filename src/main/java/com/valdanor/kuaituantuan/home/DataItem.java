/*
 * Name and long value pair; DataListAdapter renders one per row.
 */
package com.valdanor.kuaituantuan.home;

public class DataItem {
   public String name;
   public long value;

   public String getName() {
      return this.name;
   }

   public long getValue() {
      return this.value;
   }
}
