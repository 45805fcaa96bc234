/*
 * Converts arbitrary member values into one of three report value types: strings, ReportStage
 * references or floats. Each nested converter pairs convert with a support check on the source
 * class and exposes a shared sInstance. NullValueConverter is a StringConverter that returns a
 * fixed text for null. support is declared on the converters and not on the interface, so a caller
 * needs the concrete type to call it.
 */
package com.valdanor.pinduoduo.effect.e_component.report;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Domain(author = "Hazel")
public interface MemberTypeConverter<R> {

    /**
     * Returns null when the value cannot be converted. A null input is accepted.
     */
    @Nullable
    R convert(@Nullable Object origin);

    class StringConverter implements MemberTypeConverter<String> {

        public boolean support(@NonNull Class<?> fromClz) {
            // support all
            return true;
        }

        public String convert(Object origin) {
            if (origin == null) {
                return null;
            }
            // A Throwable becomes its full stack trace text.
            if (origin instanceof Throwable) {
                return Log.getStackTraceString((Throwable) origin);
            }
            // A list of 1, null and "a" becomes "[\n1;\na;\n]". Null items and items that convert
            // to null are left out.
            if (origin instanceof Collection<?>) {
                StringBuilder ret = new StringBuilder();
                ret.append("[\n");
                for (Object item : ((Collection<?>) origin)) {
                    if (item == null) {
                        continue;
                    }
                    // The call dispatches virtually, so a subclass override also applies to nested
                    // elements.
                    String itemStr = convert(item);
                    if (itemStr != null) {
                        ret.append(itemStr).append(";\n");
                    }
                }
                ret.append("]");
                return ret.toString();
            }
            // {a=null} becomes "{\na:null;\n}". In NullValueConverter, convert(null) returns
            // nullValue, so the null value shows as nullValue rather than "null".
            if (origin instanceof Map<?, ?>) {
                StringBuilder ret = new StringBuilder();
                ret.append("{\n");
                for (Map.Entry<?, ?> kv : ((Map<?, ?>) origin).entrySet()) {
                    String key = convert(kv.getKey());
                    String value = convert(kv.getValue());
                    if (key == null) {
                        key = "null";
                    }
                    if (value == null) {
                        value = "null";
                    }
                    ret.append(key).append(":").append(value).append(";\n");
                }
                ret.append("}");
                return ret.toString();
            }

            // Anything else, including arrays, falls back to toString.
            return origin.toString();
        }

        public static StringConverter sInstance = new StringConverter();
    }

    class NullValueConverter extends StringConverter {

        @NonNull
        public final String nullValue;

        public NullValueConverter(@NonNull String nullValue) {
            this.nullValue = nullValue;
        }

        @Override
        public String convert(Object origin) {
            if (origin == null) {
                // Applies to the top-level value and to map keys and values. Null items inside a
                // collection are still skipped by the parent's loop.
                return nullValue;
            }
            return super.convert(origin);
        }
    }

    class ReportStateConverter implements MemberTypeConverter<ReportStage> {

        @Override
        public ReportStage convert(Object origin) {
            // Passes a ReportStage through unchanged; any other value, including null, gives null.
            if (origin instanceof ReportStage) {
                return (ReportStage) origin;
            }
            return null;
        }

        public boolean support(@NonNull Class<?> fromClz) {
            return ReportStage.class.isAssignableFrom(fromClz);
        }

        public static ReportStateConverter sInstance = new ReportStateConverter();
    }

    class FloatConverter implements MemberTypeConverter<Float> {

        /**
         * Lists both primitive and boxed classes, because support is checked against declared
         * types while convert receives boxed values.
         */
        public static final Set<Class<?>> supportedTypes = new HashSet<>();

        static {
            supportedTypes.add(float.class);
            supportedTypes.add(Float.class);

            supportedTypes.add(long.class);
            supportedTypes.add(Long.class);

            supportedTypes.add(int.class);
            supportedTypes.add(Integer.class);

            supportedTypes.add(double.class);
            supportedTypes.add(Double.class);

            supportedTypes.add(short.class);
            supportedTypes.add(Short.class);

            supportedTypes.add(byte.class);
            supportedTypes.add(Byte.class);
        }

        public boolean support(@NonNull Class<?> fromClz) {
            return supportedTypes.contains(fromClz);
        }

        /**
         * Matching uses the exact class, so other Number subclasses fall through to null. Long and
         * double values can lose precision; for example, 16777217L becomes 1.6777216E7.
         */
        public Float convert(Object origin) {
            if (origin == null) {
                return null;
            }
            if (Float.class == origin.getClass()) {
                return (Float) origin;
            }
            if (Long.class == origin.getClass()) {
                return ((Long) origin).floatValue();
            }
            if (Integer.class == origin.getClass()) {
                return ((Integer) origin).floatValue();
            }
            if (Double.class == origin.getClass()) {
                return ((Double) origin).floatValue();
            }
            if (Short.class == origin.getClass()) {
                return ((Short) origin).floatValue();
            }
            if (Byte.class == origin.getClass()) {
                return ((Byte) origin).floatValue();
            }

            return null;
        }

        public static FloatConverter sInstance = new FloatConverter();
    }
}
