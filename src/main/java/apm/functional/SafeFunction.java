package apm.functional;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * A {@link Function2} whose {@link #apply(Object)} declares no checked exception.
 *
 * @param <T> the type of the input to the function
 * @param <R> the type of the result of the function
 */
@ApiAllPublic
public interface SafeFunction<T, R> extends Function2<T, R> {

  /**
   * Apply this function to given argument without declaring a checked exception.
   *
   * @param t the function argument
   * @return the function result
   */
  @Override
  R apply(T t);
}
