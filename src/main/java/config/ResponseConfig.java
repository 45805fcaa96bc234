package config;

/**
 * Options of a call response; the quick-call responses take one but keep nothing of it (their
 * callers pass null).
 */
public class ResponseConfig {
}
