/*
 * Gathers the success flag, code, message and values of a Result through chained setters and
 * freezes them into an immutable ResultImpl on build(). create() is the only way to get a builder,
 * and build() can be called repeatedly, each time snapshotting the current fields.
 */
package com.bykv.result;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class ResultBuilder {
   private boolean success;
   /**
    * Stays -1 when setCode is never called; success likewise defaults to false and message to
    * null.
    */
   private int code = -1;
   private String message;
   private ValueSet values;

   private ResultBuilder() {
      this.success = false;
      this.message = null;
      this.values = null;
   }

   public static final ResultBuilder create() {
      return new ResultBuilder();
   }

   public ResultBuilder setSuccess(boolean success) {
      this.success = success;
      return this;
   }

   public ResultBuilder setCode(int code) {
      this.code = code;
      return this;
   }

   public ResultBuilder setMessage(String message) {
      this.message = message;
      return this;
   }

   public ResultBuilder setValues(ValueSet values) {
      this.values = values;
      return this;
   }

   public Result build() {
      // Each build() copies the current fields into a new ResultImpl, so later setter calls do not
      // change results already built.
      // without explicit values an empty set is supplied
      return new ResultImpl(this.success, this.code, this.message, this.values == null ? ValueSetBuilder.create().build() : this.values);
   }

   /**
    * Only final fields, so a built Result never changes; values() returns the very ValueSet
    * reference given to setValues, not a copy.
    */
   private static final class ResultImpl implements Result {
      private final boolean success;
      private final int code;
      private final String message;
      private final ValueSet values;

      private ResultImpl(boolean success, int code, String message, ValueSet values) {
         this.success = success;
         this.code = code;
         this.message = message;
         this.values = values;
      }

      @Override
      public boolean isSuccess() {
         return this.success;
      }

      @Override
      public int code() {
         return this.code;
      }

      @Override
      public String message() {
         return this.message;
      }

      @Override
      public ValueSet values() {
         return this.values;
      }
   }
}
