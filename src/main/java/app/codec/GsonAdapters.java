/*
 * Builds a lenient Gson whose reads of strings, booleans, six numeric types, chars, collections,
 * maps and arrays substitute empty or zero values for null or wrongly shaped JSON. newGsonBuilder
 * registers DefaultTypeAdapterFactory. For each matching type, the factory fetches the adapter
 * Gson would otherwise use through getDelegateAdapter and wraps it in a DelegateTypeAdapter
 * subclass. Each wrapper either catches the delegate's runtime failure and skips the value, or
 * peeks the next token and skips a wrong shape, then returns a default. Writes are forwarded
 * unchanged, and primitiveDefaults and constructorConstructor are static state built once.
 */
package app.codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import apm.functional.Supplier;
import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class GsonAdapters {

	/**
	 * Maps primitive and boxed byte, short, int, float, double and long to a zero of the matching
	 * boxed type. boolean and char are absent, so create handles them in their own branches.
	 */
	public static final Map<Class<?>, Number> primitiveDefaults;

	public static final ConstructorConstructor constructorConstructor;

	static {
		primitiveDefaults = new HashMap<>();
		primitiveDefaults.put(byte.class, (byte) 0);
		primitiveDefaults.put(Byte.class, (byte) 0);

		primitiveDefaults.put(short.class, (short) 0);
		primitiveDefaults.put(Short.class, (short) 0);

		primitiveDefaults.put(int.class, 0);
		primitiveDefaults.put(Integer.class, 0);

		primitiveDefaults.put(float.class, 0F);
		primitiveDefaults.put(Float.class, 0F);

		primitiveDefaults.put(double.class, 0d);
		primitiveDefaults.put(Double.class, 0d);

		primitiveDefaults.put(long.class, 0L);
		primitiveDefaults.put(Long.class, 0L);

		// With an empty instance-creator map, Gson's own rules alone choose how each requested
		// type is constructed.
		constructorConstructor = new ConstructorConstructor(Collections.emptyMap());
	}

	public static GsonBuilder newGsonBuilder() {
		// Leniency lets the reader accept input strict mode rejects, and a factory registered on
		// the builder is consulted before Gson's built-in adapters.
		return new GsonBuilder()
				.setLenient()
				.registerTypeAdapterFactory(new DefaultTypeAdapterFactory());
	}

	public static Number getPrimitiveDefault(Class<?> clazz) {
		return primitiveDefaults.get(clazz);
	}

	public static Number primitiveDefaultOf(Class clazz) {
		return GsonAdapters.getPrimitiveDefault(clazz);
	}

	public static ConstructorConstructor getConstructorConstructor() {
		return constructorConstructor;
	}

	// Wraps the delegate adapters of common types so that malformed or mismatched values
	// fall back to a default instead of failing the whole parse.
	public static class DefaultTypeAdapterFactory implements TypeAdapterFactory {

		@SuppressWarnings("unchecked")
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

			// Branches are tested in order and the first match wins. Returning null for any other
			// type lets Gson fall through to its remaining factories.
			Class<? super T> rawType = type.getRawType();

			Type jsonType = type.getType();
			if (rawType == String.class) {
				// getDelegateAdapter skips this factory, so each wrapper receives the adapter that
				// comes after it rather than another copy of itself.
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				return (TypeAdapter<T>) new StringTypeAdapter(stringTypeAdapter);
			}
			if (Collection.class.isAssignableFrom(rawType)) {
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				// The supplier runs only when a non-array value is read, so each fallback is a
				// fresh empty collection.
				return new CollectionTypeAdapter(
						stringTypeAdapter,
						() -> constructDefaultCollection(type)
				);
			}
			if (Map.class.isAssignableFrom(rawType)) {
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				return new MapTypeAdapter(
						stringTypeAdapter,
						() -> constructDefaultMap(type)
				);
			}
			if (rawType == boolean.class || rawType == Boolean.class) {
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				return (TypeAdapter<T>) new BooleanTypeAdapter(stringTypeAdapter);
			}
			// Booleans were handled above; this lookup matches only the twelve classes in
			// primitiveDefaults.
			Number number = GsonAdapters.primitiveDefaultOf(rawType);
			if (number != null) {
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				return (TypeAdapter<T>) new NumberTypeAdapter(stringTypeAdapter, number);
			}
			if (rawType == char.class || rawType == Character.class) {
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				// Gson's String adapter here is the StringTypeAdapter from this same factory, so
				// null or a rejected value arrives as an empty string.
				TypeAdapter<String> stringAdapter = gson.getAdapter(String.class);
				return (TypeAdapter<T>) new CharacterTypeAdapter(stringTypeAdapter, stringAdapter);
			}
			if (jsonType instanceof GenericArrayType
					|| (jsonType instanceof Class && ((Class) jsonType).isArray())) {
				TypeAdapter<T> stringTypeAdapter = gson.getDelegateAdapter(this, type);
				// Example: for String[] the component class is String.class; for a generic array
				// such as List<String>[] it is the raw List.class.
				Class<?> arrayComponentType = $Gson$Types.getRawType($Gson$Types.getArrayComponentType(jsonType));
				return (TypeAdapter<T>) new ArrayTypeAdapter(stringTypeAdapter, arrayComponentType);
			}

			return null;
		}

		public static Object constructDefaultMap(TypeToken type) {
			// construct() builds a new empty instance of the declared type, or of a default
			// implementation when the type is an interface.
			return GsonAdapters.getConstructorConstructor().get(type).construct();
		}

		public static Object constructDefaultCollection(TypeToken type) {
			return GsonAdapters.getConstructorConstructor().get(type).construct();
		}
	}

	public static class StringTypeAdapter extends DelegateTypeAdapter<String> {


		public StringTypeAdapter(TypeAdapter<?> typeAdapter) {
			super(typeAdapter);
		}

		/**
		 * The delegate's runtime exception is swallowed and the value skipped so the reader moves
		 * past it; IOException still propagates. JSON null and a rejected value both end as an
		 * empty string.
		 */
		public String readString(JsonReader in) throws IOException {
			String value = null;
			try {
				value = delegate.read(in);
			} catch (RuntimeException exception) {
				in.skipValue();
			}
			if (value == null) {
				value = "";
			}
			return value;
		}

		@Override
		public String read(JsonReader in) throws IOException {
			return readString(in);
		}
	}

	public static class BooleanTypeAdapter extends DelegateTypeAdapter<Boolean> {

		public BooleanTypeAdapter(TypeAdapter<?> typeAdapter) {
			super(typeAdapter);
		}

		/**
		 * Same fallback as the string reader, but null or a rejected value becomes false.
		 */
		public Boolean readBoolean(JsonReader in) throws IOException {
			Boolean value = null;
			try {
				value = delegate.read(in);
			} catch (RuntimeException exception) {
				in.skipValue();
			}
			if (value == null) {
				value = false;
			}
			return value;
		}

		@Override
		public Boolean read(JsonReader in) throws IOException {
			return readBoolean(in);
		}
	}

	public static class NumberTypeAdapter extends DelegateTypeAdapter<Number> {

		/**
		 * Zero taken from primitiveDefaults for the wrapped type, e.g. 0 for int and 0L for Long.
		 */
		public final Number defaultNumber;

		public NumberTypeAdapter(TypeAdapter<?> typeAdapter,
		                         Number defaultNumber) {
			super(typeAdapter);
			this.defaultNumber = defaultNumber;
		}

		public Number readNumber(JsonReader in) throws IOException {
			Number value = null;
			try {
				value = this.delegate.read(in);
			} catch (RuntimeException exception) {
				in.skipValue();
			}

			if (value == null) {
				value = this.defaultNumber;
			}
			return value;
		}

		@Override
		public Number read(JsonReader in) throws IOException {
			return readNumber(in);
		}
	}

	public static class CollectionTypeAdapter<E> extends DelegateTypeAdapter<Collection<E>> {

		public final Supplier<Collection<E>> collectionConstructor;

		public CollectionTypeAdapter(TypeAdapter<?> context,
		                             Supplier<Collection<E>> collectionConstructor) {
			super(context);
			this.collectionConstructor = collectionConstructor;
		}

		/**
		 * Only an array token reaches the delegate; null, strings, numbers and objects are skipped
		 * and replaced. Failures inside an array are not caught and propagate.
		 */
		public Collection<E> readCollection(JsonReader in) throws IOException {
			Collection<E> value;

			if (in.peek() == JsonToken.BEGIN_ARRAY) {
				value = (Collection<E>) super.read(in);
			} else {
				in.skipValue();
				value = collectionConstructor.get();
			}
			return value;
		}

		@Override
		public Collection<E> read(JsonReader in) throws IOException {
			return readCollection(in);
		}
	}

	public static class CharacterTypeAdapter extends DelegateTypeAdapter<Character> {

		public final TypeAdapter<String> stringAdapter;

		public CharacterTypeAdapter(TypeAdapter<?> typeAdapter,
		                            TypeAdapter<String> stringAdapter) {
			super(typeAdapter);
			this.stringAdapter = stringAdapter;
		}

		public Character readCharacter(JsonReader reader) throws IOException {
			String value = this.stringAdapter.read(reader);
			// An empty string yields char 0, and longer strings keep only their first character,
			// so "ab" reads as 'a'.
			return value.isEmpty() ? (char) 0 : value.charAt(0);
		}

		@Override
		public Character read(JsonReader reader) throws IOException {
			return readCharacter(reader);
		}
	}

	public static class ArrayTypeAdapter extends DelegateTypeAdapter<Object> {

		public final Class<?> componentType;

		public ArrayTypeAdapter(TypeAdapter<?> typeAdapter,
		                        Class<?> componentType) {
			super(typeAdapter);
			this.componentType = componentType;
		}

		@Override
		public Object read(JsonReader reader) throws IOException {
			Object value;

			// Example: for an int[] field, a JSON string is skipped and an int[0] is returned.
			if (reader.peek() == JsonToken.BEGIN_ARRAY) {
				value = super.read(reader);
			} else {
				reader.skipValue();
				value = Array.newInstance(this.componentType, 0);
			}
			return value;
		}
	}

	public static class MapTypeAdapter<K, V> extends DelegateTypeAdapter<Map<K, V>> {
		public final Supplier<Map<K, V>> mapConstructor;

		public MapTypeAdapter(TypeAdapter<?> typeAdapter,
		                      Supplier<Map<K, V>> mapConstructor) {
			super(typeAdapter);
			this.mapConstructor = mapConstructor;
		}

		public Map<K, V> readMap(JsonReader in) throws IOException {
			Map<K, V> value = null;

			// Both shapes reach the delegate because a map may be written either as an object or
			// as an array of [key, value] pairs.
			if (in.peek() == JsonToken.BEGIN_ARRAY || in.peek() == JsonToken.BEGIN_OBJECT) {
				try {
					value = super.read(in);
				} catch (JsonParseException e) {
					// On a duplicate key the rest of the map is skipped and an empty map is used instead
					if (e.getMessage() != null && e.getMessage().startsWith("duplicate key")) {
						// Draining assumes the reader stands just after the duplicate pair's
						// value. In the array form that pair's own closing bracket comes next, so
						// it is closed, every remaining pair is skipped, then the outer array is
						// closed. In the object form, names and values are skipped two at a time
						// until endObject.
						if (in.peek() == JsonToken.END_ARRAY) {
							in.endArray();

							while (in.peek() != JsonToken.END_ARRAY) {
								in.beginArray();
								in.skipValue();
								in.skipValue();
								in.endArray();
							}
							in.endArray();
						} else {
							while (in.peek() != JsonToken.END_OBJECT) {
								in.skipValue();
								in.skipValue();
							}
							in.endObject();
						}
					} else {
						// Any other parse error propagates unchanged.
						throw e;
					}
				}
			} else {
				in.skipValue();
			}

			// value is still null after a drained duplicate or a skipped non-map token, and either
			// case gets a fresh map from the supplier.
			if (value == null) {
				value = mapConstructor.get();
			}
			return value;
		}

		@Override
		public Map<K, V> read(JsonReader in) throws IOException {
			return readMap(in);
		}

	}

	public static class DelegateTypeAdapter<T> extends TypeAdapter<T> {

		public final TypeAdapter<T> delegate;

		@SuppressWarnings("unchecked")
		public DelegateTypeAdapter(TypeAdapter<?> delegate) {
			// create always passes the delegate obtained for the same type token this wrapper
			// serves, which is what the cast relies on.
			this.delegate = (TypeAdapter<T>) delegate;
		}

		@Override
		public T read(JsonReader in) throws IOException {
			return delegate.read(in);
		}

		@Override
		public void write(JsonWriter out, T value) throws IOException {
			// Writing is forwarded unchanged, so the defaults apply only when reading.
			delegate.write(out, value);
		}
	}
}
