/*
 * Holds option values keyed by Option and falls back to each option's default when one is unset,
 * so it can serve as a cache key. Equality and hash come from the map contents, and
 * updateDiskCacheKey lets each Option write its own value into a digest.
 */
package com.bumptech.glide.load;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
   private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

   public void putAll(@NonNull Options other) {
      // Entries from other replace any entries here that have the same Option.
      this.values.putAll((SimpleArrayMap)other.values);
   }

   @NonNull
   public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
      this.values.put(option, value);
      return this;
   }

   @Nullable
   public <T> T get(@NonNull Option<T> option) {
      // An absent option yields its default, which may be null; a stored value is cast unchecked
      // to T, and set keeps this consistent by pairing Option<T> with T.
      return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
   }

   public boolean equals(Object o) {
      if (o instanceof Options) {
         Options other = (Options)o;
         return this.values.equals(other.values);
      } else {
         return false;
      }
   }

   public int hashCode() {
      return this.values.hashCode();
   }

   public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      // Entries are visited in map index order, which fixes the order of bytes fed to the digest.
      for(int i = 0; i < this.values.size(); ++i) {
         updateDiskCacheKey(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
      }

   }

   public String toString() {
      return "Options{values=" + this.values + '}';
   }

   private static <T> void updateDiskCacheKey(@NonNull Option<T> key, @NonNull Object value, @NonNull MessageDigest messageDigest) {
      key.update((T) value, messageDigest);
   }
}
