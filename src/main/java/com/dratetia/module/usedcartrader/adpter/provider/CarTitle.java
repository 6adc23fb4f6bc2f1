/*
 * Immutable holder for one title string, with equals, hashCode and toString all derived from that
 * title alone.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

public final class CarTitle {
   private String title;

   public final String getTitle() {
      return this.title;
   }

   public CarTitle(String title) {
      this.title = title;
   }

   @Override
   public String toString() {
      return "CarTitle(title=" + this.title + ")";
   }

   @Override
   public int hashCode() {
      String value = this.title;
      // A null title hashes to 0, which matches equals treating two null titles as equal.
      return value != null ? value.hashCode() : 0;
   }

   @Override
   public boolean equals(Object other) {
      // The same instance is equal at once; otherwise only another CarTitle whose title is equal,
      // or which is also null, matches.
      if(this != other) {
         if(other instanceof CarTitle) {
            CarTitle otherTitle = (CarTitle)other;
            if(this.title == null ? otherTitle.title == null : this.title.equals(otherTitle.title)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
