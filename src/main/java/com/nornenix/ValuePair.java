/*
 * Mutable holder for two strings. Both start as empty strings, not null, though the setters accept
 * null.
 */
package com.nornenix;

public final class ValuePair {
   private String valueA = "";
   private String valueB = "";

   public final String getValueB() {
      return this.valueB;
   }

   public final String getValueA() {
      return this.valueA;
   }

   public final void setValueB(String valueB) {
      this.valueB = valueB;
   }

   public final void setValueA(String valueA) {
      this.valueA = valueA;
   }
}
